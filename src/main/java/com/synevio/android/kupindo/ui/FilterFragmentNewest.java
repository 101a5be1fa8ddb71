/*
 * Shows a filter screen with a category spinner. It fetches the available categories from a REST
 * search call, then writes the user's choice into a FilterSearchBundle passed in through the
 * fragment arguments. On activity creation it shows a progress dialog, registers itself as the
 * search-filter handler, and requests the filter data. The response callbacks unregister the
 * handler and switch to the UI thread to fill the spinner, restore the previously chosen category,
 * and close the dialog. Confirm and Cancel hand the bundle, or the cancellation, back to the host
 * activity, which must implement OnFilteringFinishedListener.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.search.ArrayOfCategory;
import com.synevio.android.kupindo.common.data.search.Category;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.common.data.search.SearchResponse;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.SearchFilterHandler;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.NothingSelectedSpinnerAdapter;
import com.synevio.android.network.util.NetworkService;

import java.util.ArrayList;
import java.util.List;

public class FilterFragmentNewest extends BaseFragment implements View.OnClickListener, SearchFilterHandler,
        AdapterView.OnItemSelectedListener {
    private Spinner categorySpinner;
    private TextView promptText;
    private Button confirmFilteringButton;
    public Button cancelFilteringButton;
    /**
     * Initialised to -1.
     */
    private int selectedCategory = -1;

    private String searchWhatFromBundle;
    private Integer searchCategoryFromBundle;
    private Integer searchModeFromBundle;
    /**
     * The host activity, obtained in onAttach; it receives the result of the confirm and cancel
     * buttons.
     */
    OnFilteringFinishedListener filteringFinished;
    /**
     * Comes from the "filterSearchBundle" argument. It is changed in place by spinner selections
     * and handed back unchanged as an object on confirm.
     */
    FilterSearchBundle filterSearchBundle;
    private Typeface roboto_light;
    private Typeface roboto_medium;
    /**
     * Filled from the search response; the spinner maps positions 2 and up onto this list by
     * index.
     */
    ArrayOfCategory categories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called, which hides the display-type menu item on this
        // screen.
        setHasOptionsMenu(true);
    }

    /**
     * Callback contract for the host activity. Confirm hands back the edited bundle; cancel
     * carries no data.
     */
    public interface OnFilteringFinishedListener {
        public void onFilteringConfirmed(FilterSearchBundle filterSearchBundle);

        public void onFilteringCanceled();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.actionbar_title_filter));
        // Requires arguments containing a serialized FilterSearchBundle under
        // "filterSearchBundle"; any earlier change to the field is replaced by the argument value
        // each time the view is created.
        filterSearchBundle = (FilterSearchBundle) getArguments().getSerializable("filterSearchBundle");

        View view = inflater.inflate(R.layout.filter_fragment_newest, container, false);
        roboto_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        roboto_medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        categorySpinner = (Spinner) view.findViewById(R.id.filterCategoryDialog);
        categorySpinner.setOnItemSelectedListener(this);
        confirmFilteringButton = (Button) view.findViewById(R.id.filterConfirmButton);
        confirmFilteringButton.setOnClickListener(this);
        cancelFilteringButton = (Button) view.findViewById(R.id.filterCancelButton);
        cancelFilteringButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any progress dialog that is already open is closed first, so only one dialog is showing
        // while the request runs.
        if (DialogUtil.isProgressDialogShowing()) {
            DialogUtil.dismissProgressDialog(getActivity());
        }
        DialogUtil.showProgressDialog(getActivity());
        callForService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The handler is registered before the request is made, so the response callback can reach
     * this fragment. When there is no network, the dialog opened in onActivityCreated is closed
     * and a warning is shown instead.
     */
    private void callForService() {
        if (NetworkService.isInternetNetworkEnabled(getActivity())) {
            PrepareRestUtil.addSearchFilterHandler(this);
            // Requests the filter data for page 1, narrowed by the current bundle.
            PrepareRestUtil.getSearchFsbFilter(1,filterSearchBundle);

        } else {
            DialogUtil.dismissProgressDialog(getActivity());
            DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            filteringFinished = (OnFilteringFinishedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFilteringFinishedListener");
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filterConfirmButton:
                // Confirming needs a network connection; when offline, the activity is not told
                // anything and only a warning appears.
                if (NetworkService.isInternetNetworkEnabled(getActivity())) {
                    createSearchBundle();
                    filteringFinished.onFilteringConfirmed(filterSearchBundle);
                } else {
                    DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
                }
                break;
            case R.id.filterCancelButton:
                filteringFinished.onFilteringCanceled();
                break;
        }
    }

    private void createSearchBundle() {

    }

    @Override
    public void onSearchFilterResponse(SearchResponse fsbFilter) {
        PrepareRestUtil.removeSearchFilterHandler(this);
        categories = fsbFilter.getArrayOfCategory();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadCategorySpinnerItems();
                    // Selects the stored category again after the adapter is replaced. Category
                    // index i maps to spinner position i + 2; for example, a bundle id matching
                    // the third category (i = 2) selects position 4.
                    if (filterSearchBundle.getCategoryId() != null && categories != null) {
                        for (int i = 0; i < categories.getCategory().size(); i++) {
                            if (filterSearchBundle.getCategoryId().intValue() == categories.getCategory().get(i)
                                    .getCategoryId()) {
                                categorySpinner.setSelection(i + 2);
                                break;
                            }
                        }
                    }
                    DialogUtil.dismissProgressDialog(getActivity());
                }
            });
        }
    }

    /**
     * Builds a list with an "all categories" row first, followed by the category names in server
     * order. It wraps that list in NothingSelectedSpinnerAdapter with a category prompt. A null or
     * empty category list leaves only the "all categories" row.
     */
    private void loadCategorySpinnerItems() {

        List<String> listItems = new ArrayList<String>();
        listItems.add(getActivity().getResources().getString(R.string.filter_all_categories_text));
        if (categories != null && categories.getCategory().size() > 0) {
            for (int i = 0; i < categories.getCategory().size(); i++) {
                listItems.add(categories.getCategory().get(i).getName());
            }
        }

        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_row_nothing_selected, listItems);
        categoryAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);

        categorySpinner.setAdapter(new NothingSelectedSpinnerAdapter(categoryAdapter,
                R.layout.spinner_row_nothing_selected, getActivity(), getString(R.string.filter_category_text)));

        // Compares ids as trimmed strings, so Integer 7 and a category id of 7 match through "7".
        // On a match it uses the same i + 2 position offset as onItemSelected.
        if (filterSearchBundle.getCategoryId() != null && categories != null && categories.getCategory() != null
                && categories.getCategory().size() > 0) {
            String tmp2 = String.valueOf(filterSearchBundle.getCategoryId()).trim();

            for (int i = 0; i < categories.getCategory().size(); i++) {
                String tmp = String.valueOf(categories.getCategory().get(i).getCategoryId()).trim();
                if (tmp2.equalsIgnoreCase(tmp)) {
                    categorySpinner.setSelection(i + 2);
                    break;
                }
            }
        }
    }

    @Override
    public void onSearchFilterResponseException(Exception e) {
        PrepareRestUtil.removeSearchFilterHandler(this);
        e.printStackTrace();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.dismissProgressDialog(getActivity());
                    DialogUtil.displayWarningFinishDialog(getActivity(), R.string.communication_error_message);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner selected_spinner = (Spinner) parent;
        System.out.println("Incijalini odabir "+position);
        if (selected_spinner.equals(categorySpinner)) {
            // Positions 0 and 1 clear the category, meaning all categories. Any position p of 2 or
            // more stores the id of category p - 2, so position 4 stores the id of
            // categories.getCategory().get(2).
            if (position == 0 || position == 1) {
                filterSearchBundle.setCategoryId(null);
            } else {
                filterSearchBundle.setCategoryId(categories.getCategory().get(position - 2).getCategoryId());
                System.out.println("Newest Setovana kategorija+"+categories.getCategory().get(position - 2).getCategoryId());
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Depends on the host having already added displayTypeChooser to the menu; findItem
        // returns null when that item is missing.
        MenuItem displayChooserItem = menu.findItem(R.id.displayTypeChooser);
        displayChooserItem.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The search item is reported as handled without any action on this screen.
            case R.id.menuSearch:

                result = true;
                break;

            case R.id.displayTypeChooser:

                // Returning false lets another handler process the display-type item.
                result = false;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Lets the host stop listening for a pending filter response and close the progress dialog,
     * for example when it leaves this screen before the reply arrives.
     */
    public void removeHandler(){
        PrepareRestUtil.removeSearchFilterHandler(this);
        DialogUtil.dismissProgressDialog(getActivity());
    }
}
