/*
 * Reuses the parent's dialog and summary flow for article conditions, whose isChecked is a String
 * rather than an Integer. It keeps its own list and listener, fills the parent's arrays in
 * setItems and overrides onChoiceDone to write the strings back.
 */
package com.synevio.android.kupindo.ui.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.synevio.android.kupindo.common.data.search.ArrayOfArticleCondition;

/**
 * The multi-choice spinner of article conditions: each condition's isChecked is set ("1" or "0")
 * when the choice dialog closes, and the listener is told.
 */
public class ArticleConditionMultiselect extends AdditionalFieldsMultiSelectSpinner
{
	public interface ArticleConditionMultiSpinnerListener
	{
		void onArticleConditionsSelected(ArrayOfArticleCondition articleConditions);
	}

	/**
	 * The parent's additionalField and listener stay null in this subclass, so onChoiceDone has to
	 * stay overridden or the parent's version would throw.
	 */
	private ArrayOfArticleCondition					articleConditions;
	private ArticleConditionMultiSpinnerListener	conditionListener;

	public ArticleConditionMultiselect(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setItems(ArrayOfArticleCondition articleConditions, String allText,
			ArticleConditionMultiSpinnerListener listener, Typeface typeface, int titleLayout)
	{
		this.articleConditions = articleConditions;
		this.conditionListener = listener;
		int size = articleConditions.getArticleCondition().size();
		String[] names = new String[size];
		boolean[] checked = new boolean[size];
		for (int i = 0; i < size; i++)
		{
			names[i] = articleConditions.getArticleCondition().get(i).getArticleConditionName();
			// Calling equals on the constant means a null isChecked simply counts as unchecked;
			// only "1" counts as checked.
			checked[i] = "1".equals(articleConditions.getArticleCondition().get(i).getIsChecked());
		}
		setChoices(names, checked, allText, typeface, titleLayout);
	}

	@Override
	protected void onChoiceDone()
	{
		for (int i = 0; i < articleConditions.getArticleCondition().size(); i++)
			articleConditions.getArticleCondition().get(i).setIsChecked(isChecked(i) ? "1" : "0");
		conditionListener.onArticleConditionsSelected(articleConditions);
	}
}
