/*
 * Shows a Categorys object as a list of category rows, with the title in Roboto Medium and an
 * optional button that leads to subcategories. getView takes the holder from a recycled row's tag,
 * or inflates categories_list_row and stores a new holder, then sets the title and the button.
 * Count, item and id all read categories.getCategory() at call time, so the adapter reflects
 * whatever that list holds when the list view asks.
 */
package com.synevio.android.kupindo.ui.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.lookups.Categorys;

public class CategoryListAdapter extends BaseAdapter{

	Context context;
	Categorys categories;
	LayoutInflater layoutInflater;
	Typeface roboto_medium;

	public CategoryListAdapter(Context context, Categorys categories){
		this.context = context;
		this.categories = categories;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		roboto_medium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
	}

	@Override
	public int getCount() {
		return categories.getCategory().size();
	}

	@Override
	public Object getItem(int position) {
		return categories.getCategory().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The category id is stored as text and parsed here, so an id that is not numeric throws
		// NumberFormatException.
		return Integer.parseInt(categories.getCategory().get(position).getCategoryId());
	}

	@Override
	public View getView(int position, View viewRow, ViewGroup viewGroup) {

		ViewHolder holder;

		if (viewRow == null){
			viewRow = layoutInflater.inflate(R.layout.categories_list_row, null);

			holder = new ViewHolder();

			holder.categoryTitle = (TextView) viewRow.findViewById(R.id.categoryTitleTextView);
			holder.subCatsImg = (ImageButton) viewRow.findViewById(R.id.goToSubCategoriesIcon);

			holder.categoryTitle.setTypeface(roboto_medium);

			viewRow.setTag(holder);
		} else {
			holder = (ViewHolder) viewRow.getTag();
		}

		String categoryTitleText = categories.getCategory().get(position).getName();

		// Appends the article count when one is present: a name of "Books" with a count of 12
		// gives "Books (12)".
		if (categories.getCategory().get(position).getArticleCount() != null){
			categoryTitleText = categoryTitleText + " (" + categories.getCategory().get(position).getArticleCount() + ")";
		}

		holder.categoryTitle.setText(categoryTitleText);
		String childCount = categories.getCategory().get(position).getChildCount();

		// A null or zero child count hides the button; otherwise the row's position goes into the
		// button's tag so a click handler can tell which category the button belongs to. Clearing
		// the tag in the hidden branch keeps a recycled row from carrying an old position.
		if (childCount != null && (Integer.parseInt(childCount) > 0)){
			holder.subCatsImg.setVisibility(View.VISIBLE);
			holder.subCatsImg.setTag(position);
		} else {
			holder.subCatsImg.setVisibility(View.GONE);
			holder.subCatsImg.setTag(null);
		}

		return viewRow;
	}

	static class ViewHolder{
		TextView categoryTitle;
		ImageButton subCatsImg;
	}
}
