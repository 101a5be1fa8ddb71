// Stand-in for Google Analytics' ecommerce ProductAction, which no registry serves: it holds what
// the app sets.
package com.google.android.gms.analytics.ecommerce;

/**
 * Unlike the library's ProductAction, this keeps only the purchase action constant and three
 * transaction fields, with no other actions.
 */
public class ProductAction
{
	public static final String ACTION_PURCHASE = "purchase";

	private final String action;
	private String transactionId, affiliation;
	private double revenue;

	public ProductAction(String action)
	{
		this.action = action;
	}

	public ProductAction setTransactionId(String transactionId)
	{
		this.transactionId = transactionId;
		return this;
	}

	public ProductAction setTransactionAffiliation(String affiliation)
	{
		this.affiliation = affiliation;
		return this;
	}

	public ProductAction setTransactionRevenue(double revenue)
	{
		this.revenue = revenue;
		return this;
	}

	@Override
	public String toString()
	{
		return action + " " + transactionId + " " + affiliation + " " + revenue;
	}
}
