/*
 * Hosts the category browser and keeps the navigation path that each CategoriesFragment level
 * reads: the ids drilled into, their names for the title, and the selected id, where -1 means the
 * top level. Each level is a new fragment placed in the content container and added to the back
 * stack, so back steps return to earlier levels. A sub-category tap pushes onto the path through
 * the current fragment's goToSubCat and then shows the next fragment. Back presses pop the path
 * along with the back stack, and the path is saved and restored across recreation. The
 * enabledClick flag blocks a second drill-down until the new level's lookup answers or fails.
 */
package com.synevio.android.kupindo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.da.util.LLog;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.data.PrepareFilterBundle;
import com.synevio.android.kupindo.gcm.GcmServiceUtil;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.ui.utils.ConfirmationDialog;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.Util;
import com.synevio.android.kupindo.utils.NavigationEnumUtil;

import java.util.ArrayList;
import java.util.UUID;

public class CategoriesListFragmentActivity extends BaseActivity {

    public static final String TAG = CategoriesListFragmentActivity.class.getSimpleName();
    /**
     * The fragment whose view was created last, set through setCatFragment; taps, back presses and
     * re-login results go to it.
     */
    private CategoriesFragment catFragment;
    /**
     * -1 selects the top level; any other value is the id whose children the next lookup asks for.
     * After removeCat it equals the last path id.
     */
    private Integer selectedCategoryId = -1;
    /**
     * Set true on back presses and false on drill-down.
     */
    private Boolean isBacked = Boolean.FALSE;
    /**
     * Ids of the levels drilled into, oldest first, kept in step with categoryNames by goToSubCat
     * and removeCat; null until initData runs or a saved state restores it.
     */
    private ArrayList<Integer> previousCats; //spisak kategorija odakle je korisnik dolazio
    private ArrayList<String> categoryNames; //koristim samo za formiranje naslova
    /**
     * False from a drill-down tap until the next level's lookup answers or fails.
     */
    private Boolean enabledClick = Boolean.TRUE;

    public Integer getSelectedCategoryId() {
        return selectedCategoryId;
    }

    public void setSelectedCategoryId(Integer selectedCategoryId) {
        this.selectedCategoryId = selectedCategoryId;
    }

    public ArrayList<Integer> getPreviousCats() {
        return previousCats;
    }

    public void setPreviousCats(ArrayList<Integer> previousCats) {
        this.previousCats = previousCats;
    }

    public ArrayList<String> getCategoryNames() {
        return categoryNames;
    }

    public void setCategoryNames(ArrayList<String> categoryNames) {
        this.categoryNames = categoryNames;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The path is back before the restored fragments read it.
            previousCats = savedInstanceState.getIntegerArrayList("previousCats");
            categoryNames = savedInstanceState.getStringArrayList("categoryNames");
            selectedCategoryId = savedInstanceState.getInt("selectedCategoryId");
        }
        super.onCreate(savedInstanceState);
        setSearchToggle(true, false);
        setContentView(R.layout.categories_activity);
        setSubtitle(Preferences.getUsername());
        GcmServiceUtil.pullNotification(this);
        initView();
    }

    private void initView() {
        // The filter bundle is cleared on every creation of the activity.
        PrepareFilterBundle.getInstance().clearAll();

        Util.lockScreenIfNotTablet(this);
        // A recreated screen keeps its path and the levels its back stack restored.
        if (previousCats == null) {
            initData();

            displayFragment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the path that onCreate reads back before super.onCreate restores the fragments.
        outState.putIntegerArrayList("previousCats", previousCats);
        outState.putStringArrayList("categoryNames", categoryNames);
        outState.putInt("selectedCategoryId", selectedCategoryId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendScreenName(getResources().getString(R.string.categories_activity_screen_title));
    }

    private void initData() {
        previousCats = new ArrayList<Integer>();
        categoryNames = new ArrayList<String>();
    }

    /**
     * Each level gets a fresh fragment and a unique back stack name from a random UUID. The entry
     * count therefore equals the number of levels shown, which onBackPressed relies on.
     */
    private void displayFragment() {
        LLog.i("displayFragment()");
        CategoriesFragment categoriesFragment = new CategoriesFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.contentContainerBaseActivity, categoriesFragment);
        String s = UUID.randomUUID().toString();
        ft.addToBackStack(s);
        ft.commit();
    }

    public Boolean isBacked() {
        return isBacked;
    }

    public void setBacked(Boolean backed) {
        isBacked = backed;
    }

    @Override
    public void onBackPressed() {
        setEnabledClick(Boolean.TRUE);
        FragmentManager fm = getSupportFragmentManager();
        // While a lookup's progress dialog is showing, back unregisters the current fragment,
        // closes the dialog and pops a level if there is more than one. That fragment's onPause
        // then drops its path entry, because its lookup is still pending.
        if (DialogUtil.isProgressDialogShowing()) {

            catFragment.removeHandler();
            DialogUtil.dismissProgressDialog(this);
            if (fm.getBackStackEntryCount() > 1) {
                super.onBackPressed();
            }
        } else {
            setBacked(Boolean.TRUE);
            // At the first level, back asks whether to leave; confirming sends the user to the
            // home screen and finishes the activity.
            if (fm.getBackStackEntryCount() <= 1) {
                new ConfirmationDialog(this, R.string.exit_message, R.color.manuf_purple_value_color) {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.confirmation_dialog_negative_button:
                                dismiss();
                                break;

                            case R.id.confirmation_dialog_positive_button:
                                dismiss();
                                Intent i = new Intent(Intent.ACTION_MAIN);
                                i.addCategory(Intent.CATEGORY_HOME);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                CategoriesListFragmentActivity.this.startActivity(i);
                                CategoriesListFragmentActivity.this.finish();
                                break;
                        }
                    }
                };
            } else {
                // Otherwise the path is popped to match the level being removed, or the selected
                // id is reset when the path is already empty.
                if (getPreviousCats().size() > 0) {
                    removeCat();
                } else {
                    setSelectedCategoryId(-1); //fragment prema ovoj vrednosti odredjuje naslov
                }
                super.onBackPressed();
            }
        }
    }

    /**
     * Drops the last id and name and selects the new last id, or -1 once the path is empty; for
     * path [3, 7] it leaves [3] with 3 selected.
     */
    public void removeCat() {

        if (getPreviousCats() != null && getPreviousCats().size() > 0) {
            getPreviousCats().remove(getPreviousCats().size() - 1);
        }
        if (getCategoryNames() != null && getCategoryNames().size() > 0) {
            getCategoryNames().remove(getCategoryNames().size() - 1);
        }
        getSelectedCategoryId();
        if (getPreviousCats().size() > 0) {
            setSelectedCategoryId(getPreviousCats().get(getPreviousCats().size() - 1));
        } else {
            setSelectedCategoryId(-1);
        }
    }

    public void setEnabledClick(Boolean enabled) {
        this.enabledClick = enabled;
    }

    /*
    UI Listeners.
     */
    public void onGoToSubCategoriesClicked(View view) {

        // Allows one drill-down at a time: the flag stays false until the new fragment's response
        // or failure sets it back.
        if (enabledClick) {
            LLog.i("onGoToSubCategoriesClicked()");
            enabledClick = Boolean.FALSE;
            setBacked(Boolean.FALSE);
            Log.d(TAG, "Next list clicked!!!");
            // The row position comes from the tapped view's tag, which must hold an Integer.
            int pos = (Integer) view.getTag();
            // The path is pushed before the new fragment is created, so its lookup asks for the
            // tapped row's children.
            catFragment.goToSubCat(pos);
            displayFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LLog.i("onActivityResult()");
        // After a re-login from a 401, the current level is loaded again. BaseActivity opens the
        // screen of a drawer entry that asked for a login.
        if (requestCode == NavigationEnumUtil.HTTP_401.getRequestType() && Preferences.getLoggedIn()) {
            catFragment.checkAccessToken();
        }

    }

    public void setCatFragment(CategoriesFragment catFragment) {
        this.catFragment = catFragment;
    }

    /**
     * Forwards a drawer row's position to selectDrawerItem.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectDrawerItem(position);
        }
    }
}
