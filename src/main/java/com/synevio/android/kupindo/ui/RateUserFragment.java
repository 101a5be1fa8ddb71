/*
 * Lets the user give a positive or negative rating, with a comment, to the other party of a bought
 * or sold article. onCreateView reads the fragment arguments, which decide whether the seller or
 * the buyer is rated and which ids are sent, then asks PrepareRestUtil for the rated user's info;
 * the UserInfoHandler callback fills the name and article views on the UI thread. Both rating
 * buttons go through callRateUserService, and the RateUserHandler callbacks close the progress
 * dialog and show the outcome. Each handler is registered on PrepareRestUtil just before its
 * request and removed first thing in its callbacks.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.Response;
import com.synevio.android.kupindo.common.data.rating.RatingGrade;
import com.synevio.android.kupindo.common.data.rating.RatingType;
import com.synevio.android.kupindo.common.data.user.UserInfo;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.RateUserHandler;
import com.synevio.android.kupindo.rest.handlers.UserInfoHandler;
import com.synevio.android.kupindo.ui.utils.ConfirmationDialog;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.PurchasedArticlesListAdapter;
import com.synevio.android.kupindo.ui.utils.SoldArticlesListAdapter;
import com.synevio.android.kupindo.utils.TextUtil;
import com.synevio.android.network.util.NetworkService;

public class RateUserFragment extends BaseFragment implements RateUserHandler,
		UserInfoHandler {

	View view;

	/**
	 * rating_grade and rate_comment_text are set by the button listeners just before
	 * callRateUserService reads them.
	 */
	RatingGrade rating_grade;
	String rate_comment_text, articleTitle;
	/**
	 * Filled by getBundledData; userEvaluatedId is the seller's id when rating a purchase and the
	 * buyer's id when rating a sale.
	 */
	int articlePurchasedId, userEvaluatedId, sellerRatingScore;
	/**
	 * True rates the seller with SELLER_EVALUATING; false rates the buyer with BUYER_EVALUATING.
	 */
	boolean isPurchasedClicked;

	Button rate_negative, rate_positive;
	EditText rate_comment_edit_text;
	TextView user_name, item_name, comment_label_text, rate_label_text;
	TypefaceSpan roboto_regular_span;
	Typeface roboto_light, roboto_regular;
	UserInfo userInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.rate_user_fragment, container, false);

		rate_negative = (Button) view.findViewById(R.id.rate_negative_button);
		rate_positive = (Button) view.findViewById(R.id.rate_positive_button);

		rate_comment_edit_text = (EditText) view
				.findViewById(R.id.rate_user_comment_EditText);
		user_name = (TextView) view.findViewById(R.id.rate_user_name);
		item_name = (TextView) view.findViewById(R.id.rate_item_name);

		comment_label_text = (TextView) view.findViewById(R.id.rate_comment_label);
		rate_label_text = (TextView) view.findViewById(R.id.rate_label_text);

		// A dialog left over from earlier is closed before a new one is shown.
		if (DialogUtil.isProgressDialogShowing()) {
			DialogUtil.dismissProgressDialog(getActivity());
		}

		DialogUtil.showProgressDialog(getActivity());
		// Must run before callUserInfoService, which sends the userEvaluatedId set here.
		getBundledData();

		if (DialogUtil.isProgressDialogShowing()) {
			DialogUtil.dismissProgressDialog(getActivity());
		}

		callUserInfoService();

		setTypefaces(getActivity().getAssets());

		rate_negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The dialog's onClick handles both of its buttons; only the positive one sends
				// the negative rating.
				new ConfirmationDialog(getActivity(),
						R.string.rate_negative_dialog_title,
						R.color.rate_negative_dialog_background) {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.confirmation_dialog_positive_button:

							// check if network connection is enabled before
							// attempting to
							// send REST
							// request
							if (NetworkService
									.isInternetNetworkEnabled(RateUserFragment.this.getActivity())) {
								// The grade is stored before callRateUserService because that
								// method reads the field.
								rating_grade = RatingGrade.NEGATIVE;

								if (isPurchasedClicked) {
									System.out.println("Negativna ocena prodavcu.");
									callRateUserService(RatingType.SELLER_EVALUATING);
								} else {
									System.out.println("Negativna ocena kupcu.");
									callRateUserService(RatingType.BUYER_EVALUATING);
								}

								dismiss();
							} else {
								// If network is not enabled, display a warning
								dismiss();
								DialogUtil.displayWarningDialog(RateUserFragment.this.getActivity(),
										R.string.no_network_message);
							}
							break;

						case R.id.confirmation_dialog_negative_button:
							dismiss();

							break;

						default:
							break;
						}

					}
				};

				// These lines run as soon as the negative button is tapped, before the user
				// confirms, so the comment text is already stored when the dialog's positive
				// button later sends it.
				rate_comment_text = rate_comment_edit_text.getText().toString();
				rate_comment_text = TextUtil.toCapSentences(rate_comment_text);

			}
		});

		rate_positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// check if network connection is enabled before attempting to
				// send REST
				// request
				if (NetworkService.isInternetNetworkEnabled(getActivity())) {

					System.out.println("isPurchasedClicked= " + isPurchasedClicked);
					// Grade and capitalised comment are stored first, then the seller or buyer
					// rating type is chosen from the flag.
					rating_grade = RatingGrade.POSITIVE;
					rate_comment_text = rate_comment_edit_text.getText()
							.toString();
					rate_comment_text = TextUtil
							.toCapSentences(rate_comment_text);

					if (isPurchasedClicked) {
						callRateUserService(RatingType.SELLER_EVALUATING);
					} else {
						callRateUserService(RatingType.BUYER_EVALUATING);
					}
				} else {
					// If network is not enabled, display a warning
					DialogUtil.displayWarningDialog(getActivity(),
							R.string.no_network_message);
				}
			}
		});

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		sendScreenName(activity.getResources().getString(
				R.string.rate_user_ga_title));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Without a network the screen cannot show whom it rates, so the warning dialog used here is
	 * the finishing kind.
	 */
	private void callUserInfoService() {

		// check if network connection is enabled before attempting to send REST
		// request
		if (NetworkService.isInternetNetworkEnabled(getActivity())) {
			PrepareRestUtil.addUserInfoHandler(RateUserFragment.this);
			PrepareRestUtil.getUserInfo(userEvaluatedId);
		} else {
			// If network is not enabled, display a warning and finish
			DialogUtil.displayWarningFinishDialog(getActivity(),
					R.string.no_network_message);
		}
	}

	/**
	 * Sends one rating. The empty check uses the raw EditText text, so a comment of only spaces
	 * passes and is sent; an empty comment shows a prompt and sends nothing.
	 */
	private void callRateUserService(RatingType ratingType) {

		System.out.println("Usao u callRateUserService().");
		System.out.println("ratingType=" + ratingType);

		if (rate_comment_edit_text.getText().toString().equals("")) {

			DialogUtil.displayWarningDialog(getActivity(),
					R.string.please_enter_message_content_for_rate_user);
		} else {
			// check if network connection is enabled before attempting to send
			// REST
			// request
			if (NetworkService.isInternetNetworkEnabled(getActivity())) {

				// The progress dialog stays up until onRateUserResponse or onRateUserException
				// closes it.
				DialogUtil.showProgressDialog(getActivity());

				// The handler is registered before the request so its reply can reach this
				// fragment.
				PrepareRestUtil.addRateUserHandler(RateUserFragment.this);
				PrepareRestUtil.getRateUser(userEvaluatedId, ratingType,
						rating_grade, rate_comment_text, articlePurchasedId);
				System.out.println("Rating parametars: \n"
						+ "userEvaluatedId= " + userEvaluatedId + "\n"
						+ "ratingType=" + ratingType + "\n" + "rating_grade="
						+ rating_grade + "\n" + "rate_comment_text="
						+ rate_comment_text + "\n" + "articlePurchasedId= "
						+ articlePurchasedId);

			} else {
				// If network is not enabled, display a warning
				DialogUtil.displayWarningDialog(getActivity(),
						R.string.no_network_message);
			}
		}
	}

	/* Utility Methods */
	private void getBundledData() {

		// The launching activity must set arguments; with none, bundle is null and getBoolean
		// throws.
		Bundle bundle = getArguments();

		// The bundle's flag picks which adapter's keys are read: a bought item rates its seller.
		isPurchasedClicked = bundle.getBoolean(PurchasedArticlesListAdapter.BUNDLE_IS_PURCHASED_TYPE);
		System.err.println("isPurchasedClicked= " + isPurchasedClicked);

		if (isPurchasedClicked) {
			System.out.println("RateUserFragment.getBundledData().isPurchasedClicked= "
					+ isPurchasedClicked);
			articleTitle = bundle
					.getString(PurchasedArticlesListAdapter.BUNDLE_PURCHASED_ARTICLE_NAME);
			articlePurchasedId = bundle
					.getInt(PurchasedArticlesListAdapter.BUNDLE_PURCHASED_ARTICLE_ID);
			userEvaluatedId = bundle
					.getInt(PurchasedArticlesListAdapter.BUNDLE_SELLER_ID);
		}

		else {
			System.out.println("RateUserFragment.getBundledData().isPurchasedClicked= "
					+ isPurchasedClicked);
			articleTitle = bundle
					.getString(SoldArticlesListAdapter.BUNDLE_SOLD_ARTICLE_NAME);
			articlePurchasedId = bundle
					.getInt(SoldArticlesListAdapter.BUNDLE_SOLD_ARTICLE_ID);
			userEvaluatedId = bundle
					.getInt(SoldArticlesListAdapter.BUNDLE_BUYER_ID);
		}

		System.out.println(articleTitle + articlePurchasedId + " "
				+ userEvaluatedId + " " + sellerRatingScore);

	}

	/**
	 * Loads two Roboto fonts from assets; roboto_regular_span uses the system sans-serif family
	 * and is applied later only to the article title.
	 */
	private void setTypefaces(AssetManager assets) {
		roboto_light = Typeface.createFromAsset(assets, "fonts/Roboto-Light.ttf");
		roboto_regular = Typeface.createFromAsset(assets,
				"fonts/Roboto-Regular.ttf");
		roboto_regular_span = new TypefaceSpan("sans-serif");

		user_name.setTypeface(roboto_light);
		item_name.setTypeface(roboto_regular);

		comment_label_text.setTypeface(roboto_light);
		rate_label_text.setTypeface(roboto_light);

		rate_negative.setTypeface(roboto_regular);
		rate_positive.setTypeface(roboto_regular);
		rate_comment_edit_text.setTypeface(roboto_light);

	}

	/**
	 * The callback is posted to the UI thread for dialog work and skipped once the fragment is
	 * detached and getActivity() is null.
	 */
	@Override
	public void onRateUserResponse(final Response response) {

		PrepareRestUtil.removeRateUserHandler(this);

		System.out.println("response.getOperationInfoId()="
				+ response.getOperationInfoId());

		if (getActivity() != null)
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					DialogUtil.dismissProgressDialog(getActivity());

					// An operation info id of 40 counts as success and any other id as failure;
					// with no operation info, an error id of 40 also counts as success. Example:
					// operation id 40 gives the success dialog, 12 gives the failure dialog, and a
					// response with neither gives the communication error.
					if (response.getOperationInfoId() != null) {
						if (response.getOperationInfoId() == 40) {

							System.out.println("AlertDialog operationInfoID=40");
							DialogUtil
									.displayWarningFinishDialog(getActivity(),
											R.string.user_rated_sucessufull);
						} else {
							DialogUtil.displayWarningFinishDialog(getActivity(),
									R.string.user_rated_unsucessufull);
						}
					} else if (response.getError() != null) {

						if (response.getError().getId() == 40) {

							System.out.println("AlertDialog operationInfoID=40");
							DialogUtil
									.displayWarningFinishDialog(getActivity(),
											R.string.user_rated_sucessufull);
						} else {
							DialogUtil.displayWarningFinishDialog(getActivity(),
									R.string.user_rated_unsucessufull);
						}
					}

					else {
						DialogUtil.displayWarningFinishDialog(getActivity(),
								R.string.communication_error_message);
					}
				}
			});
	}

	@Override
	public void onRateUserException(Exception exception) {
		PrepareRestUtil.removeRateUserHandler(this);

		if (getActivity() != null)
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DialogUtil.dismissProgressDialog(getActivity());
					DialogUtil.displayWarningDialog(getActivity(),
							R.string.communication_error_message);

				}
			});
	}

	@Override
	public void onUserInfoResponse(UserInfo userInfo) {
		PrepareRestUtil.removeUserInfoHandler(this);
		// Stored on the field before posting, because prepareUserInfo reads it on the UI thread.
		this.userInfo = userInfo;

		// update UI elements
		if (getActivity() != null)
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					prepareUserInfo();
				}
			});
	}

	@Override
	public void onUserInfoException(Exception exception) {
		PrepareRestUtil.removeUserInfoHandler(this);

		// update UI elements
		if (getActivity() != null)
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DialogUtil.dismissProgressDialog(getActivity());
					// Without user info the screen cannot be used, so this warning finishes it.
					DialogUtil.displayWarningFinishDialog(getActivity(),
							R.string.communication_error_message);

				}
			});

	}

	/**
	 * Builds the user line only when both name and score are present, e.g. "seller1" and "15" give
	 * "seller1 (15)", underlined and tappable to open that user's details. The article line is the
	 * label plus articleTitle, which must be non-null because its length is read below.
	 */
	private void prepareUserInfo() {

		final String userName = userInfo.getUserName();
		final String totalFeedbackScore = userInfo.getTotalFeedbackScore();

		if (userName != null && totalFeedbackScore != null) {
			String quote = userName + " (" + totalFeedbackScore + ")";
			SpannableStringBuilder quoteBuilder = new SpannableStringBuilder(
					quote);
			quoteBuilder.setSpan(new UnderlineSpan(), 0, quote.length(), 0);

			user_name.setText(quoteBuilder);

			user_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetworkService.isInternetNetworkEnabled(getActivity())) {
						Intent i = new Intent(getActivity(),
								UserDetailsFragmentActivity.class);

						i.putExtra("userName", userInfo.getUserName());
						startActivity(i);
					} else {
						DialogUtil.displayWarningDialog(getActivity(),
								R.string.no_network_message);
					}
				}
			});
		}

		// article name.
		String text = articleTitle;
		String quote = getResources().getString(R.string.rate_fragment_item_name)
				+ text;

		// The span starts where the title follows the label. With a 6-character label and the
		// title "Lamp", the span covers 6 to 10.
		int start_position = quote.length() - text.length();

		SpannableStringBuilder quoteBuilder = new SpannableStringBuilder(quote);
		quoteBuilder.setSpan(roboto_regular_span, start_position,
				start_position + text.length(), 0);
		quoteBuilder.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.manuf_purple_value_color)), start_position,
				start_position + text.length(), 0);

		item_name.setText(quoteBuilder);

		// The progress dialog is closed only after both views are filled.
		DialogUtil.dismissProgressDialog(getActivity());

	}

	@Override
	public void onResume() {

		// Closes any progress dialog still showing when the fragment comes back to the foreground.
		DialogUtil.dismissProgressDialog(getActivity());
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
