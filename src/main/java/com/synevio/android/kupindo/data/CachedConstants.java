/*
 * Keeps one process-wide cache of lookup tables that callers store through the setters and read
 * back through the getters. For payment methods, shipping methods and article conditions, the
 * setters also fill a map from id text to description. The getPrepared methods use those maps to
 * turn ids into display text, so they only yield descriptions after the matching setter has run.
 * The single instance is created on the first getInstance call.
 */
package com.synevio.android.kupindo.data;

import com.synevio.android.kupindo.common.data.lookups.ArticleCondition;
import com.synevio.android.kupindo.common.data.lookups.ArticleConditions;
import com.synevio.android.kupindo.common.data.lookups.Categorys;
import com.synevio.android.kupindo.common.data.lookups.Discounts;
import com.synevio.android.kupindo.common.data.lookups.MessageTypes;
import com.synevio.android.kupindo.common.data.lookups.Municipalitys;
import com.synevio.android.kupindo.common.data.lookups.OperationInfos;
import com.synevio.android.kupindo.common.data.lookups.PaymantMethod;
import com.synevio.android.kupindo.common.data.lookups.PaymentMethods;
import com.synevio.android.kupindo.common.data.lookups.Promotions;
import com.synevio.android.kupindo.common.data.lookups.Regions;
import com.synevio.android.kupindo.common.data.lookups.RespondTypes;
import com.synevio.android.kupindo.common.data.lookups.ShippingMethod;
import com.synevio.android.kupindo.common.data.lookups.ShippingMethods;
import com.synevio.android.kupindo.common.data.lookups.SortTypes;
import com.synevio.android.kupindo.common.data.lookups.Warrantys;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CachedConstants {

	/**
	 * Created once by getInstance; the private constructor keeps other code from making a second
	 * one.
	 */
	private static CachedConstants instance = null;

	private PaymentMethods paymentMethods;

	private ShippingMethods shippingMethods;

	private ArticleConditions articleConditions;

	private Regions regions;
	private Municipalitys municipalitys;
	private Categorys categorys;
	private Discounts discounts;
	private Warrantys warrantys;
	private Promotions promotions;
	private SortTypes sortTypes;

	private MessageTypes messageTypes;
	private RespondTypes respondTypes;
	private OperationInfos operationInfos;
	/**
	 * Id-to-description lookups keyed by String.valueOf of each item's id, so callers must pass
	 * ids as that same text, for example "7" and not "07".
	 */
	private Map<String, String> paymentMethodsMap;
	private Map<String, String> shippingMethodsMap;
	private Map<String, String> articleConditionsMap;
	
	/**
	 * synchronized makes the null check and creation atomic, so concurrent first calls share one
	 * instance; the other fields are set and read without any lock.
	 */
	public static synchronized CachedConstants getInstance() {
		if (instance == null) {
			instance = new CachedConstants();
		}
		return instance;
	}

	/**
	 * The three maps start empty, so a getPrepared call made before its setter finds no entries.
	 */
	private CachedConstants() {
		paymentMethodsMap = new HashMap<String, String>();
		shippingMethodsMap = new HashMap<String, String>();
		articleConditionsMap = new HashMap<String, String>();
	}

	public PaymentMethods getPaymentMethods() {
		return paymentMethods;
	}

	public void setPaymentMethods(PaymentMethods paymentMethods) {
		this.paymentMethods = paymentMethods;
		
		// Entries are added to the existing map and never removed: calling again overwrites
		// descriptions for repeated ids and keeps those for ids no longer listed, and within one
		// list a later duplicate id wins.
		for(PaymantMethod pm : paymentMethods.getPaymentMethod()) {
			paymentMethodsMap.put(String.valueOf(pm.getId()), pm.getDescription());
		}
	}

	public ShippingMethods getShippingMethods() {
		return shippingMethods;
	}

	public void setShippingMethods(ShippingMethods shippingMethods) {
		this.shippingMethods = shippingMethods;
		for(ShippingMethod sm : shippingMethods.getShippingMethod()) {
			shippingMethodsMap.put(String.valueOf(sm.getId()), sm.getDescription());
		}
	}

	public ArticleConditions getArticleConditions() {
		return articleConditions;
	}

	public void setArticleConditions(ArticleConditions articleConditions) {
		this.articleConditions = articleConditions;
		for(ArticleCondition ac : articleConditions.getArticleCondition()) {
			articleConditionsMap.put(String.valueOf(ac.getId()), ac.getDescription());
		}
	}

	public Regions getRegions() {
		return regions;
	}

	public void setRegions(Regions regions) {
		this.regions = regions;
	}

	public Municipalitys getMunicipalitys() {
		return municipalitys;
	}

	public void setMunicipalitys(Municipalitys municipalitys) {
		this.municipalitys = municipalitys;
	}

	public Categorys getCategorys() {
		return categorys;
	}

	public void setCategorys(Categorys categorys) {
		this.categorys = categorys;
	}

	public Discounts getDiscounts() {
		return discounts;
	}

	public void setDiscounts(Discounts discounts) {
		this.discounts = discounts;
	}

	public Warrantys getWarrantys() {
		return warrantys;
	}

	public void setWarrantys(Warrantys warrantys) {
		this.warrantys = warrantys;
	}

	public Promotions getPromotions() {
		return promotions;
	}

	public void setPromotions(Promotions promotions) {
		this.promotions = promotions;
	}

	public SortTypes getSortTypes() {
		return sortTypes;
	}

	public void setSortTypes(SortTypes sortTypes) {
		this.sortTypes = sortTypes;
	}

	public MessageTypes getMessageTypes() {
		return messageTypes;
	}

	public void setMessageTypes(MessageTypes messageTypes) {
		this.messageTypes = messageTypes;
	}

	public RespondTypes getRespondTypes() {
		return respondTypes;
	}

	public void setRespondTypes(RespondTypes respondTypes) {
		this.respondTypes = respondTypes;
	}

	public OperationInfos getOperationInfos() {
		return operationInfos;
	}

	public void setOperationInfos(OperationInfos operationInfos) {
		this.operationInfos = operationInfos;
	}

	/**
	 * Joins the descriptions of the given ids with ", " in list order; ids ["1", "3"] mapped to A
	 * and B give "A, B". An empty list gives "". An id missing from the map is appended as the
	 * text null, because concatenating a null reference produces "null".
	 */
	public String getPreparedPaymentMethods(List<String> ids) {
		String ret = "";
		for(String id : ids) {
			// The separator test looks at the text built so far, so if the first description is
			// itself empty, no separator is put before the next one.
			if(!ret.equals("")) ret += ", ";
			ret +=  paymentMethodsMap.get(id);
		}
		return ret;
	}
	
	public String getPreparedShippingMethods(List<String> ids) {
		String ret = "";
		for(String id : ids) {
			if(!ret.equals("")) ret += ", ";
			ret +=  shippingMethodsMap.get(id);
		}
		return ret;
	}
	
	/**
	 * Looks up a single id; the result is its description, or "null" when the id is unknown, since
	 * the lookup result is concatenated onto an empty string.
	 */
	public String getPreparedArticleConditions(String id) {
		String ret = "";
		ret += articleConditionsMap.get(id);
		return ret;
	}
}
