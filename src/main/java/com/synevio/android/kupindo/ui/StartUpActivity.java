package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.synevio.android.kupindo.Kupindo;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.oauth2.AccessToken;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.AccessTokenHandler;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.NavigationDrawerUtil;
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
     * Ukoliko je korisnik prihvatio, a ima uključen internet, otvara se ekran s top ponudama.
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
     * Otvara ekran s top ponudama i zatvara ovu aktivnost.
     */
    private void getAnyAccessToken() {

        PrepareRestUtil.addAccessTokenHandler(new AccessTokenHandler() {

            @Override
            public void onAccessTokenResponse(AccessToken accessToken) {
                PrepareRestUtil.removeAccessTokenHandler(this);
                Preferences.putAccessToken(accessToken.getAccessToken());
                NavigationDrawerUtil.goToTopOffersArticles(StartUpActivity.this);
                // Finished so that going back from the top offers leaves the app instead of returning
                // here.
                finish();
            }

            @Override
            public void onAccessTokenResponseException(Exception exception) {
                PrepareRestUtil.removeAccessTokenHandler(this);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        DialogUtil.displayExitDialog(StartUpActivity.this, R.string.communication_error_message);
                    }
                });
            }
        });
        PrepareRestUtil.getAccessToken();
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
