/*
 * Hosts the help and contact screens in a single container and switches between them with two
 * radio buttons. Whichever button is checked when the layout loads decides the first fragment;
 * after that, check-change listeners on both buttons replace the container content. The help and
 * contact fragments are created once, and the same instances are reused on every switch. As
 * OnHelpAndContactScreenListener, it lets a fragment request the help tab, and the back key is
 * sent to the help fragment's page history first.
 */
package com.synevio.android.kupindo.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.OnHelpAndContactScreenListener;
import com.synevio.android.kupindo.ui.utils.Util;

public class HelpActivity extends BaseActivity implements OnHelpAndContactScreenListener{

    public static final String TAG = HelpActivity.class.getSimpleName();
    /**
     * Single instances reused by every replace transaction, so switching tabs never creates new
     * fragments.
     */
    Fragment helpFragment = new HelpFragment();
    Fragment contactFragment = new ContactFragment();
    Typeface roboto_regular;
    RadioGroup radioGroup;
    RadioButton radioHelp;
    RadioButton radioContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // initViews must run before the setTypeface calls below, because it loads roboto_regular.
        Util.lockScreenIfNotTablet(this);
        initViews();
        setTitle(R.string.help_activity_screen_title);
        radioHelp.setTypeface(roboto_regular);
        radioContact.setTypeface(roboto_regular);
    }

    public void initViews() {

        roboto_regular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        radioGroup = (RadioGroup)findViewById(R.id.radioGroupContainer);
        radioHelp = (RadioButton)findViewById(R.id.radioHelp);
        radioContact = (RadioButton)findViewById(R.id.radioContact);

        // The starting fragment follows the radio state defined in the layout, not a saved choice.
        if(radioHelp.isChecked()){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.contentContainerHelpActivity, helpFragment);
            ft.commit();
        }
        else{
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.contentContainerHelpActivity, contactFragment);
            ft.commit();
        }

        // Listeners are attached only after the first fragment has been committed.
        selectingButtons();
    }


    // custom selector
    public void selectingButtons(){
        radioHelp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Switching tabs fires both listeners: one for the button that became unchecked
                // and one for the button that became checked. Both commit a replace with the same
                // target fragment, so each switch leads to two identical transactions.
                if (isChecked && radioHelp.isChecked()) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.contentContainerHelpActivity, helpFragment);
                    ft.commit();
                }
                else {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.contentContainerHelpActivity, contactFragment);
                    ft.commit();
                }
            }
        });
        radioContact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && radioContact.isChecked()){
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.contentContainerHelpActivity, contactFragment);
                    ft.commit();
                }
                else {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.contentContainerHelpActivity, helpFragment);
                    ft.commit();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaves the activity only when HelpFragment reports that it has no anchor entry left to
        // go back to; otherwise the back press only steps back inside the help page.
        if (((HelpFragment) helpFragment).onBackPressed())
            super.onBackPressed();
    }

    /**
     * Sends drawer item clicks on to selectDrawerItem, using the clicked position.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            Log.d(TAG, "Drawer item clicked. position = " + position);
            selectDrawerItem(position);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any progress dialog still tied to this activity before it is destroyed.
        DialogUtil.dismissProgressDialog(this);
        super.onDestroy();
    }

    @Override
    public void onTermsOfUseCLicked() {
    }

    @Override
    public void onHelpClicked() {
        // Checking the help button runs the listeners above, which put helpFragment in the
        // container.
        radioHelp.setChecked(true);
    }
}
