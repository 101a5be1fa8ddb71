/*
 * Fills a list with a profile header built from one UserInfo, followed by one row per rating from
 * a RatingList. getView uses the header layout for position 0 and the comment layout for every
 * other position. Both layouts share a single ViewHolder class, and which of its fields are filled
 * shows which layout a recycled view came from. Every bind reads the shared userInfo, ratingList,
 * typeface and context. Clicking a rater's underlined name starts a UserDetailsFragmentActivity
 * for that name when a network is connected, and shows a warning dialog otherwise.
 */
package com.synevio.android.kupindo.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.rating.Portal;
import com.synevio.android.kupindo.common.data.rating.RatingList;
import com.synevio.android.kupindo.common.data.user.UserInfo;
import com.synevio.android.kupindo.ui.UserDetailsFragmentActivity;
import com.synevio.android.network.util.NetworkService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adapter with one header row for the user's profile at position 0, followed by one row per rating
 * in ratingList.
 */
public class UserDetailsAdapter extends BaseAdapter {
	/**
	 * Supplies every header field, and getItem returns it for position 0.
	 */
	UserInfo userInfo;
	/**
	 * Sets the row count, and each rating row reads its element at position minus one.
	 */
	RatingList ratingList;
	/**
	 * Used for string, colour and asset resources, and it is the same object as activity.
	 */
	Context context;
	/**
	 * Set on every text view and button as it is looked up, so recycled rows already carry it.
	 */
	Typeface typeface;
	/**
	 * Only the rater link's click listener uses it, to check the network and to start an activity
	 * or show a dialog.
	 */
	Activity activity;

	/**
	 * Caches the looked-up views of one row. Header rows fill only the first group of fields and
	 * rating rows only the last group. So userName is null in a rating row's holder and
	 * ratingValue is null in a header's holder, which is what getView tests before reusing a view.
	 */
	static class ViewHolder {
		TextView userName;
		TextView userStatus;
		TextView memberSince;
		TextView lastSeen;

		TextView publicDataLabel;
		TextView memberSinceLabel;
		TextView lastSeenLabel;
		TextView ratingsLabel;
		TextView positiveLabel;
		TextView negativeLabel;

		Button userItemsBtn;
		Button questionUserBtn;
		Button userBuyMeBtn;

		TextView favouriteQuote;
		TextView aboutUser;
		TextView positiveRatingsCount;
		TextView negativeRatingsCount;

		TextView gradeCommentLabel;
		ImageView limundoLogo;
		TextView gradeDateLabel;
		TextView gradedByLabel;
		TextView ratingValue;
		TextView ratingDate;
		TextView ratedBy;
		TextView comment;
	}

	public UserDetailsAdapter(Context context, UserInfo userInfo, RatingList ratingList) {
		this.context = context;
		// The context must be an Activity, because the cast throws otherwise; the rater link below
		// starts activities and shows dialogs from it.
		this.activity = (Activity) context;
		this.userInfo = userInfo;
		this.ratingList = ratingList;
		// The font is loaded from assets once per adapter rather than on every getView call.
		this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
	}

	@Override
	public int getCount() {
		// Example: 3 ratings give 4 rows, where row 0 is the header and rows 1 to 3 are ratings.
		return ratingList.getRating().size() + 1; // User title header
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is always the header, so it maps to userInfo rather than to a rating.
		if (position == 0) {
			return userInfo;
		}

		// Row n shows rating n - 1, because row 0 is taken by the header.
		return ratingList.getRating().get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (position == 0) {
			// Both row layouts share one ViewHolder class. A recycled view is reused here only if
			// its holder has userName set, meaning it was inflated from the title layout. A
			// recycled rating row is inflated again instead.
			if (convertView == null || ((ViewHolder) convertView.getTag()).userName == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_details_title_layout, null);
				// A fresh holder is stored as the view's tag below, and the reuse checks in
				// getView read that tag from every recycled view.
				ViewHolder viewHolder = new ViewHolder();

				viewHolder.publicDataLabel = (TextView) convertView.findViewById(R.id.publicDataLabelText);
				viewHolder.publicDataLabel.setTypeface(typeface);

				viewHolder.memberSinceLabel = (TextView) convertView.findViewById(R.id.userMemberSinceLabelText);
				viewHolder.memberSinceLabel.setTypeface(typeface);

				viewHolder.lastSeenLabel = (TextView) convertView.findViewById(R.id.userLastSeenLabelText);
				viewHolder.lastSeenLabel.setTypeface(typeface);

				viewHolder.ratingsLabel = (TextView) convertView.findViewById(R.id.titleRatingsLabelText);
				viewHolder.ratingsLabel.setTypeface(typeface);

				viewHolder.positiveLabel = (TextView) convertView.findViewById(R.id.positiveGradesTextLabel);
				viewHolder.positiveLabel.setTypeface(typeface);

				viewHolder.negativeLabel = (TextView) convertView.findViewById(R.id.negativeGradesTextLabel);
				viewHolder.negativeLabel.setTypeface(typeface);

				viewHolder.userName = (TextView) convertView.findViewById(R.id.userNameText);
				viewHolder.userName.setTypeface(typeface);

				viewHolder.userStatus = (TextView) convertView.findViewById(R.id.userStatusText);
				viewHolder.userStatus.setTypeface(typeface);

				viewHolder.userItemsBtn = (Button) convertView.findViewById(R.id.userItemsButton);
				viewHolder.userItemsBtn.setTypeface(typeface);

				viewHolder.questionUserBtn = (Button) convertView.findViewById(R.id.userQuestionButton);
				viewHolder.questionUserBtn.setTypeface(typeface);

				viewHolder.userBuyMeBtn = (Button) convertView.findViewById(R.id.userBuyMeButton);
				viewHolder.userBuyMeBtn.setTypeface(typeface);

				viewHolder.memberSince = (TextView) convertView.findViewById(R.id.userMemberSinceValueText);
				viewHolder.memberSince.setTypeface(typeface);

				viewHolder.lastSeen = (TextView) convertView.findViewById(R.id.userLastSeenValueText);
				viewHolder.lastSeen.setTypeface(typeface);

				viewHolder.favouriteQuote = (TextView) convertView.findViewById(R.id.usersFavQuoteText);
				viewHolder.favouriteQuote.setTypeface(typeface);

				viewHolder.aboutUser = (TextView) convertView.findViewById(R.id.usersAboutText);
				viewHolder.aboutUser.setTypeface(typeface);

				viewHolder.positiveRatingsCount = (TextView) convertView.findViewById(R.id.numberOfPositiveGrades);
				viewHolder.positiveRatingsCount.setTypeface(typeface);

				viewHolder.negativeRatingsCount = (TextView) convertView.findViewById(R.id.numberOfNegativeGrades);
				viewHolder.negativeRatingsCount.setTypeface(typeface);

				convertView.setTag(viewHolder);
			}
			// Whether the view was just inflated or recycled, the holder comes from its tag, so
			// the code below only sets values.
			final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			// Set username and status
			viewHolder.userName.setText(userInfo.getUserName() + " (" + userInfo.getTotalFeedbackScore() + ")");

			// getStatus must not be null. A status of "0" is not written to the status view.
			if (!userInfo.getStatus().equals("0")) {
				viewHolder.userStatus.setText(userInfo.getStatus());
			}

			// Registration and last activity dates arrive as year-month-day hour:minute and are
			// shown as day.month.year hour:minute.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			SimpleDateFormat myTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");

			// A date that fails to parse, including a missing one, is logged and shown as an empty
			// value rather than stopping the row.
			String regDate = userInfo.getRegistrationDate();

			try {
				Date myRegDate = dateFormat.parse(regDate);
				regDate = myTimeFormat.format(myRegDate);
			} catch (Exception e) {
				e.printStackTrace();
				regDate = "";
			}

			String lastActivity = userInfo.getLastActivity();

			try {
				Date myLastAct = dateFormat.parse(lastActivity);
				lastActivity = myTimeFormat.format(myLastAct);
			} catch (Exception e) {
				e.printStackTrace();
				lastActivity = "";
			}

			// The leading space separates the value from its label in the layout.
			viewHolder.memberSince.setText(" " + regDate);
			viewHolder.lastSeen.setText(" " + lastActivity);

			if (userInfo.getFavoriteQuote() != null && !userInfo.getFavoriteQuote().equals("")) {
				String quotePattern = userInfo.getFavoriteQuote();
				String quoteMessage = context.getResources().getString(R.string.user_favourite_quote_label_text) + " " + quotePattern;
				// The quote follows the label and one space, so indexOf finds where it starts. The
				// italic and colour spans both cover exactly the quote's length from there.
				int startIndex = quoteMessage.indexOf(quotePattern);

				// Example: with a label of length L, the message is the label, a space and the
				// quote, so startIndex is L + 1 and both spans run from L + 1 to L + 1 plus the
				// quote length.
				SpannableStringBuilder quoteBuilder = new SpannableStringBuilder(quoteMessage);
				StyleSpan style = new StyleSpan(Typeface.ITALIC);
				quoteBuilder.setSpan(style, startIndex, quotePattern.length() + startIndex, 0);

				quoteBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.manuf_purple_value_color)), startIndex, quotePattern.length() + startIndex, 0);
				viewHolder.favouriteQuote.setText(quoteBuilder);
			} else {
				// A null or empty quote shows the bare label, which also replaces any quote a
				// recycled header showed before.
				viewHolder.favouriteQuote.setText(context.getResources().getString(R.string.user_favourite_quote_label_text));
			}

			// The colour span starts where the about text begins after the label and a space,
			// found with indexOf as for the quote; unlike the quote, no italic span is added.
			if (userInfo.getAboutMember() != null && !userInfo.getAboutMember().equals("")) {

				String aboutPattern = userInfo.getAboutMember();
				String aboutMessage = context.getResources().getString(R.string.user_about_label_text) + " " + aboutPattern;
				int startIndex = aboutMessage.indexOf(aboutPattern);

				SpannableStringBuilder aboutBuilder = new SpannableStringBuilder(aboutMessage);
				aboutBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.manuf_purple_value_color)), startIndex, aboutPattern.length() + startIndex - 1, 0);

				viewHolder.aboutUser.setText(aboutBuilder);
			}

			// Both counts are passed straight from userInfo to setText.
			viewHolder.positiveRatingsCount.setText(userInfo.getPositiveFeedbackScore());
			viewHolder.negativeRatingsCount.setText(userInfo.getNegativeFeedbackScore());
		} else {
			// The same check for rating rows: reuse only a view whose holder has ratingValue set,
			// meaning it came from the comment layout.
			if (convertView == null || ((ViewHolder) convertView.getTag()).ratingValue == null) {
				// A rating row gets the comment layout; its labels and values take the shared
				// typeface, while the logo image is only looked up.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_comment_detail, null);
				ViewHolder viewHolder = new ViewHolder();

				viewHolder.gradeCommentLabel = (TextView) convertView.findViewById(R.id.opinionLabelText);
				viewHolder.gradeCommentLabel.setTypeface(typeface);

				viewHolder.gradeDateLabel = (TextView) convertView.findViewById(R.id.opinionDateLabelText);
				viewHolder.gradeDateLabel.setTypeface(typeface);

				viewHolder.gradedByLabel = (TextView) convertView.findViewById(R.id.opinionByLabelText);
				viewHolder.gradedByLabel.setTypeface(typeface);

				viewHolder.limundoLogo = (ImageView) convertView.findViewById(R.id.limundoLogo);

				viewHolder.ratingValue = (TextView) convertView.findViewById(R.id.opinionValueText);
				viewHolder.ratingValue.setTypeface(typeface);

				viewHolder.ratingDate = (TextView) convertView.findViewById(R.id.opinionDateValueText);
				viewHolder.ratingDate.setTypeface(typeface);

				viewHolder.ratedBy = (TextView) convertView.findViewById(R.id.opinionByValueText);
				viewHolder.ratedBy.setTypeface(typeface);

				viewHolder.comment = (TextView) convertView.findViewById(R.id.commentLabelText);
				viewHolder.comment.setTypeface(typeface);

				convertView.setTag(viewHolder);
			}
			// Each rating row below reads the element at position - 1; for example, position 1
			// shows the first rating.
			final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			// Portal 1 marks ratings coming from Limundo
			if (Integer.parseInt(ratingList.getRating().get(position - 1).getPortal()) == Portal.LIMUNDO.getValue()) {
				// getPortal must hold a decimal integer, or parseInt throws while the row is
				// bound. Visibility is set in both branches because a recycled row may still show
				// the logo of the rating it showed before.
				viewHolder.limundoLogo.setVisibility(View.VISIBLE);
			} else {
				viewHolder.limundoLogo.setVisibility(View.GONE);
			}

			// Grade name and date are shown as received; unlike the header dates, the rating date
			// is not reformatted.
			viewHolder.ratingValue.setText(ratingList.getRating().get(position - 1).getRatingGradeName());
			viewHolder.ratingDate.setText(ratingList.getRating().get(position - 1).getRatingDate());

			SpannableStringBuilder quoteBuilder = new SpannableStringBuilder(ratingList.getRating().get(position - 1).getUserCommentedName());
			// The underline covers the whole rater name, marking it as the clickable link set up
			// below.
			quoteBuilder.setSpan(new UnderlineSpan(), 0, ratingList.getRating().get(position - 1).getUserCommentedName().length(), 0);
			viewHolder.ratedBy.setText(quoteBuilder);
			// The name is copied into a final local so the click listener can use it after getView
			// returns.
			final String un = ratingList.getRating().get(position - 1).getUserCommentedName();
			// Each bind replaces the previous listener, so a recycled row opens the rater of the
			// rating it now shows, not the one it showed before.
			viewHolder.ratedBy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a network connection, a warning dialog is shown instead of opening
					// the rater's details.
					if (NetworkService.isInternetNetworkEnabled(activity)) {
						Intent i = new Intent(activity, UserDetailsFragmentActivity.class);
						// The rater's details open in a new UserDetailsFragmentActivity, with the
						// name passed under "userName".
						i.putExtra("userName", un);
						activity.startActivity(i);
					} else {
						DialogUtil.displayWarningDialog(activity, R.string.no_network_message);
					}
				}
			});

			// Null or empty comments clear the view. Otherwise the comment text after the label is
			// coloured.
			if (ratingList.getRating().get(position - 1).getComment() != null && !ratingList.getRating().get(position - 1).getComment().equals("")) {
				String commentPattern = ratingList.getRating().get(position - 1).getComment();
				String commentMessage = context.getResources().getString(R.string.comment_label_text_view) + " " + commentPattern;
				int startIndex = commentMessage.indexOf(commentPattern);

				SpannableStringBuilder aboutBuilder = new SpannableStringBuilder(commentMessage);
				aboutBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.manuf_purple_value_color)), startIndex, commentPattern.length() + startIndex, 0);

				viewHolder.comment.setText(aboutBuilder);
			} else {
				// Clearing the text keeps a recycled row from showing the comment of the rating it
				// showed before.
				viewHolder.comment.setText("");
			}
		}

		// The returned view is either the recycled one or a newly inflated one, and in both cases
		// it carries its holder in the tag.
		return convertView;
	}
}
