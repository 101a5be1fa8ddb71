/*
 * Hosts a MessageDetailsFragment in contentContainer and reports back to the activity that started
 * it. onCreate clears the notification count and builds the fragment's arguments in one of two
 * ways, chosen by Preferences.getIsOnlySend(). Receiver and article data form one set; the message
 * object and notification details form the other. The transaction is committed only after the
 * arguments are set. A deletion notice returns RESULT_OK and Back returns RESULT_CANCELED. Both
 * finish and onDestroy dismiss the shared progress dialog.
 */
package com.synevio.android.kupindo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.message.Message;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.common.data.user.UserInfo;
import com.synevio.android.kupindo.data.PrepareFilterBundle;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.Util;
import com.synevio.android.kupindo.utils.OnMessageDeletedNotifier;
import com.synevio.android.network.util.NetworkService;

public class MessageDetailsFragmentActivity extends BaseActivity implements OnMessageDeletedNotifier {

    private static final String TAG = MessageDetailsFragmentActivity.class.getSimpleName();

    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    /**
     * Intent extra keys; BUNDLE_EXTRA_MESSAGE_ID is read in onCreate.
     */
    public static final String BUNDLE_EXTRA_MESSAGE_ID = "messageId";
    public static final String BUNDLE_EXTRA_MESSAGE_TYPE = "messageType";

    long idFromBundle;

    boolean isSendTypeMessage;

    String[] title;
    int[] icon;

    Message message;

    /**
     * Created with the activity; onCreate fills its arguments before the fragment is committed.
     */
    Fragment messageFragment = new MessageDetailsFragment();

    Long articleId;
    Integer userID;
    String userName;
    UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple);
        Util.lockScreenIfNotTablet(this);

        // clear notifications count
        Preferences.clearNotificationMessagesCount();

        message = (Message) getIntent().getExtras().getSerializable("messageObject");
        isSendTypeMessage = getIntent().getExtras().getBoolean("messageType");
        final Bundle bundle = getIntent().getExtras();
        Bundle args = new Bundle();

        // When true, the fragment gets the receiver name and id, the article id and the message
        // type. Otherwise it gets the message object plus notification details.
        if (Preferences.getIsOnlySend() == true) {

            if (bundle != null) {
                System.out.println("bundle nije null.");
                userName = bundle.getString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME);
                System.out.println("MessageDetailsFragmentActivity username= " + userName);
                // Bundle.getInt and getLong return 0 when the key is absent, so a missing receiver
                // id or article id reaches the fragment as 0.
                userID = bundle.getInt(ArticleFragment.BUNDLE_KEY_RECEIVER_ID);

                articleId = bundle.getLong("articleId");
                args.putBoolean("messageType", isSendTypeMessage);
                args.putInt(ArticleFragment.BUNDLE_KEY_RECEIVER_ID, userID);
                System.out.println("args username FOO=" + userName);
                args.putString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME, userName);
                System.out.println("args username=" + args.getString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME) + "args userID= " + userID);
                args.putLong("articleId", articleId);
                messageFragment.setArguments(null);
                messageFragment.setArguments(args);
            } else {
                System.out.println("bundle je null.");
            }
        } else {
            messageFragment.setArguments(null);
            if (message != null)
                args.putSerializable("messageObject", message);

            // getBoolean gives false when "fromNotification" is absent.
            args.putBoolean("fromNotification", bundle.getBoolean("fromNotification"));

            // The notification message id is forwarded only when present.
            String messageId = bundle.getString("notificationMessageId");
            if (messageId != null) {
                System.err.println("messageId = " + messageId);
                args.putString("notificationMessageId", messageId);
            }
            messageFragment.setArguments(args);

        }
//      ***********************
//      Labely u Action Baru
//      ***********************
        setTitle(R.string.messaging_activity_screen_title);
        // The subtitle shows the username stored in Preferences.
        setSubtitle(Preferences.getUsername());

        // Reads the id extra, defaulting to 0 when absent.
        idFromBundle = getIntent().getLongExtra(
                MessageDetailsFragmentActivity.BUNDLE_EXTRA_MESSAGE_ID, 0);
        String stringId = String.valueOf(idFromBundle);
        Long.parseLong(stringId);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Add android fragment layout
        ft.replace(R.id.contentContainer, messageFragment);
        // replace puts the fragment into contentContainer, replacing any fragment already there.
        ft.commit();

    }

    @Override
    protected void onDestroy() {
        // Dismissing here and in finish keeps the progress dialog from outliving the activity
        // window.
        DialogUtil.dismissProgressDialog(this);
        super.onDestroy();
    }

    private void performSearchAction(CharSequence search) {

        Log.d(TAG, "search clicked. Search query = " + search);

        if (NetworkService.isInternetNetworkEnabled(this)) {

            // create a new intent and pass filter params
            Intent i = new Intent(this, ResultsFragmentActivity.class);
            // PrepareFilterBundle is cleared before the bundle is built, so earlier filter choices
            // do not carry into this keyword search.
            FilterSearchBundle filterSearchBundle = new FilterSearchBundle();

            // clear all filter params
            PrepareFilterBundle.getInstance().clearAll();

            // if search is started from here, set title to ResultsFragment
            filterSearchBundle.setSearchResultsTitle(
                    getResources().getString(R.string.search_results_activity_screen_title));

            // Only the keyword and the results title are set; ResultsFragmentActivity receives
            // them in the "filterSearchBundle" extra.
            filterSearchBundle.setKeyWord(search.toString());
            i.putExtra("filterSearchBundle", filterSearchBundle);
            startActivity(i);

        } else {
            // Show a warning dialog when the user is not connected
            DialogUtil.displayWarningDialog(this,
                    R.string.no_network_message);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        DialogUtil.dismissProgressDialog(this);

        super.finish();
    }

    @Override
    public void notifyActivityThatMessageIsDeleted() {
        // return to activity that called this intent
        Intent result = new Intent();
        // RESULT_OK tells the calling activity that the message was deleted; Back returns
        // RESULT_CANCELED instead.
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Forwards each clicked drawer position to selectDrawerItem.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d(TAG,"Drawer item clicked. position = "+position);
            selectDrawerItem(position);
        }
    }


    @Override
    public void onBackPressed() {
        // return to activity that called this intent
        Intent result = new Intent();
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
