/*
 * Replaces the spinner's dropdown with a multi-choice dialog and keeps the choice in a boolean
 * array parallel to the names. setItems copies the field values' names and flags into those
 * arrays, and setChoices stores them and builds a one-row adapter holding the summary. Clicks in
 * the dialog change the array in place; on dismiss the summary is rebuilt and onChoiceDone pushes
 * the flags back into the data. Subclasses reuse the dialog and summary by filling the arrays from
 * their own data and overriding onChoiceDone.
 */
package com.synevio.android.kupindo.ui.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.synevio.android.kupindo.common.data.search.AdditionalField;

import java.util.Arrays;

/**
 * A spinner that shows the values of one additional field with a check box each. When the
 * choice dialog closes, each value's isChecked is set (1 or 0) and the listener is told; the
 * spinner then shows the checked values' names, or the "all" text when none is checked.
 */
public class AdditionalFieldsMultiSelectSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener,
		DialogInterface.OnDismissListener
{
	public interface MultiSpinnerListener
	{
		void onItemsSelected(AdditionalField indexedAdditionalField);
	}

	private String[]				names;
	/**
	 * Same length and order as names: index i is value i of the source list, which onChoiceDone
	 * relies on when writing back.
	 */
	private boolean[]				checked;
	private String					allText;
	private Typeface				typeface;
	private int						titleLayout;
	private MultiSpinnerListener	listener;
	private AdditionalField			additionalField;

	public AdditionalFieldsMultiSelectSpinner(Context context)
	{
		super(context);
	}

	public AdditionalFieldsMultiSelectSpinner(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setItems(AdditionalField additionalField, String allText, MultiSpinnerListener listener,
			Typeface typeface, int titleLayout)
	{
		this.additionalField = additionalField;
		this.listener = listener;
		// An empty value list gives empty arrays, so the summary shows allText and the dialog
		// lists nothing.
		int size = additionalField.getAdditionalFieldValues().size();
		String[] names = new String[size];
		boolean[] checked = new boolean[size];
		for (int i = 0; i < size; i++)
		{
			names[i] = additionalField.getAdditionalFieldValues().get(i).getAdditionalFieldValueName();
			Integer isChecked = additionalField.getAdditionalFieldValues().get(i).getIsChecked();
			// Testing null first avoids the NullPointerException that unboxing null in isChecked
			// == 1 would throw; any value other than 1 counts as unchecked.
			checked[i] = isChecked != null && isChecked == 1;
		}
		setChoices(names, checked, allText, typeface, titleLayout);
	}

	protected void setChoices(String[] names, boolean[] checked, String allText, Typeface typeface, int titleLayout)
	{
		this.names = names;
		this.checked = checked;
		this.allText = allText;
		this.typeface = typeface;
		this.titleLayout = titleLayout;
		// Items must be set before the first click, since performClick hands names and checked to
		// the dialog.
		showTitle();
	}

	protected boolean isChecked(int index)
	{
		return checked[index];
	}

	/**
	 * Writes the choice back into the data and tells the listener.
	 */
	protected void onChoiceDone()
	{
		// Every value is written, not only changed ones, so a value whose isChecked was null comes
		// back as 0.
		for (int i = 0; i < checked.length; i++)
			additionalField.getAdditionalFieldValues().get(i).setIsChecked(checked[i] ? 1 : 0);
		listener.onItemsSelected(additionalField);
	}

	private void showTitle()
	{
		// Example: names {A, B, C} with B and C checked give "B, C"; with none checked the row
		// shows allText.
		StringBuilder title = new StringBuilder();
		for (int i = 0; i < names.length; i++)
			if (checked[i])
				title.append(title.length() == 0 ? "" : ", ").append(names[i]);
		// The adapter holds a single item, so the spinner always shows one row: the summary text.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), titleLayout,
				Arrays.asList(title.length() == 0 ? allText : title.toString()))
		{
			@Override
			public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent)
			{
				TextView view = (TextView) super.getView(position, convertView, parent);
				// Set in getView because ArrayAdapter inflates titleLayout itself and offers no
				// other hook on the row.
				view.setTypeface(typeface);
				return view;
			}
		};
		setAdapter(adapter);
	}

	@Override
	public boolean performClick()
	{
		// The dialog is given the checked array itself, and its clicks come back through onClick,
		// which writes into that same array.
		new AlertDialog.Builder(getContext()).setMultiChoiceItems(names, checked, this)
				.setPositiveButton(android.R.string.ok, null).setOnDismissListener(this).show();
		// Returning true without calling super keeps the spinner's own dropdown from opening.
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		checked[which] = isChecked;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// The summary is rebuilt first, so the listener runs with the spinner already showing the
		// new choice.
		showTitle();
		onChoiceDone();
	}
}
