/*
 * Shows one conversation screen. onCreate reads the launching intent's extras, picks the
 * article-related or the user-related message fragment, fills that fragment's arguments and swaps
 * it into the content container. The arguments come from a serialized Message when one is passed.
 * Otherwise they come directly from separate receiver and article extras. For a Message, the other
 * party is the receiver of a sent message and the sender of a received one. Deleting a message
 * returns to the messaging inbox, and an OK result for the messaging request relaunches this
 * screen with its own intent.
 */
package com.synevio.android.kupindo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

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

/**
 * container for {@link com.synevio.android.kupindo.ui.MessageUserRelatedFragment} and {@link com.synevio.android.kupindo.ui.MessageArticleRelatedFragment}
 */
public class MessagesRelatedFragmentActivity extends BaseActivity implements OnMessageDeletedNotifier {


    private static final String TAG = MessagingActivity.class.getSimpleName();
    public static final String MESSAGES_LIST_BUNDLE_EXTRA = "messagesList";
    public final static int receivedMessages = 0;
    public final static int sentMessages = 1;
    public static final String BUNDLE_KEY_ARTICLE_NAME = "articleName";
    private LinkedList<Message> mListItems;
    private Fragment messagesUserRelated;
    private Fragment messagesArticleRelated;
    private Typeface roboto_regular;
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;
    private String[] title;
    private int[] icon;
    String userName,userName1;
    Long userId;
    String articleId,userId1;
    String articleName;
    private boolean isSendType, isArticleRelatedClicked;
    Message message = null;

    /**
     * Both fragments are built once per activity instance; onCreate gives arguments to only the
     * chosen one and adds it.
     */
    public MessagesRelatedFragmentActivity() {
        messagesUserRelated = new MessageUserRelatedFragment();
        messagesArticleRelated = new MessageArticleRelatedFragment();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple);

        // Lock screen orientation if the device is a smartphone
        Util.lockScreenIfNotTablet(this);

        // Loaded on each creation; createFromAsset throws if the font file is missing from the
        // assets.
        roboto_regular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        mListItems = new LinkedList<Message>();


        setTitle(R.string.messaging_activity_screen_title);
        setSubtitle(Preferences.getUsername());

        setHomeButtonEnabled(true);
        setDisplayHomeAsUpEnabled(true);
        // If the messageObject extra is missing, getSerializable returns null and the title lookup
        // throws. That exception is caught here and message stays null, and a null message is what
        // selects the plain-extras branches below.
        try{
            message =(com.synevio.android.kupindo.common.data.message.Message)getIntent().getExtras().getSerializable("messageObject");
            articleName = message.getArticleTitle();
        }catch (Exception e){
            e.printStackTrace();
        }
        // These reads need the intent to carry extras, because getExtras() is not checked for null
        // outside the try block. Missing booleans default to false and a missing receiver id
        // defaults to 0.
        isSendType = getIntent().getExtras().getBoolean("messageType");
        isArticleRelatedClicked = getIntent().getExtras().getBoolean("messageRelated", false);
        userName = getIntent().getExtras().getString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME);
        userId = getIntent().getExtras().getLong(ArticleFragment.BUNDLE_KEY_RECEIVER_ID);
        articleId = getIntent().getExtras().getString("articleId");
        // Runs after the title is taken from the message, so this extra's value is the one kept in
        // articleName; it is null when the extra is absent.
        articleName = getIntent().getExtras().getString("articleName");

        // put the appropriate fragment
        if(isArticleRelatedClicked){

            // No Message was passed, so the individual extras are forwarded unchanged and the
            // fragment gets the same receiver, id and article the caller supplied.
            if(message==null){
                Bundle bundle = new Bundle();
                bundle.putString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME, userName);
                bundle.putLong(ArticleFragment.BUNDLE_KEY_RECEIVER_ID, userId);
                bundle.putString("articleId", articleId);
                bundle.putString("articleName",articleName);
                // Arguments are set before the transaction, since a fragment's arguments cannot be
                // replaced once it has been added and its state saved.
                messagesArticleRelated.setArguments(bundle);

                System.out.println("isArticleRelatedClicked,message==null,articleId="+bundle.getString("articleId"));
                // put the appropriate fragment
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.contentContainer, messagesArticleRelated);
                ft.commit();
            }else{
                Bundle bundle = new Bundle();
                // For a sent message the other party is the receiver; for a received one it is the
                // sender. The id string must be a decimal number, or parseLong throws and creation
                // fails. Example: isSendType true and receiverId "42" give receiver id 42L and the
                // receiver's name.
                if(isSendType){
                    bundle.putLong(ArticleFragment.BUNDLE_KEY_RECEIVER_ID, Long.parseLong(message.getReceiverId()));
                    bundle.putString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME, message.getReceiver());
                }else{
                    bundle.putLong(ArticleFragment.BUNDLE_KEY_RECEIVER_ID, Long.parseLong(message.getSenderId()));
                    bundle.putString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME, message.getSender());
                }
                bundle.putString("articleId", message.getArticleId());
                bundle.putString("articleName",message.getArticleTitle());

                // Only this article branch passes the direction flag; the no-Message article
                // branch leaves it out.
                bundle.putBoolean("messageType", isSendType);
                messagesArticleRelated.setArguments(bundle);
                // put the appropriate fragment
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.contentContainer, messagesArticleRelated);
                ft.commit();
            }


        }else{
            // Same split as the article branch, but the target is the user-related fragment and
            // the direction flag is passed in both cases.
            if(message==null){
                Bundle bundle = new Bundle();
                bundle.putString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME, userName);
                bundle.putLong(ArticleFragment.BUNDLE_KEY_RECEIVER_ID, userId);
                bundle.putString("articleId", articleId);
                bundle.putString("articleName",articleName);
                bundle.putString("articleName",articleName);
                bundle.putBoolean("messageType", isSendType);
                messagesUserRelated.setArguments(bundle);

                System.out.println("!isArticleRelatedClicked,message==null,articleId="+bundle.getString("articleId"));
                // put the appropriate fragment
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.contentContainer,messagesUserRelated);
                ft.commit();
            }else{
                Bundle bundle = new Bundle();
                // Same choice of counterpart as above: the receiver's id and name when sent, the
                // sender's when received, with the same numeric-id requirement.
                if(isSendType){
                    bundle.putLong(ArticleFragment.BUNDLE_KEY_RECEIVER_ID, Long.parseLong(message.getReceiverId()));
                    bundle.putString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME, message.getReceiver());
                }else{
                    bundle.putLong(ArticleFragment.BUNDLE_KEY_RECEIVER_ID, Long.parseLong(message.getSenderId()));
                    bundle.putString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME, message.getSender());
                }
                bundle.putString("articleId", message.getArticleId());
                bundle.putString("articleName",message.getArticleTitle());
                bundle.putBoolean("messageType", isSendType);
                messagesUserRelated.setArguments(bundle);
                System.out.println("message.getIdUserReplyTo()= "+message.getIdUserReplyTo());
                System.out.println("!isArticleRelatedClicked,message!=null,articleId="+bundle.getString("articleId")+
                        " bundle.putString(ArticleFragment.BUNDLE_KEY_RECEIVER_ID,message.getIdUserReplyTo())="+bundle.getString(ArticleFragment.BUNDLE_KEY_RECEIVER_ID));
                // put the appropriate fragment
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.contentContainer,messagesUserRelated);
                ft.commit();
            }

        }



    }


    /** Called when user performs a search. */
    private void performSearchAction(CharSequence query) {
        Log.d(TAG, "search clicked. Search query = " + query);
        // open the search results screen for the given keyword
        Context context = this;
        // When offline, only a warning dialog is shown and no screen is opened.
        if (NetworkService.isInternetNetworkEnabled(context)) {
            Intent i = new Intent(MessagesRelatedFragmentActivity.this, ResultsFragmentActivity.class);
            FilterSearchBundle filterSearchBundle = new FilterSearchBundle();
            // The shared filter singleton is cleared first so filters chosen in an earlier search
            // do not carry into this keyword-only search.
            PrepareFilterBundle.getInstance().clearAll();
            filterSearchBundle.setSearchResultsTitle(getResources().getString(R.string.search_results_activity_screen_title));
            // query must be non-null here, since toString is called on it.
            filterSearchBundle.setKeyWord(query.toString());
            i.putExtra("filterSearchBundle", filterSearchBundle);
            startActivity(i);
        } else {
            DialogUtil.displayWarningDialog(this, R.string.no_network_message);
        }
    }

    /**
     * The signature fits an XML onClick handler; the body only logs.
     */
    public void showItemRelatedMessages(View view ) {
        Log.d(TAG, "showItemRelatedMessages");
    }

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
    }


    @Override
    public void notifyActivityThatMessageIsDeleted() {
        // Opens the messaging inbox and finishes this screen, so Back does not return to a list
        // that still shows the deleted message.
        Intent i = new Intent(this,MessagingActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * A message deleted from the related list reloads it, as the inbox does: this screen is
     * relaunched with its own intent. All other results go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == NavigationEnumUtil.MESSAGING_ACTIVITY_REQUEST.getRequestType() && resultCode == RESULT_OK) {
            // Calling finish() after the relaunch leaves a single instance of this screen on the
            // back stack.
            startActivity(getIntent());
            finish();
        } else {
            // Other request codes, and non-OK results for the messaging request, are handled by
            // the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {

        // Dismissed before super.onDestroy so that a progress dialog still showing does not
        // outlive the destroyed window.
        DialogUtil.dismissProgressDialog(this);
        super.onDestroy();
    }

    /** Click listener for drawer item to initiate swap fragment */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d(TAG, "Drawer item clicked. position = " + position);
            // position is the zero-based index of the tapped row in the drawer's adapter.
            selectDrawerItem(position);
        }
    }
}
