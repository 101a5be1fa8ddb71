/*
 * Shows the user's received or sent messages by swapping one of two fragment instances into a
 * container, with two radio buttons choosing which one. The choice is kept in the Preferences
 * display-inbox flag. onCreate may force that flag to the inbox from an intent extra,
 * displayMessageInFragment reads it to check a button and load the matching fragment, and the sent
 * button's listener writes it back on every change. After a message is deleted, or after a request
 * with the messaging request code returns RESULT_OK, the activity restarts itself so the list
 * reloads. Each resume clears the stored notification message count.
 */
package com.synevio.android.kupindo.ui;

import android.content.Intent;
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
import com.synevio.android.kupindo.common.data.message.Message;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.data.PrepareFilterBundle;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.Util;
import com.synevio.android.kupindo.utils.NavigationEnumUtil;
import com.synevio.android.kupindo.utils.OnMessageDeletedNotifier;
import com.synevio.android.network.util.NetworkService;

import java.util.LinkedList;

public class MessagingActivity extends BaseActivity implements
		OnMessageDeletedNotifier {
	private static final String TAG = MessagingActivity.class.getSimpleName();

	private Typeface roboto_regular;
	RadioButton sentMsgs;
	RadioButton receivedMsgs;
	RadioGroup radioGroup;
	/**
	 * Both fragments are built once with the activity, and every later replace reuses these same
	 * instances.
	 */
	private Fragment messagesFragmentSent = new MessagesSentFragment();
	private Fragment messagesFragmentReceived = new MessagesReceivedFragment();
	private LinkedList<Message> mListItems;
	public static final int	receivedMessages = 0;
	public static final int	sentMessages = 1;

	/** Bundle extra key for the messages list. */
	public static final String MESSAGES_LIST_BUNDLE_EXTRA = "messagesList";
	/**
	 * Boolean intent extra key. When it is true, onCreate stores the inbox flag so the received
	 * list is shown first.
	 */
	public static final String SHOULD_GO_DIRECTLY_TO_INBOX = "goToInbox";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messaging);
		Util.lockScreenIfNotTablet(this);
		roboto_regular = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Regular.ttf");
		
		receivedMsgs = (RadioButton)findViewById(R.id.receivedMsgsRadioButton);
		sentMsgs = (RadioButton)findViewById(R.id.sentMsgsRadioButton);
		
		// If the extra is missing or false, the stored flag is left as it is, so the list chosen
		// last time is restored.
		boolean gotExtra = getIntent().getBooleanExtra(SHOULD_GO_DIRECTLY_TO_INBOX, false);
		if(gotExtra)
			Preferences.putDisplayInbox(true);
		// messages list
		mListItems = new LinkedList<Message>();
		setTitle(R.string.messaging_activity_screen_title);
		setSubtitle(Preferences.getUsername());
		setHomeButtonEnabled(true);
		setDisplayHomeAsUpEnabled(true);
		

		// Checking received puts the received fragment in the container, and unchecking it removes
		// that fragment. This listener never writes the inbox flag.
		receivedMsgs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				receivedMsgs.setTextColor(getResources().getColor(R.color.inactive_gray_color));
			    sentMsgs.setTextColor(getResources().getColor(R.color.active_gray_color));
				if (isChecked && (receivedMsgs.isChecked())) {
					FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
					ft1.replace(R.id.contentContainerMessagingAct,
							messagesFragmentReceived);
					ft1.commit();

				} else {
					FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
					ft1.remove(messagesFragmentReceived);
					ft1.commit();
				}
			}
		});

		// This listener alone keeps the stored flag in step with the buttons. Checked shows the
		// sent fragment and stores false. Unchecked shows the received fragment and stores true.
		sentMsgs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked && (sentMsgs.isChecked())) {
					sentMsgs.setTextColor(getResources().getColor(R.color.active_gray_color));
				    receivedMsgs.setTextColor(getResources().getColor(R.color.inactive_gray_color));
					FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
					ft1.replace(R.id.contentContainerMessagingAct,
								messagesFragmentSent);
					ft1.commit();
					Preferences.putDisplayInbox(false);
				} else {
					sentMsgs.setTextColor(getResources().getColor(R.color.inactive_gray_color));
				    receivedMsgs.setTextColor(getResources().getColor(R.color.active_gray_color));
					FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
					ft1.replace(R.id.contentContainerMessagingAct,
							messagesFragmentReceived);
					ft1.commit();
					Preferences.putDisplayInbox(true);
				}
			}
		});
		
		// The listeners are attached before this call, so any checked-state change made by its
		// setChecked calls also runs them and commits their transactions.
		displayMessageInFragment();
		receivedMsgs.setTypeface(roboto_regular);
		sentMsgs.setTypeface(roboto_regular);
	}


	/**
	 * Opens the search results screen for the given query.
	 * 
	 */
	private void performSearchAction(CharSequence query) {
		Log.d(TAG, "search clicked. Search query = " + query);
		
		// Without a network connection, only a warning dialog is shown and no screen is opened.
		if (NetworkService.isInternetNetworkEnabled(this)) {
			Intent i = new Intent(MessagingActivity.this, ResultsFragmentActivity.class);
			FilterSearchBundle filterSearchBundle = new FilterSearchBundle();
			// The shared PrepareFilterBundle instance is cleared before a bundle carrying only the
			// title and keyword is passed to the results screen.
			PrepareFilterBundle.getInstance().clearAll();
			filterSearchBundle.setSearchResultsTitle(getResources().getString(R.string.search_results_activity_screen_title));
			filterSearchBundle.setKeyWord(query.toString());
			i.putExtra("filterSearchBundle", filterSearchBundle);
			startActivity(i);
		} else {
			DialogUtil.displayWarningDialog(MessagingActivity.this, R.string.no_network_message);
		}
	}

	/**
	 * Selects the drawer item at the clicked position.
	 */
	
	private class DrawerItemClickListener implements
		AdapterView.OnItemClickListener {
		/**
		 * Passes the clicked position to selectDrawerItem.
		 */
		@Override
			public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

			Log.d(TAG, "Drawer item clicked. position = " + position);
	    		selectDrawerItem(position);
		}
	}

	/**
	 * Turns the stored flag into the visible state. True checks received, colours it active and
	 * loads the received fragment. False does the same for sent.
	 */
	private void displayMessageInFragment(){
		
		if (Preferences.getDisplayInbox()){
		   receivedMsgs.setChecked(true);
		   sentMsgs.setChecked(false);
		   receivedMsgs.setTextColor(getResources().getColor(R.color.active_gray_color));
		   sentMsgs.setTextColor(getResources().getColor(R.color.inactive_gray_color));
		   FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		   ft.replace(R.id.contentContainerMessagingAct, messagesFragmentReceived);
		   ft.commit();
		}else{

		   receivedMsgs.setChecked(false);
		   sentMsgs.setChecked(true);
		   sentMsgs.setTextColor(getResources().getColor(R.color.active_gray_color));
		   receivedMsgs.setTextColor(getResources().getColor(R.color.inactive_gray_color));
	    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		    ft.replace(R.id.contentContainerMessagingAct, messagesFragmentSent);
		    ft.commit();
				}
	}
	
	/**
	 * Handles onClick event of Item related messages icon.
	 * 
	 * @param view
	 */
	public void showItemRelatedMessages(View view) {
		Log.d(TAG, "showItemRelatedMessages");
	}

	/**
	 * Handles onClick event of User related messages icon.
	 * 
	 * @param view
	 */
	public void showUserRelatedMessages(View view) {
		Log.d(TAG, "showUserRelatedMessages");
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// reset notification message count when entering the activity
		Preferences.clearNotificationMessagesCount();
	}

	/**
	 * Any other request code, or a result other than RESULT_OK, goes to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// restart the activity to reload the messages
		if (requestCode == NavigationEnumUtil.MESSAGING_ACTIVITY_REQUEST
				.getRequestType() && resultCode == RESULT_OK) {
			// A new instance is started and this one finished. Because the tab choice lives in
			// Preferences, the new instance reopens the same list.
			Intent i = new Intent(MessagingActivity.this, MessagingActivity.class);
			startActivity(i);
			finish();
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Restarts the activity in the same way as onActivityResult, so the list no longer shows the
	 * deleted message.
	 */
	@Override
	public void notifyActivityThatMessageIsDeleted() {
		Intent i = new Intent(MessagingActivity.this, MessagingActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Closes any progress dialog still shown for this activity before teardown.
		DialogUtil.dismissProgressDialog(MessagingActivity.this);
		super.onDestroy();
	}

}
