/*
 * Shows one level of the category tree in a list and fetches that level from the server. On
 * creation it first makes sure an access token is stored, asking for one if none is. It then
 * registers itself as the category lookup handler and requests the children of the activity's
 * selected category id, or the top level when that id is -1. The response fills the same Categorys
 * object the list adapter holds, adds an all-categories row at the top level, and builds the title
 * from the activity's name path. Tapping a row opens search results for it, while the activity
 * calls goToSubCat before it shows the next level's fragment. The serviceNotFinished flag is true
 * while a lookup is pending and decides whether onPause drops a path entry and whether onResume
 * closes the progress dialog.
 */
package com.synevio.android.kupindo.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.da.util.LLog;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.lookups.Category;
import com.synevio.android.kupindo.common.data.lookups.Categorys;
import com.synevio.android.kupindo.common.data.oauth2.AccessToken;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.common.data.search.SearchMode;
import com.synevio.android.kupindo.data.PrepareFilterBundle;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.AccessTokenHandler;
import com.synevio.android.kupindo.rest.handlers.CategoryLookupHandler;
import com.synevio.android.kupindo.ui.utils.CategoryListAdapter;
import com.synevio.android.kupindo.ui.utils.ConfirmationDialog;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.ExceptionUtil;
import com.synevio.android.kupindo.ui.utils.ResourceUtil;
import com.synevio.android.kupindo.utils.NavigationEnumUtil;
import com.synevio.android.network.util.NetworkService;

public class CategoriesFragment extends BaseFragment implements CategoryLookupHandler {

    /**
     * Bundle keys for the saved list and for the action bar title, written in onSaveInstanceState
     * and read back in onCreate.
     */
    private static String SAVED_INSTANCE_CATEGORIES_KEY = "categories";
    private static String SAVED_INSTANCE_ACTION_BAR_TITLE_KEY = "title";
    private ListView listView;
    /**
     * Built in onCreateView over the categories object; responses change that object's contents
     * instead of replacing it, so notifyDataSetChanged is enough to show them.
     */
    private CategoryListAdapter categoriesAdapter;
    /**
     * Null on a fresh fragment; onCreate creates it or takes it from the bundle before
     * onCreateView hands it to the adapter.
     */
    private Categorys categories;
    private View view;
    /**
     * True from callService until the lookup answers or fails; onPause and onResume read it.
     */
    private Boolean serviceNotFinished = Boolean.FALSE;
    /**
     * Synthetic first row with id "-1" and the all-categories label, added only at the top level.
     */
    private Category baseCategory;
    /**
     * Row position last passed to goToSubCat, or -1 until then.
     */
    private Integer posit = -1;
    /**
     * The restored title, or the one built after a response; empty on a fresh fragment until the
     * list arrives.
     */
    private String title = "";

    /**
     * Writes the activity's path ids and names to standard error, one per line, or an EMPTY marker
     * for a null or empty list.
     */
    private void printPC() {
        if (((CategoriesListFragmentActivity) getActivity()).getPreviousCats() != null &&
                ((CategoriesListFragmentActivity) getActivity()).getPreviousCats().size() > 0) {
            for (Integer i : ((CategoriesListFragmentActivity) getActivity()).getPreviousCats()) {
                System.err.println("previousCat = " + i);
            }
        } else {
            System.err.println("previousCat is EMPTY");
        }
        if (((CategoriesListFragmentActivity) getActivity()).getCategoryNames() != null &&
                ((CategoriesListFragmentActivity) getActivity()).getCategoryNames().size() > 0) {
            for (String s : ((CategoriesListFragmentActivity) getActivity()).getCategoryNames()) {
                System.err.println("categoryName = " + s);
            }
        } else {
            System.err.println("categoryNames is EMPTY");
        }
    }

    /**
     * Writes the filter bundle's passed category ids to standard error, or an EMPTY marker for a
     * null or empty list.
     */
    private void printPFB() {
        if (PrepareFilterBundle.getInstance().getCategoriesPassed() != null &&
                PrepareFilterBundle.getInstance().getCategoriesPassed().size() > 0) {
            for (Integer i : PrepareFilterBundle.getInstance().getCategoriesPassed()) {
                System.err.println("PrepareFilterBundle.getInstance().getCategoriesPassed() = " + i);
            }
        } else {
            System.err.println("PrepareFilterBundle.getInstance().getCategoriesPassed() is EMPTY");
        }
    }

    /**
     * Real View lifecycle methods below.
     */

    @Override
    public void onPause() {
        // Leaving while the lookup is still pending drops the path entry pushed for this level, so
        // the activity's path matches the levels actually shown. A recreated screen keeps the
        // level and asks again.
        if (serviceNotFinished && !getActivity().isChangingConfigurations() && ((CategoriesListFragmentActivity) getActivity()).getPreviousCats().size() > 0) //pritiskaju gore dole bez cekanja da se responsene servisi
        {
            ((CategoriesListFragmentActivity) getActivity()).removeCat();
        }
        super.onPause();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {

            // On a fresh fragment, a progress dialog still showing from an earlier attach is
            // closed before a new lookup may open its own.
            if (DialogUtil.isProgressDialogShowing()) {
                System.err.println("2x OnAttache pozvan");
                DialogUtil.dismissProgressDialog(getActivity());
            }
            // The list is fetched only when it has no items; the null check matters because
            // categories is null on a fresh fragment.
            if (categories == null || categories.getCategory() == null
                    || categories.getCategory().size() == 0) {
                categories = new Categorys();
                checkAccessToken();
            }
        } else {
            // A recreated fragment takes its list and title from the bundle, and fetches again
            // only a list whose lookup had not answered.
            categories = (Categorys) savedInstanceState.getSerializable(SAVED_INSTANCE_CATEGORIES_KEY);
            System.out.println("savedInstanceState.getString(SAVED_INSTANCE_ACTION_BAR_TITLE_KEY)= " + savedInstanceState.getString(SAVED_INSTANCE_ACTION_BAR_TITLE_KEY));
            title = savedInstanceState.getString(SAVED_INSTANCE_ACTION_BAR_TITLE_KEY);
            if (categories.getCategory() == null || categories.getCategory().size() == 0) {
                checkAccessToken();
            }
        }
        // The app update check runs on every creation, fresh or restored.
        checkVersion();
    }

    /**
     * When the network is up, asks for the app version lookup and then reads the stored update
     * flag; if the flag is set, a confirmation dialog offers the store page.
     */
    private void checkVersion() {
        if (NetworkService.isInternetNetworkEnabled(getActivity())) {
            PrepareRestUtil.getAppVersionLookup();
            boolean needAppUpdate = Preferences.isAppUpdateNeeded();
            LLog.w("needAppUpdate=" + needAppUpdate);
            if (needAppUpdate) {
                new ConfirmationDialog(getActivity(), R.string.app_update_question, R.color.manuf_purple_value_color) {
                    @Override
                    public void onClick(View view) {
                        // Either button clears the flag, so the question is not asked again until
                        // something sets the flag once more.
                        Preferences.putAppUpdateNeeded(false);
                        switch (view.getId()) {
                            case R.id.confirmation_dialog_negative_button:
                                dismiss();
                                break;
                            case R.id.confirmation_dialog_positive_button:
                                dismiss();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The market: URI asks the device's store app for this package's
                                // page.
                                intent.setData(Uri.parse("market://details?id=com.synevio.android.kupindo"));
                                CategoriesFragment.this.startActivity(intent);
                                break;
                        }
                    }
                };
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The title is read from the action bar as shown, so a title built from a response
        // survives recreation; it stays empty when there is no action bar.
        String actionBarTitle = "";
        if (actionBar != null) {
            actionBarTitle = actionBar.getTitle().toString();
        }
        outState.putSerializable(SAVED_INSTANCE_CATEGORIES_KEY, categories);
        outState.putString(SAVED_INSTANCE_ACTION_BAR_TITLE_KEY, actionBarTitle);
    }

    @Override
    public void onDestroy() {
        // Unregisters the lookup handler so the fragment is not left registered once it is
        // destroyed.
        PrepareRestUtil.removeCategoryLookupHandler(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated without attaching it, because the fragment manager adds the
        // returned view to the container.
        view = inflater.inflate(R.layout.categories_activity, container, Boolean.FALSE);

        // Shows the restored title on recreation; a fresh fragment shows an empty title until the
        // response sets one.
        setTitle(title);
        listView = (ListView) view.findViewById(R.id.categoriesList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Rebuilds the filter bundle's category list from scratch: first the activity's
                // path ids, then the tapped id unless it is the all-categories row's -1. For path
                // [5] and a tapped id 12, the list becomes [5, 12] and the selected id becomes 12.
                PrepareFilterBundle.getInstance().clearAll();
                PrepareFilterBundle.getInstance().getCategoriesPassed().addAll(((CategoriesListFragmentActivity) getActivity()).getPreviousCats());
                ((CategoriesListFragmentActivity) getActivity()).setSelectedCategoryId(Integer.valueOf(categories.getCategory().get(position).getCategoryId()));
                if (((CategoriesListFragmentActivity) getActivity()).getSelectedCategoryId() != -1) {
                    PrepareFilterBundle.getInstance().getCategoriesPassed().add(((CategoriesListFragmentActivity) getActivity()).getSelectedCategoryId());
                }
                Intent i = new Intent(getActivity(), ResultsFragmentActivity.class);

                //prepare filterSearchBundle

                FilterSearchBundle fsb = new FilterSearchBundle();
                // The results screen gets a FilterSearchBundle in ALL mode with the tapped id and
                // name, under the filterSearchBundle extra.
                fsb.setSearchMode(SearchMode.ALL);
                fsb.setCategoryId(Integer.valueOf(categories.getCategory().get(position).getCategoryId()));
                fsb.setSearchResultsTitle(categories.getCategory().get(position).getName());
                i.putExtra("filterSearchBundle", fsb);
                startActivity(i);
            }
        });
        categoriesAdapter = new CategoryListAdapter(getActivity(), categories);
        // The adapter shares the categories object, so rows appear once a response fills it. Right
        // after this, the fragment registers itself with the activity, which then routes
        // sub-category taps, back presses and re-login results to the fragment whose view was
        // created last.
        listView.setAdapter(categoriesAdapter);
        ((CategoriesListFragmentActivity) getActivity()).setCatFragment(this);
        return view;
    }

    @Override
    public void onResume() {
        // A leftover progress dialog is closed only when no lookup is pending; a pending lookup's
        // dialog is closed by its response or failure callback.
        if (!serviceNotFinished) {
            DialogUtil.dismissProgressDialog(getActivity());
        }
        super.onResume();
    }

    /**
     * A non-blank stored token goes straight to the category lookup. Without a token but with a
     * network, a one-shot token handler is registered, the token is requested, and the lookup runs
     * once the token is stored. Without a network, a warning that finishes the screen is shown.
     */
    public void checkAccessToken() {
        String at = Preferences.getAccessToken();
        if (at != null && !at.trim().equals("")) {
            callService();
        } else {
            //check network reach ability
            if (NetworkService.isInternetNetworkEnabled(getActivity())) {
                //need access token and resend
                DialogUtil.showProgressDialog(getActivity());
                AccessTokenHandler ath = new AccessTokenHandler() {

                    @Override
                    public void onAccessTokenResponseException(final Exception exception) {
                        // Each callback unregisters the handler first, so it serves a single token
                        // request.
                        PrepareRestUtil.removeAccessTokenHandler(this);
                        // Dialog work is posted with runOnUiThread so it runs on the main thread
                        // whatever thread delivers the callback.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.dismissProgressDialog(getActivity());
                                DialogUtil.displayExitDialog(getActivity(), R.string.communication_error_message);
                            }
                        });
                    }

                    @Override
                    public void onAccessTokenResponse(final AccessToken accessToken) {
                        PrepareRestUtil.removeAccessTokenHandler(this);
                        // The token is stored before callService runs, so a later checkAccessToken
                        // finds it and skips this step.
                        Preferences.putAccessToken(accessToken.getAccessToken());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callService();
                            }
                        });
                    }
                };
                PrepareRestUtil.addAccessTokenHandler(ath);
                PrepareRestUtil.getAccessToken();
            } else {
                DialogUtil.displayWarningFinishDialog(getActivity(), R.string.no_network_message);
            }
        }
    }

    /**
     * Marks the lookup pending and registers the fragment before sending, so the response
     * callbacks find it registered. A selected id of -1 means the top level and is sent as null.
     * Without a network, it pops the path entry that goToSubCat pushed for this level and shows a
     * warning instead.
     */
    private void callService() {
        if (NetworkService.isInternetNetworkEnabled(getActivity())) {
            DialogUtil.showProgressDialog(getActivity());
            serviceNotFinished = Boolean.TRUE;
            PrepareRestUtil.addCategoryLookupHandler(this);
            if (((CategoriesListFragmentActivity) getActivity()).getSelectedCategoryId() == -1) {//bira je glavnu
                PrepareRestUtil.getCategoryLookup(null);
            } else { //bira je podkategorije
                PrepareRestUtil.getCategoryLookup(((CategoriesListFragmentActivity) getActivity()).getSelectedCategoryId());
            }
        } else {
            ((CategoriesListFragmentActivity) getActivity()).removeCat();
            DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
        }
    }

    /**
     * Pushes the row at pos onto the activity's path before the activity shows the next level. The
     * row's id becomes the selected id, and its id and name are appended unless the id is -1. The
     * next fragment's callService then asks for that id's children.
     */
    public void goToSubCat(int pos) {
        posit = pos;
        ((CategoriesListFragmentActivity) getActivity()).setSelectedCategoryId(Integer.parseInt(categories.getCategory().get(pos).getCategoryId()));
        if (((CategoriesListFragmentActivity) getActivity()).getSelectedCategoryId() != -1) {
            ((CategoriesListFragmentActivity) getActivity()).getPreviousCats().add(((CategoriesListFragmentActivity) getActivity()).getSelectedCategoryId());
            ((CategoriesListFragmentActivity) getActivity()).getCategoryNames().add(categories.getCategory().get(posit).getName());
        }
    }

    /**
     * Service implemented
     */
    @Override
    public void onCategoryLookupResponse(final Categorys categorys) {
        LLog.d("CategoriesFragment.onCategoryLookupResponse()");
        // Unregisters first so this handler takes a single response.
        PrepareRestUtil.removeCategoryLookupHandler(this);

        // Fills the existing list object in place instead of replacing it, because the adapter
        // holds that object.
        categories.setCategory(categorys.getCategory());

        serviceNotFinished = Boolean.FALSE;
        // At the top level the synthetic all-categories row is inserted at position 0; tapping it
        // leaves the selected id at -1 and passes only the path ids.
        if (((CategoriesListFragmentActivity) getActivity()).getSelectedCategoryId() == -1) {
            baseCategory = new Category();
            baseCategory.setCategoryId("-1");
            baseCategory.setName(getResources().getString(R.string.filter_all_categories_text));
            categories.getCategory().add(0, baseCategory);
        }

        // UI updates run only while attached; clicks are enabled again so the next drill-down can
        // proceed.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((CategoriesListFragmentActivity) getActivity()).setEnabledClick(Boolean.TRUE);
                    categoriesAdapter.notifyDataSetChanged();
                    if (((CategoriesListFragmentActivity) getActivity()).getSelectedCategoryId() == -1) {
                        title = ResourceUtil.getResourceAsString(getActivity(), R.string.choose_a_category);
                    } else {
                        // The title is every path name followed by >, so names [Books, Novels]
                        // give Books>Novels>.
                        String tl = "";
                        for (int i = 0; i < ((CategoriesListFragmentActivity) getActivity()).getCategoryNames().size(); i++) {
                            tl += ((CategoriesListFragmentActivity) getActivity()).getCategoryNames().get(i) + ">";
                        }
                        title = tl;
                    }
                    setTitle(title);
                    DialogUtil.dismissProgressDialog(getActivity());
                }
            });
        }
    }

    public void removeHandler() {
        PrepareRestUtil.removeCategoryLookupHandler(this);
    }

    /**
     * Service failed callback.
     */
    @Override
    public void onCategoryLookupResponseException(final Exception exception) {
        LLog.e(exception);
        // Unregisters and clears the pending flag, as the success path does, so onPause no longer
        // treats the lookup as pending.
        PrepareRestUtil.removeCategoryLookupHandler(this);
        serviceNotFinished = Boolean.FALSE;
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.dismissProgressDialog(getActivity());
                    ((CategoriesListFragmentActivity) getActivity()).setEnabledClick(Boolean.TRUE);
                    // A 401 while logged in clears the stored user and starts login. The result
                    // comes back to onActivityResult, which loads the list again. Logged out, the
                    // terms screen gets a new app token.
                    if (ExceptionUtil.checkUnauthorized(exception)) {
                        //sessionTimeout.
                        if (Preferences.getLoggedIn()) {
                            Preferences.cleanUserPreferences();
                            Intent i = new Intent(getActivity(), MainFragmentActivity.class);
                            startActivityForResult(i, NavigationEnumUtil.HTTP_401.getRequestType());
                        } else {
                            startActivity(new Intent(getActivity(), ApplicationTermsOfUseActivity.class));
                            getActivity().finish();
                        }
                    } else {
                        // Any failure other than a 401 shows a warning that finishes the screen.
                        DialogUtil.displayWarningFinishDialog(getActivity(), R.string.communication_error_message);
                    }

                }
            });
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a re-login from a 401, a leftover progress dialog is closed first.
        if (requestCode == NavigationEnumUtil.HTTP_401.getRequestType() && Preferences.getLoggedIn()) {
            if (DialogUtil.isProgressDialogShowing()) {
                DialogUtil.dismissProgressDialog(getActivity());
            }
        }
        // Runs for every request code and login state, so any result returned to this fragment
        // reloads the current level.
        checkAccessToken();
    }
}
