/*
 * Lets the user edit a FilterSearchBundle and keeps the filter choices in step with the server's
 * answer for that bundle. onAttach takes the host as the OnFilteringFinishedListener, onCreateView
 * reads the bundle from the arguments and keeps a copy in fsb, and onActivityCreated sends the
 * first request through startSearch. Each response, delivered to onSearchFilterResponse, rebuilds
 * the category breadcrumbs, the category spinner, the additional-field rows and the region,
 * municipality, condition and sort widgets on the UI thread. Changing the category, an additional
 * field or a condition writes the text inputs into the bundle and calls startSearch again. Confirm
 * hands the bundle to the listener, and cancel first restores it from fsb.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.lookups.SortType;
import com.synevio.android.kupindo.common.data.search.AdditionalField;
import com.synevio.android.kupindo.common.data.search.AdditionalFieldValue;
import com.synevio.android.kupindo.common.data.search.ArrayOfAdditionalField;
import com.synevio.android.kupindo.common.data.search.ArrayOfArticleCondition;
import com.synevio.android.kupindo.common.data.search.ArrayOfCategory;
import com.synevio.android.kupindo.common.data.search.ArrayOfMunicipality;
import com.synevio.android.kupindo.common.data.search.ArrayOfPaymentMethod;
import com.synevio.android.kupindo.common.data.search.ArrayOfRegion;
import com.synevio.android.kupindo.common.data.search.ArticleCondition;
import com.synevio.android.kupindo.common.data.search.Category;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.common.data.search.Municipality;
import com.synevio.android.kupindo.common.data.search.Region;
import com.synevio.android.kupindo.common.data.search.SearchResponse;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.SearchFilterHandler;
import com.synevio.android.kupindo.ui.utils.AdditionalFieldsMultiSelectSpinner;
import com.synevio.android.kupindo.ui.utils.ArticleConditionMultiselect;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.NothingSelectedSpinnerAdapter;
import com.synevio.android.network.util.NetworkService;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the REST callback and both multiselect listeners, so responses and widget selections
 * report straight back into this fragment, which owns all filter state.
 */
public class FilterFragment extends BaseFragment implements
		SearchFilterHandler,
		AdditionalFieldsMultiSelectSpinner.MultiSpinnerListener,
		ArticleConditionMultiselect.ArticleConditionMultiSpinnerListener {

	// Holders for search data
	EditText searchFor;
	EditText searchBySeller;
	/**
	 * Price fields are free text, and each place that reads them uses Integer.parseInt. So "0" is
	 * a valid bound, while "12.5" or "3000000000" produces a warning instead of a search.
	 */
	EditText searchPriceFrom;
	EditText searchPriceTo;

	// All views
	Spinner filterCategoryDialog;
	Spinner searchByCounty;
	Spinner searchByMunicipality;
	/**
	 * Filled from articleConditions after the three excluded ids have been removed. Its selections
	 * come back through onArticleConditionsSelected.
	 */
	ArticleConditionMultiselect searchByConditionMultiselect;
	CheckedTextView kupindoPaymentChecked;
	CheckedTextView discounted;
	/**
	 * Holds the breadcrumb rows built by addPreviousSpinnerView. It is emptied together with
	 * catSpinners and nameAndIds, so the three describe the same path.
	 */
	LinearLayout addCatSpinnersHere;
	/**
	 * Holds one multiselect row per entry of additionalFields. It is emptied before each rebuild
	 * so rows are not appended twice.
	 */
	LinearLayout addAdditionalSpinnersHere;
	Spinner sortBy;
	Button searchButton;
	public Button cancelButton;
	CheckedTextView chkdTxtVwFreeShippingFilter;

	// Fonts
	Typeface roboto_light;
	Typeface roboto_medium;
	Typeface roboto_regular;

	// Helper objects
	List<Category> previoslySearchedCats = new ArrayList<Category>();
	/**
	 * The working filter state. Every listener writes into it, every request sends it, and it is
	 * the instance passed to onFilteringConfirmed.
	 */
	FilterSearchBundle filterSearchBundle;
	/**
	 * Categories from the latest response, used for the breadcrumbs and for the category spinner.
	 */
	ArrayOfCategory tempCats;
	List<ArrayOfCategory> categories;
	/**
	 * Breadcrumb views in the order they were added. Its size decides whether the category spinner
	 * is labelled for top-level categories or for subcategories.
	 */
	ArrayList<View> catSpinners;
	/**
	 * Name and id of each breadcrumb, root first. The "all subcategories" choice reads the last
	 * entry, and removePrevCatFields reads the entry one before the clicked row.
	 */
	List<CategoryNameAndIdHolder> nameAndIds = new ArrayList<CategoryNameAndIdHolder>();
	/**
	 * Replaced by each response's list, and read by makeFiltarsAndLoadAdditionalItems whenever the
	 * rows are rebuilt.
	 */
	List<ArrayOfAdditionalField> additionalFields;
	boolean shouldAddNewCatSpinners = Boolean.FALSE;
	ArrayOfRegion regions;
	ArrayOfMunicipality municipalities;
	ArrayOfArticleCondition articleConditions;
	ArrayOfPaymentMethod paymentMethods;
	OnFilteringFinishedListener filteringFinished;
	/**
	 * Full municipality list from the last response. municipalities is narrowed from it when a
	 * region is picked and refilled from it when "all regions" is picked.
	 */
	ArrayOfMunicipality allMunicipalities;
	/**
	 * A bundle category equal to this, or null, is treated as top level, so no breadcrumbs are
	 * built for it.
	 */
	Integer defaultCategory = -1;
	/**
	 * Snapshot of the bundle as it arrived. The cancel button copies it back, so the edits made in
	 * this fragment are discarded.
	 */
	FilterSearchBundle fsb = new FilterSearchBundle();

	/**
	 * Payment method id written into the bundle while kupindoPaymentChecked is checked.
	 * setDataToAllFields shows the box checked for any non-null payment id.
	 */
	static Integer kupindoPaymentId = 97;
	/**
	 * Article condition ids that are stripped from each response before the condition multiselect
	 * is filled. The next two fields hold the other two ids.
	 */
	static Integer expelContition1 = 103;
	static Integer expelContition2 = 105;
	static Integer expelContition3 = 23487;

	/**
	 * This interface is required in order to communicate the end of filtering
	 * with the required activity.
	 */
	public interface OnFilteringFinishedListener {
		/**
		 * Receives the same bundle instance this fragment has been editing, after keyword, seller,
		 * prices and discounted have been read from the screen.
		 */
		void onFilteringConfirmed(FilterSearchBundle fsb);

		/**
		 * Called after the bundle has been restored from fsb and the title has been reset from the
		 * snapshot.
		 */
		void onFilteringCanceled();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected below would not be called
		// for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout params of the XML root element are not resolved
		// against the container.
		View selectFilterFragment = inflater.inflate(
				R.layout.filter_fragment, null);

		// Create fonts
		roboto_light = Typeface.createFromAsset(
				getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		roboto_medium = Typeface.createFromAsset(
				getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
		// Of the three faces, only the regular one is passed on, to the multiselect title views.
		roboto_regular = Typeface.createFromAsset(
				getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

		// Find views
		filterCategoryDialog = (Spinner) selectFilterFragment
				.findViewById(R.id.filterCategoryDialog);
		searchFor = (EditText) selectFilterFragment
				.findViewById(R.id.filterFragmentSearchText);
		searchBySeller = (EditText) selectFilterFragment
				.findViewById(R.id.filterFragmentSellerText);
		searchByCounty = (Spinner) selectFilterFragment
				.findViewById(R.id.filterCountyDialog);
		searchByMunicipality = (Spinner) selectFilterFragment
				.findViewById(R.id.filterMunicipalityDialog);
		searchPriceFrom = (EditText) selectFilterFragment
				.findViewById(R.id.filterPriceFromText);
		searchPriceTo = (EditText) selectFilterFragment
				.findViewById(R.id.filterPriceUpToText);
		searchByConditionMultiselect = (ArticleConditionMultiselect) selectFilterFragment
				.findViewById(R.id.filterStateDialog);
		kupindoPaymentChecked = (CheckedTextView) selectFilterFragment
				.findViewById(R.id.kupindoPayment);
		chkdTxtVwFreeShippingFilter = (CheckedTextView) selectFilterFragment
				.findViewById(R.id.chkdTxtVwFreeShippingFilter);
		discounted = (CheckedTextView) selectFilterFragment
				.findViewById(R.id.filterPopust);
		sortBy = (Spinner) selectFilterFragment
				.findViewById(R.id.filterSortDialog);
		searchButton = (Button) selectFilterFragment
				.findViewById(R.id.filterConfirmButton);
		cancelButton = (Button) selectFilterFragment
				.findViewById(R.id.filterCancelButton);

		// Setup onclick for discounted field
		discounted.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CheckedTextView does not toggle itself on click, so the state is flipped here.
				// The bundle's discounted flag is only updated when a search is confirmed or run
				// again.
				if (discounted.isChecked()) {
					discounted.setChecked(Boolean.FALSE);
				} else {
					discounted.setChecked(Boolean.TRUE);
				}
			}
		});

		// Setup onclick for kupindo payment textview
		kupindoPaymentChecked
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unlike discounted, this box writes into the bundle at once: checking it
						// stores kupindoPaymentId, and unchecking it clears the payment method.
						if (kupindoPaymentChecked.isChecked()) {
							kupindoPaymentChecked.setChecked(Boolean.FALSE);
							filterSearchBundle.setPaymentMethodId(null);
							System.out
									.println("filterSearchBundle.setPaymentMethodId(null);");
						} else {
							kupindoPaymentChecked.setChecked(Boolean.TRUE);
							filterSearchBundle
									.setPaymentMethodId(kupindoPaymentId);
							System.out
									.println("filterSearchBundle.setPaymentMethodId(kupindoPaymentId);");
						}
					}
				});

		// Setup onclick for free shipping checked textview
		chkdTxtVwFreeShippingFilter
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Free delivery is also written to the bundle on every click, so any later
						// request carries it without being read again.
						if (chkdTxtVwFreeShippingFilter.isChecked()) {
							chkdTxtVwFreeShippingFilter.setChecked(false);
							filterSearchBundle.setFreeDelivery(false);
						} else {
							chkdTxtVwFreeShippingFilter.setChecked(true);
							filterSearchBundle.setFreeDelivery(true);
						}
					}
				});

		// Setup onclick for search button
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Get all the data provided by the user
				Integer priceFrom = null;
				Integer priceTo = null;

				String searchWhat = searchFor.getText().toString();
				String searchSeller = searchBySeller.getText().toString();

				// Empty text means no price bound. Anything that is not an int, e.g. "12.5" or a
				// value above 2147483647, gets a warning and no search. The result is widened to
				// long for the bundle.
				try {
					if (!searchPriceFrom.getText().toString().equals("")) {
						priceFrom = Integer.parseInt(searchPriceFrom
								.getText().toString());
					}
					if (!searchPriceTo.getText().toString().equals("")) {
						priceTo = Integer.parseInt(searchPriceTo
								.getText().toString());
					}
				} catch (NumberFormatException e) {
					// A decimal price or one past the int range can't be read.
					DialogUtil.displayWarningDialog(getActivity(), R.string.wrong_price_format);
					// Returning here leaves keyword, seller, prices and discounted in the bundle
					// as they were, and the listener is not told anything.
					return;
				}

				// Check what has been filled in by user and populate user
				// search filter object
				if (searchWhat != null && !searchWhat.equals("")) {
					// Blank text is stored as null, so in the bundle an emptied box looks the same
					// as a box that was never filled.
					filterSearchBundle.setKeyWord(searchWhat);
				} else {
					filterSearchBundle.setKeyWord(null);
				}

				if (searchSeller != null && !searchSeller.equals("")) {
					filterSearchBundle.setSeller(searchSeller);
				} else {
					filterSearchBundle.setSeller(null);
				}

				if (priceFrom != null) {
					filterSearchBundle.setPriceFrom(priceFrom.longValue());
				} else {
					filterSearchBundle.setPriceFrom(null);
				}

				if (priceTo != null) {
					filterSearchBundle.setPriceTo(priceTo.longValue());
				} else {
					filterSearchBundle.setPriceTo(null);
				}

				// Discounted is copied from the box at this point because its click handler leaves
				// the bundle alone.
				filterSearchBundle.setDiscounted(discounted.isChecked());

				// Pass user input back to activity
				filteringFinished.onFilteringConfirmed(filterSearchBundle);
			}
		});

		// Setup onclick for cancel button
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies fsb back over filterSearchBundle, which reverts every field that
				// copyFilterSearchBundleData covers, including the two id lists. The title is also
				// taken from the snapshot.
				copyFilterSearchBundleData(fsb, filterSearchBundle);
				setTitle(filterSearchBundle.getSearchResultsTitle());
				filteringFinished.onFilteringCanceled();
			}
		});

		// Add all linear layouts
		addCatSpinnersHere = (LinearLayout) selectFilterFragment
				.findViewById(R.id.categorySpinnerContainer);
		addAdditionalSpinnersHere = (LinearLayout) selectFilterFragment
				.findViewById(R.id.additionalSpinnerContainer);

		// Instantiate the ArrayList
		catSpinners = new ArrayList<View>();
		categories = new ArrayList<ArrayOfCategory>();
		// These lists are created for each new view, so a recreated view starts with no
		// breadcrumbs and no additional fields.
		additionalFields = new ArrayList<ArrayOfAdditionalField>();

		// Receive data from required activity on start
		filterSearchBundle = (FilterSearchBundle) getArguments()
				.getSerializable("filterSearchBundle");

		// Copy generated bundle data to fsb object
		copyFilterSearchBundleData(filterSearchBundle, fsb);

		// The bundle must be in the arguments under "filterSearchBundle", because a missing value
		// throws above. fsb is taken before any widget or listener can change it. The text fields
		// are prefilled now, while the spinners wait for the response because their lists come
		// from it.
		if (filterSearchBundle.getKeyWord() != null) {
			searchFor.setText(filterSearchBundle.getKeyWord());
		}
		if (filterSearchBundle.getSeller() != null) {
			searchBySeller.setText(filterSearchBundle.getSeller());
		}

		if (filterSearchBundle.getPriceFrom() != null) {
			searchPriceFrom.setText(filterSearchBundle.getPriceFrom()
					.toString());
		}

		if (filterSearchBundle.getPriceTo() != null) {
			searchPriceTo.setText(filterSearchBundle.getPriceTo()
					.toString());
		}

		return selectFilterFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// if there is internet access then initiate search
		if (NetworkService.isInternetNetworkEnabled(getActivity())) {
			// Any dialog still showing is dismissed first, so only one progress dialog is up while
			// the first request runs. Without a network no request is made and the spinners stay
			// empty.
			if (DialogUtil.isProgressDialogShowing()) {
				DialogUtil.dismissProgressDialog(getActivity());
			}
			DialogUtil.showProgressDialog(getActivity());
			System.out.println("Iz onActivityCreated()");
			startSearch();
		} else {
			// display no internet connection
			DialogUtil.displayWarningDialog(getActivity(),
					R.string.no_network_message);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The host's menu must contain displayTypeChooser. Otherwise findItem returns null and
		// this line throws.
		menu.findItem(R.id.displayTypeChooser).setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// menuSearch is consumed without any action, so it does nothing while filtering.
		// displayTypeChooser returns false, so it is reported as not handled.
		switch (item.getItemId()) {
		case R.id.menuSearch:
			result = true;
			break;
		case R.id.displayTypeChooser:
			result = false;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		sendScreenName(activity.getResources().getString(
				R.string.actionbar_title_filter));
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// onAttach runs before onCreateView, so filteringFinished is set before any button can
			// be pressed.
			filteringFinished = (OnFilteringFinishedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFilteringFinishedListener");
		}
	}

	/**
	 * Every search in this fragment goes through here and sends the current filterSearchBundle.
	 * The fragment is registered before the call, and both response methods unregister it again.
	 */
	public void startSearch() {
		// this activity implements SearchFilterHandler, so it gets the
		// responses
		PrepareRestUtil.addSearchFilterHandler(this);

		// call search web service here
		PrepareRestUtil.getSearchFsbFilter(1, filterSearchBundle);

	}

	/**
	 * The response may arrive off the UI thread, so the work is posted with runOnUiThread. The
	 * handler is removed even when the fragment is detached and the response is dropped.
	 */
	@Override
	public void onSearchFilterResponse(final SearchResponse searchResponse) {
		// remove previously set handler
		PrepareRestUtil.removeSearchFilterHandler(this);

		// If activity is not null
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// getArrayOfCategory() itself must be non-null. Only its inner list is checked
					// here.
					if (searchResponse.getArrayOfCategory().getCategory() != null) {
						//Remove previous category data
						removePrevCatData();

						// setting values of the spinner and the subspinners
						tempCats = searchResponse.getArrayOfCategory();

						// Here i will add Views for previously selected
						// categories:

						if (filterSearchBundle.getCategoryId() != null
								&& !filterSearchBundle.getCategoryId().equals(
								defaultCategory)) {

							// Each returned category carries its path in two lists,
							// getParentArrayId and getParentArrayName, which are read at the same
							// index.
							Integer selectedIndex = null;
							// search in currently searched categories for one
							// we are looking for
							for (int i = 0; i < tempCats.getCategory().size(); i++) {
								if (tempCats
										.getCategory()
										.get(i)
										.getCategoryId()
										.equals(filterSearchBundle
												.getCategoryId())) {

									// we found the one we are looking for!
									selectedIndex = i;
									break;
								}
							}

							// The selected category was found. Each path entry except the category
							// itself becomes a breadcrumb, and its path position becomes the
							// breadcrumb index. Example: path ids 10, 25, 40 with 40 selected
							// gives breadcrumbs for 10 at index 0 and 25 at index 1.
							if (selectedIndex != null) {
								for (int i = 0; i < tempCats.getCategory()
										.get(selectedIndex).getParentArrayId()
										.size(); i++) {

									if (!tempCats
											.getCategory()
											.get(selectedIndex)
											.getParentArrayId()
											.get(i)
											.equals(filterSearchBundle
													.getCategoryId())) {

										String catName = tempCats
												.getCategory()
												.get(selectedIndex)
												.getParentArrayName().get(i);

										String catId = tempCats.getCategory()
												.get(selectedIndex)
												.getParentArrayId().get(i)
												.toString();

										// The path position i is fixed into the breadcrumb's
										// delete button, and removePrevCatFields later uses it to
										// choose the id from nameAndIds.
										addPreviousSpinnerView(catName, i);

										CategoryNameAndIdHolder temp = new CategoryNameAndIdHolder(
												catName, Integer
												.parseInt(catId));

										nameAndIds.add(temp);
										setTitle(nameAndIds.get(i)
												.getCatName());
									}
								}
							} else {
								// The selected id is not among the returned categories, so the
								// first returned category's path is used, without its own id.
								// setDataToAllFields may replace this title later.
								setTitle(getActivity().getResources()
										.getString(
												R.string.filter_all_categories_text));
								for (int i = 0; i < tempCats.getCategory()
										.get(0).getParentArrayId().size(); i++) {

									if (!tempCats
											.getCategory()
											.get(0)
											.getCategoryId()
											.equals(tempCats.getCategory()
													.get(0)
													.getParentArrayId().get(i))) {

										String catName = tempCats
												.getCategory().get(0)
												.getParentArrayName().get(i);

										addPreviousSpinnerView(catName, i);

										CategoryNameAndIdHolder temp = new CategoryNameAndIdHolder(
												tempCats.getCategory().get(0)
														.getParentArrayName()
														.get(i),
												tempCats.getCategory().get(0)
														.getParentArrayId()
														.get(i));
										nameAndIds.add(temp);
									}
								}

							}
						}
						// The spinner is built after the breadcrumbs because it reads
						// catSpinners.size() to choose between the top-level and subcategory
						// labels.
						setCategorySpinnerData(tempCats);

						// setting further values
						additionalFields = new ArrayList<>();
						// A null list here is allowed, because makeFiltarsAndLoadAdditionalItems
						// then just empties the rows.
						additionalFields = searchResponse
								.getArrayOfAdditionalField();

						regions = searchResponse.getArrayOfRegion();
						municipalities = searchResponse
								.getArrayOfMunicipality();

						// A separate list with the same entries. Clearing and refilling
						// municipalities later therefore never empties this full copy.
						allMunicipalities = new ArrayOfMunicipality();
						allMunicipalities.getMunicipality().addAll(
								municipalities.getMunicipality());

						articleConditions = new ArrayOfArticleCondition();
						// The response's own condition list is used and is edited in place by the
						// loops below.
						articleConditions = searchResponse
								.getArrayOfArticleCondition();
						// remove the excluded article conditions
						for (int i = 0; i < articleConditions
								.getArticleCondition().size(); i++) {
							// Removes entries whose id equals expelContition1. The next two loops
							// do the same for expelContition2 and expelContition3.
							if (articleConditions.getArticleCondition().get(i)
									.getArticleConditionId()
									.equals(expelContition1)) {
								articleConditions.getArticleCondition()
										.remove(i);
							}
						}

						for (int i = 0; i < articleConditions
								.getArticleCondition().size(); i++) {
							if (articleConditions.getArticleCondition().get(i)
									.getArticleConditionId()
									.equals(expelContition2)) {
								articleConditions.getArticleCondition()
										.remove(i);
							}
						}

						for (int i = 0; i < articleConditions
								.getArticleCondition().size(); i++) {
							if (articleConditions.getArticleCondition().get(i)
									.getArticleConditionId()
									.equals(expelContition3)) {
								articleConditions.getArticleCondition()
										.remove(i);
							}
						}

						paymentMethods = new ArrayOfPaymentMethod();
						paymentMethods = searchResponse
								.getArrayOfPaymentMethod();

						// All the lists that setDataToAllFields reads are set by this point.
						setDataToAllFields();
					} else {
						// no categories returned, so nothing can be filtered. The other fields
						// are refreshed once a response has filled their lists.
						DialogUtil.displayWarningDialog(getActivity(),
								R.string.no_items_found_filter_message);

						if (regions != null)
							setDataToAllFields();
					}
				}
			});
		}
	}

	/**
	 * Rebuilds every widget except the category spinner from the stored response lists and the
	 * bundle, then dismisses the progress dialog and picks a title. It needs regions,
	 * municipalities and articleConditions to have been set by a response.
	 */
	private void setDataToAllFields() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Check kupindo payment with filerSearchBundle
				if (filterSearchBundle.getPaymentMethodId() != null) {
					// Any non-null payment method id checks the box, not only kupindoPaymentId.
					kupindoPaymentChecked.setChecked(Boolean.TRUE);
				} else {
					kupindoPaymentChecked.setChecked(Boolean.FALSE);
				}
				// Check free shipping with filterSearchBundle
				chkdTxtVwFreeShippingFilter
						.setChecked(filterSearchBundle.getFreeDelivery());

				// Clear all views from this linear layout
				addAdditionalSpinnersHere.removeAllViews();
				// The container was emptied just above because this method only appends rows when
				// there are fields.
				makeFiltarsAndLoadAdditionalItems();

				// Regions are loaded before municipalities. When fillInDataFromFSB then selects
				// the stored region, the region listener narrows municipalities to that region and
				// reselects the stored municipality.
				loadRegionSpinnerData();

				loadMunicipalitySpinnerData();

				loadArticleConditionSpinnerData();

				loadSortTypesSpinnerData();

				// Fill in with required data
				fillInDataFromFSB();

				DialogUtil.dismissProgressDialog(getActivity());

				// Title choice: with no breadcrumbs it is "all categories". With breadcrumbs it is
				// the last breadcrumb's name when the spinner is on position 1, the "all" entry,
				// or returns no item. Otherwise it is the selected label, including its "
				// (count)".
				if (nameAndIds.size() == 0) {
					setTitle(getActivity().getResources().getString(
							R.string.filter_all_categories_text));
				} else {
					if (filterCategoryDialog.getSelectedItemPosition() == 1) {
						setTitle(nameAndIds.get(nameAndIds.size() - 1)
								.getCatName());
					} else if (filterCategoryDialog.getSelectedItem() != null) {
						setTitle(filterCategoryDialog.getSelectedItem()
								.toString());
					} else {
						setTitle(nameAndIds.get(nameAndIds.size() - 1)
								.getCatName());
					}

				}

			}
		});
	}

	/**
	 * Puts the bundle's region, municipality and sort type into the spinners and rewrites keyword,
	 * seller and prices. Region and municipality positions are list index + 2 because position 0
	 * is the prompt row and position 1 is the "all" entry.
	 */
	private void fillInDataFromFSB() {
		// Fill in search what, seller, prices, discounted, sort, category
		// already done

		if (filterSearchBundle.getKeyWord() != null
				&& !filterSearchBundle.getKeyWord().equals("")) {
			searchFor.setText(filterSearchBundle.getKeyWord());
		}

		if (filterSearchBundle.getSeller() != null
				&& !filterSearchBundle.getSeller().equals("")) {
			searchBySeller.setText(filterSearchBundle.getSeller());
		}

		// Fill for region
		if (filterSearchBundle.getRegionId() != null) {
			// Region ids arrive as strings and are parsed before being compared with the bundle's
			// Integer, so a non-numeric id throws NumberFormatException here.
			for (int i = 0; i < regions.getRegion().size(); i++) {
				if (filterSearchBundle.getRegionId().equals(
						Integer.parseInt(regions.getRegion().get(i)
								.getRegionId()))) {
					// Example: the third region, at index 2, is shown at position 4.
					searchByCounty.setSelection(i + 2);
					break;
				}
			}
		}

		// Fill for municipality
		if (filterSearchBundle.getMunicipalityId() != null) {
			for (int i = 0; i < municipalities.getMunicipality().size(); i++) {
				if (filterSearchBundle.getMunicipalityId().equals(
						Integer.parseInt(municipalities.getMunicipality()
								.get(i).getMunicipalityId()))) {
					searchByMunicipality.setSelection(i + 2);
					break;
				}
			}
		}

		// Fill for min. price
		if (filterSearchBundle.getPriceFrom() != null) {
			searchPriceFrom.setText(filterSearchBundle
					.getPriceFrom().toString());
		}

		// Fill for max. price
		if (filterSearchBundle.getPriceTo() != null) {
			searchPriceTo.setText(filterSearchBundle
					.getPriceTo().toString());
		}

		// Fill for discounted
		discounted.setChecked(filterSearchBundle.getDiscounted());

		// Fill for sort type
		if (filterSearchBundle.getSortTypeId().equals(
				SortType.NEWEST.getValue())) {
			// NEWEST maps to position 1, PRICE_ASCENDING to 2 and any other id to 3. This follows
			// the order of the entries in loadSortTypesSpinnerData.
			sortBy.setSelection(1);
		} else if (filterSearchBundle.getSortTypeId().equals(
				SortType.PRICE_ASCENDING.getValue())) {
			sortBy.setSelection(2);
		} else {
			sortBy.setSelection(3);
		}

	}

	/**
	 * The sort list has no "all" entry, so the offset is 1: prompt at 0, newest at 1, ascending at
	 * 2, descending at 3. Changing the sort only updates the bundle and does not start a search.
	 */
	private void loadSortTypesSpinnerData() {
		List<String> data = new ArrayList<String>();
		data.add(getActivity().getResources().getString(
				R.string.filter_sort_type_newest));
		data.add(getActivity().getResources().getString(
				R.string.filter_sort_type_price_ascend));
		data.add(getActivity().getResources().getString(
				R.string.filter_sort_type_price_descend));

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getActivity(), R.layout.spinner_row_nothing_selected,
				data);
		sortBy.setAdapter(new NothingSelectedSpinnerAdapter(adapter,
				R.layout.spinner_row_nothing_selected, getActivity(),
				getString(R.string.filter_sort_text)));

		//If there was previously selected sort type, set it
		if (filterSearchBundle.getSortTypeId() == SortType.NEWEST.getValue()) {
			sortBy.setSelection(1);
		} else if (filterSearchBundle.getSortTypeId() == SortType.PRICE_ASCENDING.getValue()){
			sortBy.setSelection(2);
		} else {
			sortBy.setSelection(3);
		}

		// If there is a change in sort type
		sortBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Position 0 is the prompt row and leaves the stored sort type unchanged.
				if (i != 0) {
					switch (i) {
						case 1:
							filterSearchBundle
									.setSortTypeId(SortType.NEWEST
											.getValue());
							break;
						case 2:
							filterSearchBundle
									.setSortTypeId(SortType.PRICE_ASCENDING
											.getValue());
							break;
						case 3:
							filterSearchBundle
									.setSortTypeId(SortType.PRICE_DESCENDING
											.getValue());
							break;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

	}

	/**
	 * Called after each response, and from onArticleConditionsSelected when a selection changed
	 * nothing, to redraw the widget from the current articleConditions.
	 */
	private void loadArticleConditionSpinnerData() {
		ArrayList<String> data = new ArrayList<String>();

		for (int i = 0; i < articleConditions.getArticleCondition().size(); i++) {
			data.add(articleConditions.getArticleCondition().get(i)
					.getArticleConditionName());
		}

		searchByConditionMultiselect.setItems(articleConditions, getActivity()
						.getResources().getString(
								R.string.filter_all_article_conditions_text),
				this, roboto_regular, R.layout.multiselect_title_view);
	}

	/**
	 * Rebuilds the municipality spinner from the current contents of municipalities, which is
	 * either the full list or one region's subset. It then reselects the bundle's municipality if
	 * that is present. Each call sets a new adapter and a new listener.
	 */
	private void loadMunicipalitySpinnerData() {
		ArrayList<String> data = new ArrayList<String>();
		// Add "all municipalities" to municipality spinner
		data.add(getResources()
				.getString(R.string.filter_all_municipalities_text));
		for (int i = 0; i < municipalities.getMunicipality().size(); i++) {
			data.add(municipalities.getMunicipality().get(i)
					.getMunicipalityName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_row_nothing_selected, data);
		searchByMunicipality.setAdapter(new NothingSelectedSpinnerAdapter(
				adapter, R.layout.spinner_row_nothing_selected, getActivity(),
				getString(R.string.filter_choose_municipality_text)));

		searchByMunicipality
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int i, long l) {
						// i != 0 is case where filter_choose_muncipality text
						// is selected
						if (i != 0) {
							// Positions from 2 map to index i - 2 of municipalities, so position 5
							// is the fourth entry. Position 1 is the "all municipalities" entry.
							if (i != 1) {
								System.out.println("Municipality positions clicked: " + i);
								System.out
										.println("municipalityId = " +
										municipalities
												.getMunicipality().get(i - 2)
												.getMunicipalityId()
										);

								// setting municipality id in order to send to
								// the newsearch
								filterSearchBundle
										.setMunicipalityId(Integer.parseInt(municipalities
												.getMunicipality().get(i - 2)
												.getMunicipalityId()));

								if (searchByCounty
										.getSelectedItemPosition() != 0
										&& searchByCounty
										.getSelectedItemPosition() == 1) {
								}
							} else if (i == 1) {
								// setting municipality id to null because user
								// selected
								// "all municipalities"
								filterSearchBundle.setMunicipalityId(null);
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {

					}
				});

		// If the stored id is not in the current subset, no entry is selected and the spinner
		// stays on its prompt.
		if (filterSearchBundle.getMunicipalityId() != null) {
			for (int i = 0; i < municipalities.getMunicipality().size(); i++) {
				if (filterSearchBundle.getMunicipalityId().equals(
						Integer.parseInt(municipalities.getMunicipality()
								.get(i).getMunicipalityId()))) {
					searchByMunicipality.setSelection(i + 2);
					break;
				}
			}
		}
	}

	/**
	 * Same layout as the municipality spinner: prompt at 0, "all regions" at 1, and regions from 2
	 * at index + 2.
	 */
	private void loadRegionSpinnerData() {
		ArrayList<String> data = new ArrayList<String>();
		data.add(getResources().getString(R.string.filter_all_regions_text));
		for (int i = 0; i < regions.getRegion().size(); i++) {
			data.add(regions.getRegion().get(i).getRegionName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_row_nothing_selected, data);
		searchByCounty.setAdapter(new NothingSelectedSpinnerAdapter(adapter,
				R.layout.spinner_row_nothing_selected, getActivity(),
				getString(R.string.filter_choose_county_text)));

		searchByCounty
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int i, long l) {
						if (i != 0) {
							if (i != 1) {
								// A municipality of the region picked before is dropped.
								if (!regions.getRegion().get(i - 2).getRegionId().equals(String.valueOf(filterSearchBundle.getRegionId())))
									filterSearchBundle.setMunicipalityId(null);
								// The region is stored before loadTempMunicipalitySpinnerData
								// because that method filters by the bundle's region id. Picking a
								// region does not start a search.
								filterSearchBundle.setRegionId(Integer
										.parseInt(regions.getRegion()
												.get(i - 2).getRegionId()));
								loadTempMunicipalitySpinnerData();
							} else if (i == 1) {
								// If user selected "all counties" set region id
								// to null and load all municipalities to
								// municaplities object
								filterSearchBundle.setRegionId(null);

								// Empties
								municipalities.getMunicipality().clear();
								// Refilled from allMunicipalities, so the full list comes back
								// however often it was narrowed before.
								municipalities.getMunicipality().addAll(
										allMunicipalities.getMunicipality());
								// load to spinner
								loadMunicipalitySpinnerData();
								DialogUtil.dismissProgressDialog(getActivity());
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {

					}
				});
	}

	/**
	 * Narrows municipalities to the entries whose region id matches the bundle's region, ignoring
	 * surrounding spaces and case, and then reloads the spinner. It does nothing when no region is
	 * set. Example: region 7 keeps entries whose region id is "7" or " 7 ".
	 */
	private void loadTempMunicipalitySpinnerData() {

		Integer regionId = filterSearchBundle.getRegionId();
		if (regionId != null) {
			// Change region id type to string for comparison
			String regionIds = String.valueOf(regionId).trim();

			// First, empty municipalities
			municipalities.getMunicipality().clear();

			// Then, search all municipalities with this region id
			for (Municipality municipality : allMunicipalities.getMunicipality()) {
				// Every entry of allMunicipalities must have a non-null region id, because trim
				// would otherwise throw.
				if (municipality.getRegionId().trim()
						.equalsIgnoreCase(regionIds)) {
					municipalities.getMunicipality().add(municipality);
				}
			}

			// Finally, pass this temp. data to municipality spinner
			loadMunicipalitySpinnerData();
		}
	}

	/**
	 * Appends one multiselect row per additional field, titled with the field's name. Each row
	 * reports selections to onItemsSelected. Callers empty the container first, since rows are
	 * only added here.
	 */
	private void makeFiltarsAndLoadAdditionalItems() {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// A null or empty list leaves the container with no rows.
		if (additionalFields != null && additionalFields.size() != 0) {
			// generating additional spinners
			for (int i = 0; i < additionalFields.size(); i++) {
				// inflate new view with divider
				LinearLayout multiParent = (LinearLayout) inflater.inflate(
						R.layout.multiselect_with_divider, null);
				// get multiselect view from new view
				AdditionalFieldsMultiSelectSpinner multiSpinner = (AdditionalFieldsMultiSelectSpinner) multiParent
						.findViewById(R.id.additionalMultiselectSpinner);
				// Each row gets one AdditionalField, with its values and their checked states, as
				// delivered by the last response.
				multiSpinner.setItems(additionalFields.get(i)
						.getAdditionalField(), additionalFields.get(i)
						.getAdditionalField().getAdditionalFieldName(), this,
						roboto_regular, R.layout.multiselect_title_view);

				addAdditionalSpinnersHere.addView(multiParent);
			}
		} else {
			// Remove all form linear layout
			addAdditionalSpinnersHere.removeAllViews();
		}
	}

	@Override
	public void onSearchFilterResponseException(Exception exception) {
		PrepareRestUtil.removeSearchFilterHandler(this);
		// If activity is not null
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtil.dismissProgressDialog(getActivity());
					DialogUtil.displayWarningFinishDialog(getActivity(),
							R.string.communication_error_message);
				}
			});
		}
	}

	/**
	 * Fills filterCategoryDialog with the returned categories and their result counts. Position 0
	 * is the prompt, position 1 is the "all" entry with the summed count, and category i sits at i
	 * + 2. Picking a different category or the "all" entry updates the bundle and starts a new
	 * search, whose response rebuilds this spinner.
	 */
	public void setCategorySpinnerData(final ArrayOfCategory categories) {

		final Spinner s = filterCategoryDialog;
		s.setTag(catSpinners.size());

		ArrayList<String> data = new ArrayList<String>();

		int totalResultCount = 0;
		// Example: counts 12, 30 and 8 make the "all" entry end in " (50)".
		for (int i = 0; i < categories.getCategory().size(); i++) {
			totalResultCount += categories.getCategory().get(i)
					.getResultCount();
		}

		// base case
		if (catSpinners.size() == 0) {
			// With no breadcrumbs the list is top level. With breadcrumbs it lists subcategories,
			// and both the "all" entry and the prompt use subcategory wording.
			data.add(getResources()
					.getString(R.string.filter_all_categories_text)
					+ " (" + totalResultCount + ")");
		} else {
			data.add(getResources().getString(
					R.string.filter_all_subcategories_text)
					+ " (" + totalResultCount + ")");
		}

		if (categories != null) {
			for (int i = 0; i < categories.getCategory().size(); i++) {
				data.add(categories.getCategory().get(i).getName()
						+ " ("
						+ categories.getCategory().get(i)
								.getResultCount() + ")");
			}
		}

		// Getting adapter to spinners
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_row_nothing_selected, data);

		if (catSpinners.size() == 0) {
			s.setAdapter(new NothingSelectedSpinnerAdapter(adapter,
					R.layout.spinner_row_nothing_selected, getActivity(),
					getString(R.string.filter_category_text)));
		} else {
			s.setAdapter(new NothingSelectedSpinnerAdapter(adapter,
					R.layout.spinner_row_nothing_selected, getActivity(),
					getString(R.string.filter_subcategory_text)));
		}

		// setting category when user has come back from search
		for (int i = 0; i < categories.getCategory().size(); i++) {
			// If no returned category matches the bundle's category, the spinner stays on its
			// prompt row.
			if (categories
					.getCategory()
					.get(i)
					.getCategoryId()
					.equals(filterSearchBundle
							.getCategoryId())) {
				s.setSelection(i + 2);// To set prev. selected category, plus 2
										// because first two items are special
										// choices "all categories ..."
				break;
			}
		}

		s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long id) {
				int index = (Integer) s.getTag();
				int pos = position;
				if (pos != 0) {
					// A category position equal to the bundle's current category starts no search,
					// so the selection event for the category preselected above does nothing.
					if (pos != 1) {
						// If positions are different
						if (!categories.getCategory().get(pos - 2)
								.getCategoryId()
								.equals(filterSearchBundle
										.getCategoryId())) {
							// The new category is stored before the prices are parsed. A price
							// error below therefore returns with the category changed but no
							// search started.
							filterSearchBundle.setCategoryId(categories
									.getCategory()
									.get(pos - 2)
									.getCategoryId());

							Integer priceFrom = null;
							Integer priceTo = null;

							String searchWhat = searchFor.getText()
									.toString();
							String searchSeller = searchBySeller.getText()
									.toString();

							try {
								if (!searchPriceFrom.getText().toString()
										.equals("")) {
									priceFrom = Integer.parseInt(searchPriceFrom
											.getText().toString());
								}
								if (!searchPriceTo.getText().toString()
										.equals("")) {
									priceTo = Integer.parseInt(searchPriceTo
											.getText().toString());
								}
							} catch (NumberFormatException e) {
								// A decimal price or one past the int range can't be read.
								DialogUtil.displayWarningDialog(getActivity(), R.string.wrong_price_format);
								return;
							}

							// Check what has been filled in by user and
							// populate
							// user search filter object
							if (searchWhat != null && !searchWhat.equals("")) {
								filterSearchBundle.setKeyWord(searchWhat);
							} else {
								filterSearchBundle.setKeyWord(null);
							}

							if (searchSeller != null && !searchSeller.equals("")) {
								filterSearchBundle.setSeller(searchSeller);
							} else {
								filterSearchBundle.setSeller(null);
							}

							if (priceFrom != null) {
								filterSearchBundle.setPriceFrom(priceFrom.longValue());
							} else {
								filterSearchBundle.setPriceFrom(null);
							}

							if (priceTo != null) {
								filterSearchBundle.setPriceTo(priceTo.longValue());
							} else {
								filterSearchBundle.setPriceTo(null);
							}

							filterSearchBundle.setDiscounted(discounted
									.isChecked());

							// Shown only if no dialog is up, so repeated selections do not stack
							// dialogs.
							if (!DialogUtil.isProgressDialogShowing()) {
								DialogUtil.showProgressDialog(getActivity());
							}
							// The old breadcrumbs are cleared now, and the response rebuilds them
							// for the new category.
							removePrevCatData();
							System.out
									.println("iz setCategorySpinnerData(), pos razlicito od 0 i 1");
							startSearch();
						}
					} else {
						// The "all" entry: with no breadcrumbs the category is cleared, otherwise
						// it becomes the last breadcrumb's id. Unlike the branch above, the text
						// fields are not read again, and the search runs even if the category is
						// unchanged.
						if (nameAndIds.size() == 0) {
							filterSearchBundle.setCategoryId(null);
						} else {
							filterSearchBundle
									.setCategoryId(nameAndIds.get(
											nameAndIds.size() - 1)
											.getCatId());
						}
						removePrevCatData();

						if (!DialogUtil.isProgressDialogShowing()) {
							DialogUtil.showProgressDialog(getActivity());
						}
						System.out
								.println("iz setCategorySpinnerData(), pos = 1");
						startSearch();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				System.out.println("Nothing is selected in base categories");
			}
		});
	}

	/**
	 * Clears the breadcrumb views, catSpinners and nameAndIds, which the next response rebuilds.
	 */
	private void removePrevCatData() {
		// The list of views is cleared before the container loses them, and a new breadcrumb then
		// starts with a catSpinners size of 0.
		catSpinners.clear();
		nameAndIds.clear();

		addCatSpinnersHere.removeAllViews();
	}

	/**
	 * Inflates a spinner layout and appends it to catSpinners, tagged with its own index. It is
	 * not added to any container here.
	 */
	private void addSubCategorySpinner() {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.add_category_spinner, null);
		catSpinners.add(v);
		catSpinners.get(catSpinners.size() - 1).setTag(
				catSpinners.size() - 1);

		System.out.println("iz addSubCategorySpinner()");
	}

	/**
	 * Appends one breadcrumb row naming a category. Its delete button shows the progress dialog
	 * and calls removePrevCatFields with this row's index, which is fixed into the click listener.
	 */
	private void addPreviousSpinnerView(String categoryName, final int index) {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v = inflater
				.inflate(R.layout.filter_category_info_new, null);

		TextView tv = (TextView) v.findViewById(R.id.categoryTitleTextView);
		ImageButton imgBtn = (ImageButton) v
				.findViewById(R.id.deleteToThisViewIcon);
		View marg = v.findViewById(R.id.dummyMarginView);

		// The first breadcrumb hides its spacer view, GONE meaning it takes no space, so the root
		// row sits flush while deeper rows are indented.
		if (index == 0) {
			marg.setVisibility(View.GONE);
		} else {
			marg.setVisibility(View.VISIBLE);
		}

		tv.setText(categoryName);

		// Setting pos for deleting views in every addprecategoryview
		v.setTag(catSpinners.size() - 1);
		// The tag set just above is the size before adding: -1 for the first row, 0 for the
		// second, and so on.
		catSpinners.add(v);

		imgBtn.setTag(catSpinners.get(catSpinners.size() - 1));
		imgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Removing all Views from subCategoryLayout container from
				// current index up to down
				// Start searching again with settings of category id when the
				// user has wanted to do another search
				DialogUtil.showProgressDialog(getActivity());
				removePrevCatFields(index);
			}

		});

		addCatSpinnersHere.addView(v);
	}

	/**
	 * Moves the search up the path and searches again. Index 0, the root breadcrumb, clears the
	 * category. Index n selects the id at n - 1 in nameAndIds. Example: breadcrumbs A, B, C;
	 * deleting C at index 2 selects B's id. All breadcrumbs are then cleared, and the response
	 * rebuilds them.
	 */
	private void removePrevCatFields(int index) {

		if (index == 0) {
			filterSearchBundle.setCategoryId(null);
		} else {
			filterSearchBundle.setCategoryId(nameAndIds.get(index - 1)
					.getCatId());
		}

		nameAndIds.clear();
		catSpinners.clear();
		addCatSpinnersHere.removeAllViews();
		System.out.println("iz removePrevCatFields() "
				+ filterSearchBundle.getCategoryId());
		startSearch();
	}

	/**
	 * Returns false only when both lists have the same size and every id in lastList occurs in
	 * currentList. Different sizes return true, and any exception returns false. Example: ids 1, 2
	 * against 2, 1 gives false; 1, 2 against 1, 3 gives true.
	 */
	private boolean shouldAddNewCatSpinner(ArrayOfCategory lastList,
			ArrayOfCategory currentList) {

		boolean shouldReturn = Boolean.TRUE;

		try {
			// Check if both of the list are equal in size
			if (lastList.getCategory().size() == currentList.getCategory()
					.size()) {

				shouldReturn = Boolean.FALSE;

				// Make indication boolean array to iterate
				boolean[] backedItems = new boolean[lastList.getCategory()
						.size()];

				// Set every item in array to false
				for (int k = 0; k < lastList.getCategory().size(); k++) {
					backedItems[k] = Boolean.FALSE;
				}

				// If both lists are equal in size, replace every equal item
				// with true on its index
				for (int i = 0; i < lastList.getCategory().size(); i++) {
					int lastCatId = lastList.getCategory().get(i)
							.getCategoryId();

					for (int j = 0; j < lastList.getCategory().size(); j++) {
						if (lastCatId == currentList.getCategory().get(j)
								.getCategoryId()) {
							backedItems[i] = Boolean.TRUE;
						}
					}
				}

				// Check lists items and if one of them is false, than maybe we
				// should add a new spinner
				for (int s = 0; s < backedItems.length; s++) {
					if (Boolean.TRUE == !backedItems[s]) {
						shouldReturn = Boolean.TRUE;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			shouldReturn = Boolean.FALSE;
		}

		return shouldReturn;
	}

	/**
	 * Brings the bundle's additional field value ids in line with one field's reported checked
	 * states. A checked id that is missing is added, and an unchecked id that is present is
	 * removed. Any change reads the text fields again and searches. With no change, the rows are
	 * only redrawn.
	 */
	@Override
	public void onItemsSelected(AdditionalField indexedAdditionalField) {
		Boolean shouldCallService = Boolean.FALSE;

		for (int i = 0; i < indexedAdditionalField.getAdditionalFieldValues()
				.size(); i++) {

			// Value ids arrive as strings and become Integer here. Because remove receives an
			// Integer, List.remove(Object) removes that value, not the element at that position.
			Integer additionalFieldValueId = Integer
					.parseInt(indexedAdditionalField.getAdditionalFieldValues()
							.get(i).getAdditionalFieldValueId());

			// Only isChecked values of exactly 1 or 0 can change the bundle. Any other value
			// leaves the id as it is.
			if (!filterSearchBundle.getAdditionalFieldValues().contains(
					additionalFieldValueId)
					&& indexedAdditionalField.getAdditionalFieldValues().get(i)
							.getIsChecked() == 1) {
				// adding new item to filterSB array
				filterSearchBundle.getAdditionalFieldValues().add(
						additionalFieldValueId);
				shouldCallService = Boolean.TRUE;
			} else if (filterSearchBundle.getAdditionalFieldValues().contains(
					additionalFieldValueId)
					&& indexedAdditionalField.getAdditionalFieldValues().get(i)
							.getIsChecked() == 0) {
				// removing item from filterSB array
				filterSearchBundle.getAdditionalFieldValues().remove(
						additionalFieldValueId);
				shouldCallService = Boolean.TRUE;
			}
		}

		if (shouldCallService) {

			Integer priceFrom = null;
			Integer priceTo = null;

			String searchWhat = searchFor.getText().toString();
			String searchSeller = searchBySeller.getText().toString();

			try {
				if (!searchPriceFrom.getText().toString().equals("")) {
					priceFrom = Integer.parseInt(searchPriceFrom.getText()
							.toString());
				}
				if (!searchPriceTo.getText().toString().equals("")) {
					priceTo = Integer
							.parseInt(searchPriceTo.getText().toString());
				}
			} catch (NumberFormatException e) {
				// A decimal price or one past the int range can't be read.
				DialogUtil.displayWarningDialog(getActivity(), R.string.wrong_price_format);
				return;
			}

			// Check what has been filled in by user and populate user search
			// filter object
			if (searchWhat != null && !searchWhat.equals("")) {
				filterSearchBundle.setKeyWord(searchWhat);
			} else {
				filterSearchBundle.setKeyWord(null);
			}

			if (searchSeller != null && !searchSeller.equals("")) {
				filterSearchBundle.setSeller(searchSeller);
			} else {
				filterSearchBundle.setSeller(null);
			}

			if (priceFrom != null) {
				filterSearchBundle.setPriceFrom(priceFrom.longValue());
			} else {
				filterSearchBundle.setPriceFrom(null);
			}

			if (priceTo != null) {
				filterSearchBundle.setPriceTo(priceTo.longValue());
			} else {
				filterSearchBundle.setPriceTo(null);
			}

			filterSearchBundle.setDiscounted(discounted.isChecked());

			// Check sort type id and set it to spinner
			if (filterSearchBundle.getSortTypeId() == SortType.NEWEST
					.getValue()) {
				// Before the request, the sort spinner is set again from the bundle's sort type,
				// using the same position mapping as fillInDataFromFSB.
				sortBy.setSelection(1);
			} else if (filterSearchBundle.getSortTypeId() == SortType.PRICE_ASCENDING
					.getValue()) {
				sortBy.setSelection(2);
			} else {
				sortBy.setSelection(3);
			}

			System.out.println("onItemsSelected: -> calling service");
			if (!DialogUtil.isProgressDialogShowing()) {
				DialogUtil.showProgressDialog(getActivity());
			}
			startSearch();
		} else {
			// No change: the rows are rebuilt from additionalFields, which still holds the last
			// response's data.
			addAdditionalSpinnersHere.removeAllViews();
			makeFiltarsAndLoadAdditionalItems();
		}
	}

	// Helper class for holding category names and ids in nameAndIds List
	private class CategoryNameAndIdHolder {
		/**
		 * One breadcrumb entry. The constructor takes an int, so passing a null Integer id throws
		 * while unboxing.
		 */
		String catName;
		Integer catId;

		public CategoryNameAndIdHolder(String catName, int catId) {
			this.catName = catName;
			this.catId = catId;
		}

		public String getCatName() {
			return catName;
		}

		public void setCatName(String catName) {
			this.catName = catName;
		}

		public Integer getCatId() {
			return catId;
		}

		public void setCatId(Integer catId) {
			this.catId = catId;
		}
	}

	/**
	 * Undoes the registration made by startSearch and dismisses the progress dialog.
	 */
	public void removeHandler() {
		PrepareRestUtil.removeSearchFilterHandler(this);
		DialogUtil.dismissProgressDialog(getActivity());
	}

	/**
	 * Same flow as onItemsSelected, for article condition ids. The parameter shadows the field of
	 * the same name.
	 */
	@Override
	public void onArticleConditionsSelected(ArrayOfArticleCondition articleConditions) {
		Boolean shouldCallService = Boolean.FALSE;

		for (int i = 0; i < articleConditions.getArticleCondition().size(); i++) {

			Integer articleConditionId = articleConditions.getArticleCondition()
					.get(i).getArticleConditionId();

			// Condition ids are already Integer, while isChecked is a string parsed for the
			// comparison. Removal also goes through List.remove(Object), so it matches by value.
			if (!filterSearchBundle.getArticleConditionIds().contains(articleConditionId)
					&& Integer.parseInt(articleConditions.getArticleCondition()
					.get(i).getIsChecked()) == 1) {
				// adding new item to filterSB array
				filterSearchBundle.getArticleConditionIds().add(articleConditionId);
				shouldCallService = Boolean.TRUE;
			} else if (filterSearchBundle.getArticleConditionIds().contains(articleConditionId)
					&& Integer.parseInt(articleConditions.getArticleCondition()
					.get(i).getIsChecked()) == 0) {
				// removing item from filterSB array
				filterSearchBundle.getArticleConditionIds().remove(articleConditionId);
				shouldCallService = Boolean.TRUE;
			}
		}

		if (shouldCallService) {

			Integer priceFrom = null;
			Integer priceTo = null;

			String searchWhat = searchFor.getText().toString();
			String searchSeller = searchBySeller.getText().toString();

			try {
				if (!searchPriceFrom.getText().toString().equals("")) {
					priceFrom = Integer.parseInt(searchPriceFrom.getText()
							.toString());
				}
				if (!searchPriceTo.getText().toString().equals("")) {
					priceTo = Integer
							.parseInt(searchPriceTo.getText().toString());
				}
			} catch (NumberFormatException e) {
				// A decimal price or one past the int range can't be read.
				DialogUtil.displayWarningDialog(getActivity(), R.string.wrong_price_format);
				return;
			}

			// Check what has been filled in by user and populate user search
			// filter object
			if (searchWhat != null && !searchWhat.equals("")) {
				filterSearchBundle.setKeyWord(searchWhat);
			} else {
				filterSearchBundle.setKeyWord(null);
			}

			if (searchSeller != null && !searchSeller.equals("")) {
				filterSearchBundle.setSeller(searchSeller);
			} else {
				filterSearchBundle.setSeller(null);
			}

			if (priceFrom != null) {
				filterSearchBundle.setPriceFrom(priceFrom.longValue());
			} else {
				filterSearchBundle.setPriceFrom(null);
			}

			if (priceTo != null) {
				filterSearchBundle.setPriceTo(priceTo.longValue());
			} else {
				filterSearchBundle.setPriceTo(null);
			}

			filterSearchBundle.setDiscounted(discounted.isChecked());

			// Check sort type id and set it to spinner
			if (filterSearchBundle.getSortTypeId() == SortType.NEWEST
					.getValue()) {
				sortBy.setSelection(1);
			} else if (filterSearchBundle.getSortTypeId() == SortType.PRICE_ASCENDING
					.getValue()) {
				sortBy.setSelection(2);
			} else {
				sortBy.setSelection(3);
			}

			System.out.println("onArticleConditionsSelected: -> calling service");
			if (!DialogUtil.isProgressDialogShowing()) {
				DialogUtil.showProgressDialog(getActivity());
			}
			startSearch();
		} else {
			// No change: the widget is redrawn from the articleConditions field, not from the
			// parameter.
			loadArticleConditionSpinnerData();
		}
	}

	/**
	 * Copies the filter fields from one bundle into another, giving copyTo fresh lists so the two
	 * bundles never share their id lists. Strings are passed through String.valueOf. It is used
	 * for the snapshot in onCreateView and for the restore on cancel.
	 */
	private void copyFilterSearchBundleData(FilterSearchBundle copyFrom, FilterSearchBundle copyTo) {
		copyTo.setAdditionalFieldValues(new ArrayList<Integer>());
		ArrayList<Integer> temp = new ArrayList<>();
		// Both id lists of copyFrom must be non-null, because addAll throws otherwise.
		temp.addAll(copyFrom.getAdditionalFieldValues());
		copyTo.setAdditionalFieldValues(temp);

		copyTo.setArticleConditionIds(new ArrayList<Integer>());
		ArrayList<Integer> temp2 = new ArrayList<>();
		temp2.addAll(copyFrom.getArticleConditionIds());
		copyTo.setArticleConditionIds(temp2);

		if (copyFrom.getCategoryId() != null) {
			copyTo.setCategoryId(copyFrom.getCategoryId());
		} else {
			copyTo.setCategoryId(null);
		}

		copyTo.setDiscounted(copyFrom.getDiscounted());

		if (copyFrom.getKeyWord() != null) {
			copyTo.setKeyWord(String.valueOf(copyFrom.getKeyWord()));
		} else {
			copyTo.setKeyWord(null);
		}


		if (copyFrom.getMunicipalityId() != null) {
			copyTo.setMunicipalityId(copyFrom.getMunicipalityId());
		} else {
			copyTo.setMunicipalityId(null);
		}

		if (copyFrom.getPaymentMethodId() != null) {
			copyTo.setPaymentMethodId(copyFrom.getPaymentMethodId());
		} else {
			copyTo.setPaymentMethodId(null);
		}

		if (copyFrom.getPriceFrom() != null) {
			copyTo.setPriceFrom(copyFrom.getPriceFrom());
		} else {
			copyTo.setPriceFrom(null);
		}

		if (copyFrom.getPriceTo() != null) {
			copyTo.setPriceTo(copyFrom.getPriceTo());
		} else {
			copyTo.setPriceTo(null);
		}

		if (copyFrom.getRegionId() != null) {
			copyTo.setRegionId(copyFrom.getRegionId());
		} else {
			copyTo.setRegionId(null);
		}

		copyTo.setSearchMode(copyFrom.getSearchMode());

		// Unlike keyword and seller, a null title becomes the string "null" here, since
		// String.valueOf(Object) is used without a null check.
		copyTo.setSearchResultsTitle(String.valueOf(copyFrom.getSearchResultsTitle()));

		if (copyFrom.getSeller() != null) {
			copyTo.setSeller(String.valueOf(copyFrom.getSeller()));
		} else {
			copyTo.setSeller(null);
		}

		copyTo.setSortTypeId(copyFrom.getSortTypeId());
		copyTo.setTopOffers(copyFrom.getTopOffers());
	}
}
