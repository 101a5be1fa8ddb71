/*
 * Shows related messages with the same direction icon, name, read-dependent title, date and
 * article title as the main message list, but with no swipe or delete. Rows are recycled through a
 * ViewHolder kept in each row's tag. A tap opens MessageDetailsFragmentActivity for a result and
 * passes the message and its receiver as extras. The read flag is left unchanged.
 */
package com.synevio.android.kupindo.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.message.IsRead;
import com.synevio.android.kupindo.common.data.message.Message;
import com.synevio.android.kupindo.common.data.message.Sent;
import com.synevio.android.kupindo.ui.ArticleFragment;
import com.synevio.android.kupindo.ui.MessageDetailsFragmentActivity;
import com.synevio.android.kupindo.utils.NavigationEnumUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Extends the raw ArrayAdapter, so getItem returns Object and every caller casts it to Message.
 */
public class MessagesRelatedListAdapter extends ArrayAdapter {

	Boolean isSendTypeMessage;
	private int layoutResourceId;
	private Activity activity;
	private List<Message> messages = null;
	private Context context;
	private Typeface roboto_bold;
	private Typeface roboto_light;
	private Typeface roboto_regular;
	private LayoutInflater inflater = null;

	public MessagesRelatedListAdapter(Activity context, int layoutResourceId,
			List<Message> messages, Boolean isSendTypeMessage) {
		super(context, layoutResourceId, messages);
		this.layoutResourceId = layoutResourceId;
		this.activity = context;
		this.isSendTypeMessage = isSendTypeMessage;

		this.context = context;
		this.messages = messages;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		roboto_bold = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Bold.ttf");
		roboto_light = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Light.ttf");
		roboto_regular = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Regular.ttf");

	}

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
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The string message id is parsed as a long, so "88" gives 88. A null or non-numeric id
		// throws NumberFormatException.
		return Long.parseLong(((Message) getItem(position)).getMessageId());
	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) {

		final int pos = position;

		// Only a new row is inflated and given a holder. A recycled row keeps its holder and
		// fonts, and every field is overwritten by the binding below.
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
		ViewHolder holder = (ViewHolder) row.getTag();

		// BY_ME shows msg_received with the receiver; TO_ME shows msg_sent with the sender. Other
		// values leave whatever a recycled row last showed.
		if (messages.get(position).getSent().intValue() == Sent.BY_ME
				.getValue()) {
			holder.sentOrReceived.setImageResource(R.drawable.msg_received);

			holder.messageUser.setText(messages.get(position).getReceiver());
			holder.messageUserLabel.setText(activity
					.getResources().getString(
							R.string.message_user_label_tv_received)
					+ " ");

		} else if (messages.get(position).getSent().intValue() == Sent.TO_ME
				.getValue()) {
			holder.sentOrReceived.setImageResource(R.drawable.msg_sent);

			holder.messageUser.setText(messages.get(position).getSender());
			holder.messageUserLabel.setText(activity
					.getResources().getString(
							R.string.message_user_label_tv_sent)
					+ " ");

		}

		holder.messageTitle.setText(messages.get(position)
				.getTitle());
		// The read flag string is parsed as an int, so a non-numeric or null value throws. Titles
		// matching IsRead.READ get the regular font; all others are bold.
		if (Integer.parseInt(messages.get(position).getIsRead()) == IsRead.READ.getValue()) {

			holder.messageTitle.setTypeface(Typeface.DEFAULT);
		} else {
			holder.messageTitle.setTypeface(Typeface.DEFAULT_BOLD);
		}
		holder.messageDate.setText(" "
				+ messages.get(position).getDateTime());
		// A null article title clears the item view.
		if (messages.get(position).getArticleTitle() != null) {

			holder.messageItem.setText(" "
					+ messages.get(position).getArticleTitle());
		} else {
			holder.messageItem.setText("");
		}

		// The listener is reattached on each bind, so it uses the row's current position. Unlike
		// the main list, tapping does not change the read flag or refresh the list. "messageType"
		// is added only when the flag is non-null, while "messageObject" is always sent.
		holder.backgroundContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,
						MessageDetailsFragmentActivity.class);
				i.putExtra("messageId", getItemId(pos));
				i.putExtra("articleId", ((Message) getItem(pos))
						.getArticleId());
				i.putExtra(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME,
						((Message) getItem(pos)).getReceiver());
				i.putExtra(ArticleFragment.BUNDLE_KEY_RECEIVER_ID,
						((Message) getItem(pos)).getReceiverId());
				if (isSendTypeMessage != null) {
					if (isSendTypeMessage) {
						i.putExtra("messageType", true);
					} else {
						i.putExtra("messageType", false);
					}
				}
				i.putExtra("messageObject", (Serializable) messages.get(pos));
				activity.startActivityForResult(i,
						NavigationEnumUtil.MESSAGING_ACTIVITY_REQUEST
								.getRequestType());

			}
		});

		return row;
	}
}
