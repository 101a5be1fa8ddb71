package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.synevio.android.kupindo.Kupindo;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.Util;
import com.synevio.android.network.util.NetworkService;

/**
 * Početna Activity aplikacije.
 */
public class StartUpActivity extends Activity {

    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Util.lockScreenIfNotTablet(this);
        checkApplicationTermsOfUse();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Provjerava je li korisnik prihvatio uvjete korištenja. Ukoliko nije
     * otvara se {@link ApplicationTermsOfUseActivity} i zatvara ova aktivnost.
     * Ukoliko je korisnik prihvatio, a ima uključen internet, pribavlja se pristupni token.
     * Ukoliko korisnik nema uključen internet otvara se samo dijalog za prikaz poruke.
     */
    private void checkApplicationTermsOfUse() {

        Preferences.cleanAccessPreferences();

        if (!Preferences.getTermsOfUseAccepted()) {

            Log.d(TAG, "User has not agreed to the terms of use");

            Intent i = new Intent(this, ApplicationTermsOfUseActivity.class);
            startActivity(i);
            // Finished so that going back does not return to this screen.
            finish();
        } else {

            Log.d(TAG, "User has agreed to the terms of use");

            /**
             * In case user has not internet network enabled
             * display alert dialog with info message and
             * go back to the app exiting it.
             */
            if (!NetworkService.isInternetNetworkEnabled(Kupindo.getContext())) {

                // Without a network, only the exit dialog is shown and no screen is opened.
                DialogUtil.displayExitDialog(this, R.string.no_network_message);
                return;
            } else {

                getAnyAccessToken();
            }
        }
    }

    /**
     * Otvara {@link ApplicationTermsOfUseActivity}, koja s prihvaćenim uvjetima pribavlja
     * pristupni token i otvara kategorije, i zatvara ovu aktivnost.
     */
    private void getAnyAccessToken() {

        startActivity(new Intent(this, ApplicationTermsOfUseActivity.class));
        // Finished so that going back from the next screen leaves the app instead of returning
        // here.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
