/*
 * Shows a list of messages as rows with a direction icon, the other party's name, a title that is
 * bold unless read, the date and the article title. Tapping a row marks it read and opens
 * MessageDetailsFragmentActivity for a result. Deleting goes through a ConfirmationDialog that
 * shows a progress dialog and asks PrepareRestUtil to delete by message id. Below API 11 each row
 * is inflated fresh and has a delete button. Newer devices recycle rows through ViewHolder and
 * reveal a remove text by swiping. Which row is swiped is kept in swipedPosition, which getView,
 * the swipe callback and the dialog all share.
 */
package com.synevio.android.kupindo.ui.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.message.IsRead;
import com.synevio.android.kupindo.common.data.message.Message;
import com.synevio.android.kupindo.common.data.message.Sent;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.ui.ArticleFragment;
import com.synevio.android.kupindo.ui.MessageDetailsFragmentActivity;
import com.synevio.android.kupindo.utils.NavigationEnumUtil;
import com.synevio.android.network.util.NetworkService;

import java.io.Serializable;
import java.util.List;

/**
 * Items come from the list passed to the constructor; getCount and getItem read that list directly
 * instead of ArrayAdapter's own copy.
 */
public class MessagesListAdapter extends ArrayAdapter<Message> {

	/**
	 * Tri-state flag: null means no "messageType" extra is sent; true or false is passed through
	 * as that extra.
	 */
	Boolean isSendTypeMessage;
	private int layoutResourceId;
	private Activity activity;
	/**
	 * This is the same list handed to super. Changes to it, such as the read flag set on tap, show
	 * on screen only after notifyDataSetChanged.
	 */
	private List<Message> messages = null;
	private Context context;

	private Typeface roboto_light;
	private Typeface roboto_regular;
	private Typeface roboto_bold;
	private int minHeight;
	private LayoutInflater inflater = null;

	public MessagesListAdapter(Activity context, int layoutResourceId,
			List<Message> messages, Boolean isSendTypeMessage) {
		super(context, layoutResourceId, messages);
		this.layoutResourceId = layoutResourceId;
		this.activity = context;
		this.isSendTypeMessage = isSendTypeMessage;
		this.context = context;
		this.messages = messages;

		// The inflater and the three asset typefaces are created once per adapter, so binding a
		// row never reloads a font file.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		roboto_bold = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Bold.ttf");
		roboto_light = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Light.ttf");
		roboto_regular = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Regular.ttf");

	}

	// Position of the row swiped open to show its remove action, -1 if none
	private int swipedPosition = -1;

	/**
	 * Holder stored in the row's tag so a recycled row can skip findViewById. Only the API 11+
	 * path uses it.
	 */
	static class ViewHolder {
		ImageView sentOrReceived;
		TextView messageTitle;
		TextView messageDate;
		TextView messageItem;
		TextView messageUser;
		TextView messageUserLabel;
		TextView removeText;
		RelativeLayout backgroundContainer;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Message getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The string message id is parsed as a long, so "1234" gives 1234. A null or non-numeric
		// id throws NumberFormatException. The same value is sent as the "messageId" extra.
		return Long.parseLong(getItem(position).getMessageId());
	}

	@SuppressLint({ "NewApi", "CutPasteId" })
	@Override
	public View getView(final int position, View row, ViewGroup parent) {

		// Listeners capture this copy. They are reattached on every bind, so a recycled row always
		// acts on the position it currently shows.
		final int pos = position;
		// Swiping relies on view alpha/translation (API 11+); older devices get a delete button
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

			// The old-API path ignores the recycled view and inflates a new row each call, so
			// nothing is carried over from a previous binding.
			row = inflater.inflate(layoutResourceId, null);
			ViewNoSwipe message_view_no_swipe = new ViewNoSwipe();

			row.setClickable(false);
			row.setEnabled(false);

			message_view_no_swipe.deleteMessage = (Button) row
					.findViewById(R.id.delete_message_from_list_btn);
			message_view_no_swipe.deleteMessage
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							new ConfirmationDialog(activity,
									R.string.delete_message_dialog_text,
									R.color.rate_negative_dialog_background) {

								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.confirmation_dialog_negative_button:
										dismiss();
										break;

									case R.id.confirmation_dialog_positive_button:
										// Without a network connection the positive button only
										// closes the dialog and nothing is deleted.
										if (NetworkService
												.isInternetNetworkEnabled(activity)) {
											dismiss();
											DialogUtil
													.showProgressDialog(activity);
											// The id is parsed as an int here, so an id above
											// Integer.MAX_VALUE throws. The progress dialog shown
											// just above is never dismissed in this class.
											PrepareRestUtil
													.getMessageDeletion(Integer
															.parseInt(messages.get(
																	pos)
																	.getMessageId()));
										} else {
											dismiss();
										}
										break;

									default:
										break;
									}
								}
							};

						}
					});

			message_view_no_swipe.messageDetailsContainer = (LinearLayout) row
					.findViewById(R.id.messageDetailsContainer);

			message_view_no_swipe.messageDetailsContainer
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = new Intent(context,
									MessageDetailsFragmentActivity.class);

							// Mark the opened message as read

							messages.get(pos).setIsRead("1");
							notifyDataSetChanged();
							i.putExtra("messageId", getItemId(pos));

							// When the flag is null only "messageId" is sent; "messageType" and
							// "messageObject" are both skipped on this path.
							if (isSendTypeMessage != null) {
								if (isSendTypeMessage) {
									i.putExtra("messageType", true);
								} else {
									i.putExtra("messageType", false);
								}

								i.putExtra("messageObject",
										(Serializable) messages.get(pos));
							}
							// Started for a result under the messaging request code, so the
							// hosting activity can match the reply to this screen.
							activity.startActivityForResult(
									i,
									NavigationEnumUtil.MESSAGING_ACTIVITY_REQUEST
											.getRequestType());
						}
					});
			message_view_no_swipe.messageDate = (TextView) row
					.findViewById(R.id.messageDateValueTextView);
			message_view_no_swipe.sentOrReceived = (ImageView) row
					.findViewById(R.id.sentOrReceivedIndicator);
			message_view_no_swipe.messageTitle = (TextView) row
					.findViewById(R.id.messageTitleText);

			message_view_no_swipe.messageItem = (TextView) row
					.findViewById(R.id.messageItemValueTextView);
			message_view_no_swipe.messageUser = (TextView) row
					.findViewById(R.id.messageUserValueTextView);

			message_view_no_swipe.messageUserLabel = (TextView) row
					.findViewById(R.id.messageUserLabelTextView);

			// BY_ME shows the msg_received icon with the receiver's name; TO_ME shows msg_sent
			// with the sender's name. Any other value leaves the icon and name views as they were.
			// A null getSent() throws NullPointerException.
			if (messages.get(position).getSent().intValue() == Sent.BY_ME
					.getValue()) {
				message_view_no_swipe.sentOrReceived
						.setImageResource(R.drawable.msg_received);

				message_view_no_swipe.messageUser.setText(messages
						.get(position).getReceiver());
				message_view_no_swipe.messageUserLabel.setText(activity
						.getResources().getString(
								R.string.message_user_label_tv_received)
						+ " ");

			} else if (messages.get(position).getSent().intValue() == Sent.TO_ME
					.getValue()) {
				message_view_no_swipe.sentOrReceived
						.setImageResource(R.drawable.msg_sent);

				message_view_no_swipe.messageUser.setText(messages
						.get(position).getSender());
				message_view_no_swipe.messageUserLabel.setText(activity
						.getResources().getString(
								R.string.message_user_label_tv_sent)
						+ " ");

			}

			message_view_no_swipe.messageTitle
					.setText(messages.get(position).getTitle());
			// The read flag is a string parsed as an int, so a null or non-numeric value throws.
			// Only a value equal to IsRead.READ gets the regular title font; every other value is
			// bold.
			if (Integer.parseInt(messages.get(position).getIsRead()) == IsRead.READ.getValue()) {

				message_view_no_swipe.messageTitle
						.setTypeface(Typeface.DEFAULT);
			} else {
				message_view_no_swipe.messageTitle
						.setTypeface(Typeface.DEFAULT_BOLD);
			}
			message_view_no_swipe.messageDate.setText(" "
					+ messages.get(position).getDateTime());
			// A null article title clears the item view.
			if (messages.get(position).getArticleTitle() != null) {

				message_view_no_swipe.messageItem.setText(" "
						+ messages.get(position).getArticleTitle());
			} else {
				message_view_no_swipe.messageItem.setText("");
			}

			// Fonts are applied on every call here because this path always works on a freshly
			// inflated row.
			message_view_no_swipe.messageDate.setTypeface(roboto_light);
			message_view_no_swipe.messageItem.setTypeface(roboto_regular);
			message_view_no_swipe.messageUser.setTypeface(roboto_regular);

		} else {

			System.err.println("swipedPosition = " + swipedPosition);

			// A recycled view may still carry the fade and offset of an earlier swipe. So every
			// row except the swiped one gets its background reset to alpha 1 and translation 0.
			// For example, with swipedPosition 3, rows 0–2 and 4+ snap back while row 3 stays
			// shifted, keeping its remove text exposed.
			if (position != swipedPosition) {

				if (row == null) {

					row = inflater.inflate(layoutResourceId, null);

					ViewHolder viewHolder = new ViewHolder();

					viewHolder.sentOrReceived = (ImageView) row
							.findViewById(R.id.sentOrReceivedIndicator);
					viewHolder.messageTitle = (TextView) row
							.findViewById(R.id.messageTitleText);
					viewHolder.messageDate = (TextView) row
							.findViewById(R.id.messageDateValueTextView);
					viewHolder.messageItem = (TextView) row
							.findViewById(R.id.messageItemValueTextView);
					viewHolder.messageUser = (TextView) row
							.findViewById(R.id.messageUserValueTextView);
					viewHolder.removeText = (TextView) row
							.findViewById(R.id.removeText);

					viewHolder.messageUserLabel = (TextView) row
							.findViewById(R.id.messageUserLabelTextView);
					viewHolder.backgroundContainer = (RelativeLayout) row
							.findViewById(R.id.backgroundContainer);

					// These fonts are set only when the row is created. The title's typeface is
					// replaced on every bind below according to the read flag.
					viewHolder.messageTitle.setTypeface(roboto_bold);
					viewHolder.messageDate.setTypeface(roboto_light);
					viewHolder.messageItem.setTypeface(roboto_regular);
					viewHolder.messageUser.setTypeface(roboto_regular);
					row.setTag(viewHolder);
				}
				RelativeLayout backgroundLayout = (RelativeLayout) row
						.findViewById(R.id.backgroundContainer);

				backgroundLayout.setAlpha(1);
				backgroundLayout.setTranslationX(0);

			} else {
				// For the swiped row an existing view is reused as is, leaving its translation and
				// alpha where the swipe put them.
				if (row == null) {

					row = inflater.inflate(layoutResourceId, null);

					ViewHolder viewHolder = new ViewHolder();

					viewHolder.sentOrReceived = (ImageView) row
							.findViewById(R.id.sentOrReceivedIndicator);
					viewHolder.messageTitle = (TextView) row
							.findViewById(R.id.messageTitleText);
					viewHolder.messageDate = (TextView) row
							.findViewById(R.id.messageDateValueTextView);
					viewHolder.messageItem = (TextView) row
							.findViewById(R.id.messageItemValueTextView);
					viewHolder.messageUser = (TextView) row
							.findViewById(R.id.messageUserValueTextView);
					viewHolder.removeText = (TextView) row
							.findViewById(R.id.removeText);

					viewHolder.messageUserLabel = (TextView) row
							.findViewById(R.id.messageUserLabelTextView);
					viewHolder.backgroundContainer = (RelativeLayout) row
							.findViewById(R.id.backgroundContainer);

					viewHolder.messageTitle.setTypeface(roboto_bold);
					viewHolder.messageDate.setTypeface(roboto_light);
					viewHolder.messageItem.setTypeface(roboto_regular);
					viewHolder.messageUser.setTypeface(roboto_regular);
					row.setTag(viewHolder);
				}
			}

			// Both branches above guarantee a tagged row: either it was just inflated and tagged,
			// or it is a recycled view that was tagged earlier.
			ViewHolder holder = (ViewHolder) row.getTag();

			if (messages.get(position).getSent().intValue() == Sent.BY_ME
					.getValue()) {
				holder.sentOrReceived.setImageResource(R.drawable.msg_received);

				holder.messageUser.setText(messages.get(position).getReceiver());
				holder.messageUserLabel.setText(activity.getResources()
						.getString(R.string.message_user_label_tv_received)
						+ " ");

			} else if (messages.get(position).getSent().intValue() == Sent.TO_ME
					.getValue()) {
				holder.sentOrReceived.setImageResource(R.drawable.msg_sent);

				holder.messageUser.setText(messages.get(position).getSender());
				holder.messageUserLabel.setText(activity.getResources()
						.getString(R.string.message_user_label_tv_sent)
						+ " ");

			}

			holder.messageTitle.setText(messages.get(position).getTitle());
			if (Integer.parseInt(messages.get(position).getIsRead()) == IsRead.READ.getValue()) {

				holder.messageTitle.setTypeface(Typeface.DEFAULT);
			} else {
				holder.messageTitle.setTypeface(Typeface.DEFAULT_BOLD);
			}
			holder.messageDate.setText(" "
					+ messages.get(position).getDateTime());
			if (messages.get(position).getArticleTitle() != null) {

				holder.messageItem.setText(" "
						+ messages.get(position).getArticleTitle());
			} else {
				holder.messageItem.setText("");
			}

			// The click listener is replaced on every bind, so the dialog always deletes the
			// message at the row's current position.
			holder.removeText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					new ConfirmationDialog(activity,
							R.string.delete_message_dialog_text,
							R.color.rate_negative_dialog_background) {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.confirmation_dialog_negative_button:
								dismiss();
								// Cancel clears the swipe and rebinds. The row then takes the
								// non-swiped branch, whose background reset slides it back.
								swipedPosition = -1;
								notifyDataSetChanged();
								break;

							case R.id.confirmation_dialog_positive_button:

								dismiss();
								// A progress dialog that is already visible is closed first so
								// only one is on screen. Unlike cancel, this leaves swipedPosition
								// unchanged.
								if (DialogUtil.isProgressDialogShowing()) {
									DialogUtil.dismissProgressDialog(activity);
								}
								DialogUtil.showProgressDialog(activity);
								PrepareRestUtil.getMessageDeletion(Integer
										.parseInt(messages.get(pos).getMessageId()));

								break;

							default:
								break;
							}
						}
					};

				}
			});

			// Tapping marks the message read and refreshes the list. It then sends the id, article
			// id and receiver details. "messageObject" is added whether or not the flag is null.
			holder.backgroundContainer
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = new Intent(context,
									MessageDetailsFragmentActivity.class);
							
							messages.get(pos).setIsRead("1");
							notifyDataSetChanged();
							
							i.putExtra("messageId", getItemId(pos));
							i.putExtra("articleId", getItem(pos)
									.getArticleId());
							i.putExtra(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME,
									getItem(pos).getReceiver());
							i.putExtra(ArticleFragment.BUNDLE_KEY_RECEIVER_ID,
									getItem(pos).getReceiverId());
							if (isSendTypeMessage != null) {
								if (isSendTypeMessage) {
									i.putExtra("messageType", true);
								} else {
									i.putExtra("messageType", false);
								}
							}
							i.putExtra("messageObject",
									(Serializable) messages.get(pos));
							activity.startActivityForResult(
									i,
									NavigationEnumUtil.MESSAGING_ACTIVITY_REQUEST
											.getRequestType());

						}
					});

			RelativeLayout backgroundLayout = (RelativeLayout) row
					.findViewById(R.id.backgroundContainer);
			// A new swipe listener replaces the old one on every bind. canDismiss accepts any
			// swipe. onDismiss stores this row as the single swiped position, so swiping row 2
			// after row 5 sets 2, and the refresh then resets row 5's background.
			backgroundLayout
					.setOnTouchListener(new SwipeDismissTouchListener(
							backgroundLayout, holder.removeText,
							null,
							new SwipeDismissTouchListener.DismissCallbacks() {

								public boolean canDismiss(Object token) {
									return true;
								}

								public void onDismiss(View view, Object token,
										Boolean isDismissed) {

									swipedPosition = pos;
									notifyDataSetChanged();
								}
							}));

		}
		return row;
	}

	/**
	 * Holds the views for the old-API path. It lives only for one getView call and is never stored
	 * as a tag.
	 */
	static class ViewNoSwipe {
		ImageView sentOrReceived;
		Button deleteMessage;
		TextView messageTitle;
		TextView messageDate;
		TextView messageItem;
		TextView messageUser;
		TextView messageUserLabel;
		LinearLayout messageDetailsContainer;

	}
}
