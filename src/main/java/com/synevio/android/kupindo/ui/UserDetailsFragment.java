/*
 * Shows one user's details above a paged list of that user's ratings, 20 per page, optionally
 * limited to positive or negative ones. Each page request goes through callGetRatingListService,
 * which registers this fragment as the rating handler. The reply then arrives at
 * onRatingListResponse or onRatingListException, and each of those unregisters the handler. Before
 * every request the page state (currentPage, startElementNumber) is saved in the previous* fields.
 * It is restored if the request fails or the page comes back empty. UI work in the callbacks is
 * posted to the UI thread, where the adapter is rebuilt and refreshPagingInfo recomputes the
 * paging text and button visibility.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.rating.RatingGrade;
import com.synevio.android.kupindo.common.data.rating.RatingList;
import com.synevio.android.kupindo.common.data.user.UserInfo;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.RatingListHandler;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.UserDetailsAdapter;
import com.synevio.android.network.util.NetworkService;

/**
 * User details screen. It displays the information about a
 * particular user together with the paged ratings (comments) for that user.
 * <p/>
 * The shown ratings can be limited to positive or negative ones.
 */
public class UserDetailsFragment extends BaseFragment implements RatingListHandler {

	public final static String USER_INFO = "userInfo";
	public final static String USER_COMMENTS = "userComments";

	ListView userDetailsList;

	UserInfo userInfo;

	RatingList ratingList;

	/**
	 * Page size, used both as the request size and for the page arithmetic; both list-size fields
	 * start at one full page.
	 */
	private final int USER_RATING_ITEMS = 20;
	private int previousRatingListSize = USER_RATING_ITEMS;
	private int latestRatingListSize = USER_RATING_ITEMS;

	/**
	 * The buttons keep startElementNumber equal to (currentPage - 1) * 20 + 1, so page 3 starts at
	 * 41.
	 */
	private int currentPage = 1;
	private int previousPage = currentPage;
	private int startElementNumber = 1;
	private int previousStartElementNumber = 1;

	private int commentCount = 0;

	/**
	 * Stays true until the first successful reply. A failure before then shows the dialog that
	 * finishes the screen; later failures show only a plain warning.
	 */
	private boolean shouldUseFinishDialog = Boolean.TRUE;

	TextView pagingText;
	ImageButton previousPageTV;
	ImageButton nextPageTV;

	private RatingGrade ratingGrade = RatingGrade.ALL;

	private static final String TAG = UserDetailsFragment.class
			.getSimpleName();

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.user_details_fragment, container, false);

		previousPageTV = (ImageButton) view.findViewById(R.id.commentsPreviousPage);
		nextPageTV = (ImageButton) view.findViewById(R.id.commentsNextPage);
		pagingText = (TextView) view.findViewById(R.id.pagingText);

		previousPageTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Page 1 has no previous page; refreshPagingInfo also hides this button there.
				if (currentPage != 1) {
					System.out.println("Going to page " + (currentPage - 1));
					// Saved so a failed or empty reply can roll the page back.
					previousPage = currentPage;
					previousStartElementNumber = startElementNumber;

					startElementNumber = startElementNumber - USER_RATING_ITEMS;
					currentPage--;

					// Closes any open progress dialog before callGetRatingListService opens a new
					// one.
					if (DialogUtil.isProgressDialogShowing()) {
						DialogUtil.dismissProgressDialog(getActivity());
					}
					callGetRatingListService();
				}
			}
		});

		nextPageTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// There is no upper bound check here. The button is hidden once currentPage * 20
				// reaches commentCount, and an empty reply rolls the page back.
				System.out.println("Going to page " + (currentPage + 1));
				previousPage = currentPage;
				previousStartElementNumber = startElementNumber;

				startElementNumber = startElementNumber + USER_RATING_ITEMS;
				currentPage++;

				if (DialogUtil.isProgressDialogShowing()) {
					DialogUtil.dismissProgressDialog(getActivity());
				}
				callGetRatingListService();
			}
		});

		// The USER_INFO argument must be set before the view is created. Its feedback scores must
		// be numeric strings, or parseInt below throws NumberFormatException.
		userInfo = (UserInfo) getArguments().getSerializable(USER_INFO);

		//get user's number of rating items
		commentCount = Integer.parseInt(userInfo.getPositiveFeedbackScore()) +
				Integer.parseInt(userInfo.getNegativeFeedbackScore());
		
		setTitle(getActivity().getResources().getString(R.string.user_details_screen_title) + " " + userInfo.getUserName());

		userDetailsList = (ListView) view.findViewById(R.id.userDetailsList);

		if (DialogUtil.isProgressDialogShowing()) {
			DialogUtil.dismissProgressDialog(getActivity());
		}

		// First load of page 1 with the current grade.
		callGetRatingListService();

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		sendScreenName(activity.getResources().getString(R.string.user_details_ga_title));
	}

	private void callGetRatingListService() {
		if (NetworkService.isInternetNetworkEnabled(getActivity())) {
			// Shows the progress dialog and registers the handler before the request so the reply
			// can reach this fragment. Without a network, the screen is finished through the
			// warning dialog instead.
			DialogUtil.showProgressDialog(getActivity());
			System.out.println("userInfo.getUserId() = " + userInfo.getUserId());
			PrepareRestUtil.addRatingListHandler(this);
			PrepareRestUtil.getRatingList(Integer.parseInt(userInfo.getUserId()), USER_RATING_ITEMS, currentPage, null, ratingGrade, null);

		} else {
			DialogUtil.displayWarningFinishDialog(getActivity(), R.string.no_network_message);
		}
	}

	/**
	 * Changes content and visibility of paging (of comment list and paging buttons)
	 */
	private void refreshPagingInfo() {
		// With 45 comments: page 1 gives "1-20 od 45" because 20 < 45, page 2 gives "21-40 od 45",
		// and page 3 falls to the last branch because 60 >= 45, giving "41-45 od 45".
		if (commentCount == 0) {
			pagingText.setText("0-" + commentCount + " od " + commentCount);
		} else if (currentPage * USER_RATING_ITEMS < commentCount) {
			pagingText.setText(startElementNumber + "-" + (currentPage * latestRatingListSize) + " od " + commentCount);
		} else {
			pagingText.setText(startElementNumber + "-" + commentCount + " od " + commentCount);
		}
		if (currentPage == 1) {
			previousPageTV.setVisibility(View.GONE);
		} else {
			previousPageTV.setImageResource(R.drawable.comments_previous);
			previousPageTV.setVisibility(View.VISIBLE);
		}
		// The next button disappears on the page that reaches or passes commentCount, for example
		// page 3 of 45.
		if (currentPage * USER_RATING_ITEMS >= commentCount) {
			nextPageTV.setVisibility(View.GONE);
		} else {
			nextPageTV.setImageResource(R.drawable.comments_next);
			nextPageTV.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRatingListResponse(RatingList ratingList) {

		// Unregistered first, so the handler is no longer registered for later replies.
		PrepareRestUtil.removeRatingListHandler(this);
		shouldUseFinishDialog = Boolean.FALSE;

		Log.d(TAG, "ratingList recieved. size = " + ratingList.getRating().size());

		// The total is recomputed for the active grade so paging reflects the filtered count. For
		// example, positive 30 and negative 5 give 35 for ALL, 30 for POSITIVE and 5 for NEGATIVE.
		if (ratingGrade == RatingGrade.ALL) {
			commentCount = Integer.parseInt(userInfo.getPositiveFeedbackScore()) +
					Integer.parseInt(userInfo.getNegativeFeedbackScore());
		} else if (ratingGrade == RatingGrade.POSITIVE) {
			commentCount = Integer.parseInt(userInfo.getPositiveFeedbackScore());
		} else {
			commentCount = Integer.parseInt(userInfo.getNegativeFeedbackScore());
		}

		previousRatingListSize = latestRatingListSize;
		latestRatingListSize = ratingList.getRating().size();
		int latestRatingListSize = this.latestRatingListSize;
		// An empty page keeps the old ratings and restores the page that was shown before the
		// request. For example, a step from page 2 to 3 that returns 0 items goes back to page 2
		// starting at 21.
		if (this.latestRatingListSize != 0) {
			this.ratingList = ratingList;
		} else { // go to previous page
			this.latestRatingListSize = previousRatingListSize;
			currentPage = previousPage;
			startElementNumber = previousStartElementNumber;
		}

		// A detached fragment has no activity, so only the state is updated and the UI is left as
		// it is.
		if (getActivity() != null) {
			// The reply may arrive off the main thread, so the dialog and view updates are posted
			// to the UI thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtil.dismissProgressDialog(getActivity());
					displayUsersInfoAndRatings();
					refreshPagingInfo();
				}
			});
		}
	}

	@Override
	public void onRatingListException(final Exception exception) {
		PrepareRestUtil.removeRatingListHandler(this);
		exception.printStackTrace();
		// Restores the page that was shown before the failed request.
		currentPage = previousPage;
		startElementNumber = previousStartElementNumber;

		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtil.dismissProgressDialog(getActivity());

					if (shouldUseFinishDialog) {
						DialogUtil.displayWarningFinishDialog(getActivity(), R.string.communication_error_message);
					} else {
						DialogUtil.displayWarningDialog(getActivity(), R.string.communication_error_message);
					}
				}
			});
		}
	}

	/**
	 * A new adapter is built from userInfo and the ratings on each call; an empty RatingList
	 * stands in when nothing has been loaded yet.
	 */
	private void displayUsersInfoAndRatings() {
		if (null == ratingList) ratingList = new RatingList();
		UserDetailsAdapter adapter = new UserDetailsAdapter(getActivity(), userInfo, ratingList);
		userDetailsList.setAdapter(adapter);
	}
	
	/**
	 * Shows either positive or negative ratings based on 
	 * what user clicked on.
	 * @param ratingType grade of the ratings to show
	 */
	public void displayOnlyPositiveOrNegativeRatings(RatingGrade ratingType) {
		
		// Picking the grade already shown does nothing.
		if(ratingGrade != ratingType) {
			
			// A grade with a nonzero score resets paging to page 1, clears the list and reloads. A
			// zero score shows a warning and keeps the current grade and page.
			if(ratingType == RatingGrade.NEGATIVE && Integer.parseInt(userInfo.getNegativeFeedbackScore()) != 0) {
				currentPage = 1;
				startElementNumber = 1;
				previousStartElementNumber = 1;
				ratingList = new RatingList();
				this.ratingGrade = ratingType;
				
				if (DialogUtil.isProgressDialogShowing()) {
					DialogUtil.dismissProgressDialog(getActivity());
				}
				callGetRatingListService();
				
			} else if(ratingType == RatingGrade.NEGATIVE && Integer.parseInt(userInfo.getNegativeFeedbackScore()) == 0) {
				DialogUtil.displayWarningDialog(getActivity(), R.string.user_has_no_negative_comments);
			}
			
			// Same reset and reload as the negative branch, applied to positive ratings.
			if(ratingType == RatingGrade.POSITIVE && Integer.parseInt(userInfo.getPositiveFeedbackScore()) != 0) {
				currentPage = 1;
				startElementNumber = 1;
				previousStartElementNumber = 1;
				ratingList = new RatingList();
				this.ratingGrade = ratingType;
				
				if (DialogUtil.isProgressDialogShowing()) {
					DialogUtil.dismissProgressDialog(getActivity());
				}
				callGetRatingListService();
				
			} else if(ratingType == RatingGrade.POSITIVE && Integer.parseInt(userInfo.getPositiveFeedbackScore()) == 0) {
				DialogUtil.displayWarningDialog(getActivity(), R.string.user_has_no_positive_comments);
			}
			
		}
	}

}
