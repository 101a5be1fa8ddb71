/*
 * Decides on the first screen whether the user must accept the terms of use, then gets credentials
 * before opening the category list. onCreate calls checkApplicationTermsOfUse, which sets finish
 * when terms were already accepted and the network is up; then no layout is built and
 * startCategoryListActivity runs at once. Otherwise Agree stores acceptance and takes the same
 * path, while Cancel asks for confirmation before sending the user to the home screen.
 * startCategoryListActivity checks a stored token by fetching the user's profile and falls back to
 * getAppAccessToken. Clicks are disabled while an action is pending and re-enabled in onResume.
 */
package com.synevio.android.kupindo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synevio.android.kupindo.Kupindo;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.oauth2.AccessToken;
import com.synevio.android.kupindo.common.data.user.UserInfo;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.AccessTokenHandler;
import com.synevio.android.kupindo.rest.handlers.UserInfoHandler;
import com.synevio.android.kupindo.ui.utils.ConfirmationDialog;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.NavigationDrawerUtil;
import com.synevio.android.kupindo.ui.utils.TypographyUtil;
import com.synevio.android.kupindo.ui.utils.Util;
import com.synevio.android.network.util.NetworkService;

public class ApplicationTermsOfUseActivity extends BaseActivity {

	private static final String TAG = ApplicationTermsOfUseActivity.class
			.getSimpleName();

	Button agreeToTermsButton;
	Button cancelTermsButton;
	TextView kupindo_terms;

	/**
	 * True only when terms were accepted earlier and the network check passed. It decides whether
	 * onCreate skips the layout and whether onResume re-enables clicks, whose views are never
	 * looked up on that path.
	 */
	private boolean finish = false;

	@Override
	protected void onStart() {
		super.onStart();
		sendScreenName(getResources().getString(
				R.string.terms_of_use_screen_title));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkApplicationTermsOfUse();
		// Example: terms accepted on a previous launch gives finish true, so no layout is set and
		// navigation starts immediately.
		if (finish) {
			startCategoryListActivity();
		}
		else {
			setContentView(R.layout.limundo_conditions);
			setHomeButtonEnabled(false);
			setDisplayHomeAsUpEnabled(false);
			Util.lockScreenIfNotTablet(this);
			setTitle(R.string.terms_of_use_screen_title);

			agreeToTermsButton = (Button) findViewById(R.id.termsOfUseAgreeButton);
			cancelTermsButton = (Button) findViewById(R.id.termsOfUseCancelButton);
			kupindo_terms = (TextView) findViewById(R.id.go_to_limundo_conditions);

			kupindo_terms.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// Disabled before opening the browser; onResume re-enables them when the user
					// returns.
					ApplicationTermsOfUseActivity.this.disableClicks();
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setData(Uri
							.parse("http://www.shop.example/Pravila"));
					startActivity(intent);
				}
			});

			cancelTermsButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					ApplicationTermsOfUseActivity.this.disableClicks();
					Log.d(TAG,
							"User has not agreed to the terms of use. Closing application.");
					// Stored as false before the dialog appears, so a later launch shows this
					// screen again unless the user agrees.
					Preferences.putTermsOfUseAccepted(Boolean.valueOf(false));
					new ConfirmationDialog(
							ApplicationTermsOfUseActivity.this,
							R.string.tou_warning_message,
							R.color.manuf_purple_value_color,
							new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(
										final DialogInterface dialog) {
									// Dismissing the dialog without choosing restores the buttons
									// and link.
									ApplicationTermsOfUseActivity.this
											.enableClicks();
								}
							}) {

						@Override
						public void onClick(final View v) {
							switch (v.getId()) {
							case R.id.confirmation_dialog_positive_button:
								dismiss();
								// The HOME-category intent with NEW_TASK brings the launcher
								// forward, and finishing removes this screen.
								Intent i = new Intent(Intent.ACTION_MAIN);
								i.addCategory(Intent.CATEGORY_HOME);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								activity.startActivity(i);
								activity.finish();
								break;
							case R.id.confirmation_dialog_negative_button:
								ApplicationTermsOfUseActivity.this
										.enableClicks();
								dismiss();
								break;
							default:
								break;
							}
						}
					};
				}
			});

			agreeToTermsButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					ApplicationTermsOfUseActivity.this.disableClicks();
					Log.d(TAG,
							"User has agreed to the terms of use. Saving to preferences.");
					// Saved before navigating, so the next onCreate takes the finish path.
					Preferences.putTermsOfUseAccepted(Boolean.valueOf(true));
					startCategoryListActivity();
				}
			});
			setRobotoToTermsOfUse();
		}
	}

	/**
	 * Disables both buttons and the terms link together so a second action cannot start while one
	 * is pending; enableClicks reverses exactly these three views.
	 */
	private void disableClicks() {
		disableButtons();
		disableOtherClicks();
	}

	private void enableClicks() {
		enableButtons();
		enableOtherClicks();
	}

	private void disableOtherClicks() {
		kupindo_terms.setEnabled(Boolean.valueOf(false));
	}

	private void enableOtherClicks() {
		kupindo_terms.setEnabled(Boolean.valueOf(true));
	}

	private void disableButtons() {
		cancelTermsButton.setEnabled(Boolean.valueOf(false));
		agreeToTermsButton.setEnabled(Boolean.valueOf(false));
	}

	private void enableButtons() {
		cancelTermsButton.setEnabled(Boolean.valueOf(true));
		agreeToTermsButton.setEnabled(Boolean.valueOf(true));
	}

	private void setRobotoToTermsOfUse() {
		TypographyUtil.setRobotoToTermsOfUseTitle(this,
				agreeToTermsButton.getRootView());
	}

	@Override
	public void onBackPressed() { // ask before leaving to the home screen
		// The default back behaviour is never called, so only the dialog's positive button closes
		// the activity.
		new ConfirmationDialog(this, R.string.exit_message,
				R.color.manuf_purple_value_color) {

			@Override
			public void onClick(final View v) {
				switch (v.getId()) {
				case R.id.confirmation_dialog_positive_button:
					dismiss();
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.addCategory(Intent.CATEGORY_HOME);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ApplicationTermsOfUseActivity.this.startActivity(i);
					ApplicationTermsOfUseActivity.this.finish();
					break;
				case R.id.confirmation_dialog_negative_button:
					dismiss();
					break;
				default:
					break;
				}
			}
		};
	}

	private void checkApplicationTermsOfUse() {
		// Without network a warning dialog is shown and finish stays false, so onCreate goes on to
		// build the layout.
		if (!NetworkService.isInternetNetworkEnabled(Kupindo.getContext())) {
			DialogUtil.displayWarningFinishDialog(this,
					R.string.no_network_message);
		}
		else {
			finish = false;
			if (!Preferences.getTermsOfUseAccepted()) {
				Log.d(TAG, "User has not agreed to the terms of use");
				// Stored access data is cleared before the terms screen is shown.
				Preferences.cleanAccessPreferences();
			}
			else {
				Log.d(TAG, "User has agreed to the terms of use");
				finish = true;
			}
		}
	}

	private void startFragmentResultActivity() {
		NavigationDrawerUtil.goToTopOffersArticles(this);
		finish();
	}

	private void startCategoryListActivity() {
		String at = Preferences.getAccessToken();
		// A null, empty or whitespace-only token (e.g. "  ") goes straight to getAppAccessToken;
		// otherwise the stored token is tried by requesting the user's own profile.
		if (at == null || at.trim().equals("")) {
			getAppAccessToken();
		}
		else {
			UserInfoHandler me = new UserInfoHandler() {

				@Override
				public void onUserInfoResponse(final UserInfo userInfo) {
					// Each callback unregisters its handler first, so it fires once and is not
					// left registered with PrepareRestUtil.
					PrepareRestUtil.removeUserInfoHandler(this);
					Preferences.putPublicWishlistUrl(userInfo
							.getPublicWishlistUrl());
					goToCategories();
				}

				@Override
				public void onUserInfoException(final Exception exception) {
					PrepareRestUtil.removeUserInfoHandler(this);
					// A failed profile request falls back to a fresh application token, which
					// clears user preferences.
					getAppAccessToken();
				}
			};
			if (NetworkService
					.isInternetNetworkEnabled(ApplicationTermsOfUseActivity.this)) {
				// The handler is registered before the request starts, so the response has a
				// listener when it arrives.
				PrepareRestUtil.addUserInfoHandler(me);
				PrepareRestUtil.getUserMe();
			}
			else {
				DialogUtil.displayWarningFinishDialog(
						ApplicationTermsOfUseActivity.this,
						R.string.no_network_message);
			}
		}
	}

	/**
	 * Clears user preferences and obtains an application access token for
	 * communication with the server
	 */
	private void getAppAccessToken() {
		// User preferences are cleared before requesting an application-level token.
		Preferences.cleanUserPreferences();
		AccessTokenHandler ath = new AccessTokenHandler() {

			@Override
			public void onAccessTokenResponseException(final Exception exception) {
				PrepareRestUtil.removeAccessTokenHandler(this);
				displayExitDialog();
			}

			@Override
			public void onAccessTokenResponse(final AccessToken accessToken) {
				PrepareRestUtil.removeAccessTokenHandler(this);
				// The stored token makes the next startCategoryListActivity take the profile path.
				Preferences.putAccessToken(accessToken.getAccessToken());
				goToCategories();
			}
		};
		if (NetworkService.isInternetNetworkEnabled(this)) {
			PrepareRestUtil.addAccessTokenHandler(ath);
			PrepareRestUtil.getAccessToken();
		}
		else {
			DialogUtil.displayWarningFinishDialog(this,
					R.string.no_network_message);
		}
	}

	private void goToCategories() {
		NavigationDrawerUtil.goToCategoryList(this);
		// Finishing removes this screen, so back from the category list does not return here.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clicks are re-enabled only when the layout was built, since the button fields stay null
		// on the finish path.
		if (!finish) {
			enableClicks();
		}
	}

	void displayExitDialog() {
		// Posts the dialog to the UI thread whichever thread the token callback arrives on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtil.displayExitDialog(ApplicationTermsOfUseActivity.this, R.string.communication_error_message);
			}
		});
	}

}
