/*
 * Shows one private message in a WebView and lets the user delete it, reply to it, open related
 * message lists, or write a new message to a member. onCreateView picks one of three modes.
 * Compose-only mode runs when Preferences.getIsOnlySend() is true. Notification mode fetches the
 * message by id and fills the screen in onMessageListResponse. The default mode reads a serialized
 * Message from the arguments and calls initMessage at once. Each network request registers this
 * fragment as its handler just before the call, and every response, exception or error callback
 * unregisters it again. Links tapped in the message body are routed by regex to member, article,
 * rating or purchased-article screens.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.Response;
import com.synevio.android.kupindo.common.data.article.purchased.ArticlePurchasedList;
import com.synevio.android.kupindo.common.data.article.sold.ArticleSoldList;
import com.synevio.android.kupindo.common.data.message.IsRead;
import com.synevio.android.kupindo.common.data.message.Message;
import com.synevio.android.kupindo.common.data.message.MessageList;
import com.synevio.android.kupindo.common.data.message.Sent;
import com.synevio.android.kupindo.common.data.user.UserInfo;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.ArticlePurchasedHandler;
import com.synevio.android.kupindo.rest.handlers.ArticleSoldHandler;
import com.synevio.android.kupindo.rest.handlers.MessageDeletionHandler;
import com.synevio.android.kupindo.rest.handlers.MessageListHandler;
import com.synevio.android.kupindo.rest.handlers.MessageSendHandler;
import com.synevio.android.kupindo.ui.utils.ConfirmationDialog;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.PurchasedArticlesListAdapter;
import com.synevio.android.kupindo.ui.utils.SoldArticlesListAdapter;
import com.synevio.android.kupindo.utils.OnMessageDeletedNotifier;
import com.synevio.android.kupindo.utils.TextUtil;
import com.synevio.android.network.util.NetworkService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the callback target for five request types. The host activity must implement
 * OnMessageDeletedNotifier, which onAttach enforces.
 */
public class MessageDetailsFragment extends BaseFragment implements MessageListHandler, MessageDeletionHandler, MessageSendHandler,
ArticlePurchasedHandler, ArticleSoldHandler{

	private static final String TAG = MessageDetailsFragment.class.getSimpleName();
	/**
	 * Carries the serialized Message in the default mode, and is passed on unchanged to
	 * MessagesRelatedFragmentActivity.
	 */
	public static final String BUNDLE_MESSAGE_KEY = "messageObject";
	/**
	 * Tells the related-messages screen which list to show: true from the article-related button,
	 * false from the user-related button.
	 */
	public static final String BUNDLE_MESSAGE_RELATED = "messageRelated";
	TextView messageTitle;
	Button deleteMessage;
	TextView messageTime;
	TextView messageItem;
	TextView messageUser;
	TextView msgContentText;
	/**
	 * When true in the arguments, the message is fetched by id and the activity is finished in
	 * onPause.
	 */
	public static final String BUNDLE_FROM_NOTIFICATION_KEY = "fromNotification";
	/**
	 * Holds the message id as a String; Integer.parseInt turns it into the request id, so a
	 * non-numeric value throws NumberFormatException.
	 */
	public static final String BUNDLE_MESSAGE_ID = "notificationMessageId";
	
	RelativeLayout answerContainer;
	EditText msgAnswerTitleEdit;
	EditText msgAnswerContentEdit;
	Button answerButton;
	
	TextView messageItemLabel;
	TextView messageUserLabel;
	TextView messageAnswerLabel;
	Button userRelatedButton;
	Button articleRelatedButton;
	Button articleRelatedButtonSentedMsg;
	Button userRelatedButtonSentedMsg;
	Fragment messageUserRelatedFragment = new MessageUserRelatedFragment();
	Fragment messageArticleRelatedFragment = new MessageArticleRelatedFragment();
	
	/**
	 * Starts null. It is set from the arguments in the default mode, or from the first element of
	 * the fetched list in notification mode.
	 */
	Message message;
	
	Typeface roboto_bold;
	Typeface roboto_regular;
	Typeface roboto_light;
	Typeface roboto_medium;
	
	OnMessageDeletedNotifier messageDeletedNotifier;
	
	/**
	 * True when the message was sent by the user. It picks the receiver rather than the sender as
	 * the related user, and blocks the reply form. It comes from the activity intent extra
	 * "messageType", or is forced to false after a notification fetch.
	 */
	boolean isSendType;
	
	String messageId;
	
	/**
	 * Set by answerMessage just before sending a reply, so it stays null until a reply is sent.
	 */
	Integer recieverId;
	
	/**
	 * userName, userID and articleId come from the arguments in compose-only mode. articleId is
	 * overwritten from the message in initMessage, and sendMessageToUser sends it with the
	 * message.
	 */
	String userName = "";
	Integer userID;
	String messageItemString = null;
	Long articleId;
	UserInfo userInfo;
	
	WebView messageContentWeb;

	/**
	 * Article links are reduced to their numeric id in two steps. For a link ending in
	 * ".../cat/123456_title", the first replace is greedy up to the last slash and leaves
	 * "123456_title". The second replace strips everything from the first underscore, leaving
	 * "123456".
	 */
	static String articleRegexReplace = "^(.*)\\.kupindo.com/(.*)/";
	static String articleRegexReplace2 = "_(.*)";
	static String articleRegex = "^(.*)\\.kupindo.com/(.*)/([0-9]*)_(.*)";
	
	/**
	 * Each rating and purchase pattern ends in a digit group. Its Replace twin removes everything
	 * before that group, so a link ending in ".../42" reduces to "42". An empty digit group
	 * reduces to "", which Integer.parseInt rejects with NumberFormatException.
	 */
	static String rateSellerRegex = "^(.*)\\.kupindo.com/MojKupindo/OceniProdavca/([0-9]*)";
	static String rateSellerRegexReplace = "^(.*)\\.kupindo.com/MojKupindo/OceniProdavca/";
	static String rateBuyerRegex = "^(.*)\\.kupindo.com/MojKupindo/OceniKupca/([0-9]*)";
	static String rateBuyerRegexReplace = "^(.*)\\.kupindo.com/MojKupindo/OceniKupca/";
	
	static String articleBoughtRegex = "^(.*)\\.kupindo.com/KupljenPredmet/([0-9]*)";
	static String articleBoughtRegexReplace = "^(.*)\\.kupindo.com/KupljenPredmet/";
	
	
    Long userRelatedId;
    /**
     * Holds the tracking screen name. It is set to the details title, or to the send title in
     * compose-only mode, and onAttach passes it to sendScreenName.
     */
    private String gaScreenTitle = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_read_reply, container, false);
		gaScreenTitle = getActivity().getResources().getString(R.string.message_details_ga_title);
		messageTitle = (TextView) view.findViewById(R.id.messageTitleTextView);
		deleteMessage = (Button) view.findViewById(R.id.deleteMessageButton);
		messageTime = (TextView) view.findViewById(R.id.msgTimeValueText);
		messageItem = (TextView) view.findViewById(R.id.msgItemValueText);
		messageUser = (TextView) view.findViewById(R.id.msgUserValueText);
		messageContentWeb = (WebView)view.findViewById(R.id.msgContentWeb);
		
		
		// Intercepts every link tapped inside the rendered message. Recognised links open app
		// screens, and anything else is only printed.
		messageContentWeb.setWebViewClient(new WebViewClient() {
         
         public void onLoadResource(WebView view, String url){ 
 
         }         
         
         @Override
         public boolean shouldOverrideUrlLoading (WebView view, String url)
         {
        	 
        	 String articleLink=url;
        	 
        	 // The four matchers are built up front so the else-if chain below can test them in
        	 // order. The first test that succeeds wins, and the member-profile prefix check runs
        	 // before any regex.
        	 Pattern articlePattern = Pattern.compile(articleRegex);
        	 Matcher articleMatcher = articlePattern.matcher(articleLink);
        	 
        	 String rateSellerLink = url;
        	 Pattern rateSellerPattern = Pattern.compile(rateSellerRegex);
        	 Matcher rateSellerMatcher = rateSellerPattern.matcher(rateSellerLink);
        	 
        	 String rateBuyerLink = url;
        	 Pattern rateBuyerPattern = Pattern.compile(rateBuyerRegex);
        	 Matcher rateBuyerMatcher = rateBuyerPattern.matcher(rateBuyerLink);
        	 
        	 
        	 String articleBoughtLink = url;
        	 Pattern articleBoughtPattern = Pattern.compile(articleBoughtRegex);
        	 Matcher artcileBoughtMatcher = articleBoughtPattern.matcher(articleBoughtLink);
        	 
        	 
        	// For a member link, the text after the last slash is the user name, so ".../someone"
        	// opens that profile. Because the URL contains the prefix, lastIndexOf always finds a
        	// slash. A URL ending in "/" yields an empty name.
        	if(url.contains("http://www.kupindo.com/Clan/")) {
         		//check if online
        		if(NetworkService.isInternetNetworkEnabled(getActivity())) {
        			Integer index = url.lastIndexOf("/");
           		   if(index != null) {
        			String un = url.substring(index+1);
        		    Intent i = new Intent(getActivity(), UserDetailsFragmentActivity.class);
        		    i.putExtra("userName", un);
                    startActivity(i);
           		   }
        		} 
        		else {
        			DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
        		}
        		
        	}
         		else if(articleMatcher.matches()) {
         			//ako nije clovek nego proizvod
         			if(NetworkService.isInternetNetworkEnabled(getActivity())) {
         				System.out.println("articleMatcher.matches() = "+articleMatcher.matches());
         				System.out.println("articleLink = "+articleLink);
         			
         				// The two replaces must run in this order. Stripping the underscore part
         				// first would leave the slash-ended prefix in place, and the greedy first
         				// pattern would then consume the id as well.
         				articleLink = articleLink.replaceAll(articleRegexReplace, "");
         				System.out.println("new articleLink = "+articleLink);
         			
         				articleLink = articleLink.replaceAll(articleRegexReplace2,"");
         				System.out.println("new articleLink 2 = "+articleLink);
         			
         				Intent i = new Intent(getActivity(), ArticleFragmentActivity.class);
         				// Long.valueOf throws NumberFormatException if the digit group was empty,
         				// because the reduced link is then "".
         				i.putExtra("articleId", Long.valueOf(articleLink));
         				startActivity(i);
         			}
            		 else {
            			DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
            		}
         		}
         		else if(rateSellerMatcher.matches()) {
         			if(NetworkService.isInternetNetworkEnabled(getActivity())) {
         				System.out.println("rateSellerMatcher.matches()  = "+rateSellerMatcher.matches());
         				System.out.println("rateLink = "+rateSellerLink);
                                  			
         				rateSellerLink = rateSellerLink.replaceAll(rateSellerRegexReplace, "");
         				System.out.println("new rateSellerLink = "+rateSellerLink);
         			
         				// The rate-seller link only fetches the purchased-article record for the
         				// id. onArticlePurchasedResponse opens the rating screen once the data
         				// arrives, and the progress dialog stays up until then.
         				DialogUtil.showProgressDialog(getActivity());
         				PrepareRestUtil.addArticlePurchasedHandler(MessageDetailsFragment.this);
         				PrepareRestUtil.getArticlePurchased(Integer.parseInt(rateSellerLink));
         				
            		} else {
	                     	DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
	                     }
         		}
         		else if(rateBuyerMatcher.matches()) {
         			if(NetworkService.isInternetNetworkEnabled(getActivity())) {
         				System.out.println("rateBuyerMatcher.matches()  = "+rateBuyerMatcher.matches());
         				System.out.println("rateLink = "+rateBuyerLink);
                                  			
         				rateBuyerLink = rateBuyerLink.replaceAll(rateBuyerRegexReplace, "");
         				System.out.println("new rateBuyerLink = "+rateBuyerLink);
         			
         				// Mirrors the seller branch for buyers. It fetches the sold-article
         				// record, and onArticleSoldResponse opens the rating screen.
         				DialogUtil.showProgressDialog(getActivity());
         				PrepareRestUtil.addArticleSoldHandler(MessageDetailsFragment.this);
         				PrepareRestUtil.getArticleSold(Integer.parseInt(rateBuyerLink));
         				
         				
         			   }
         			else {
         				DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
         			}
         		}
         		else if(artcileBoughtMatcher.matches()) {
         			//ako nije clovek nego proizvod
         			if(NetworkService.isInternetNetworkEnabled(getActivity())) {
         				System.out.println("articleBoughtMatcher.matches() = "+artcileBoughtMatcher.matches());
         				System.out.println("articleLink = "+articleBoughtLink);
         			         			
         				articleBoughtLink = articleBoughtLink.replaceAll(articleBoughtRegexReplace,"");
         				System.out.println("new articleBoughtLink 2 = "+articleBoughtLink);
         				
         				// Stores the flag in Preferences before the detail activity is started, so
         				// it is already set when that screen is created.
         				Preferences.putIsPurchasedClicked(true);
         			
         				Intent i = new Intent(getActivity(), ArticlePurchasedAndndSoldDetailFragmentActivity.class);
        				i.putExtra("articlePurchasedAndSoldId", Integer.valueOf(articleBoughtLink));
        				startActivity(i);
        			}
        		 else {
           			DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
         		}
         		}
        	else {
        		System.out.println(url);
        	}
            // Returning true for every URL means the WebView never loads a tapped link itself,
            // including unrecognised ones.
            return true;
          }
                  
     });
		msgContentText = (TextView) view.findViewById(R.id.msgContentText);
		answerContainer = (RelativeLayout) view.findViewById(R.id.answerMsgRelativeContainer);
		msgAnswerTitleEdit = (EditText) view.findViewById(R.id.answerTitleEditText);
		msgAnswerContentEdit = (EditText) view.findViewById(R.id.answerMessageEditText);
		answerButton = (Button) view.findViewById(R.id.sendMessageButton);
		messageItemLabel = (TextView) view.findViewById(R.id.msgItemLabelText);
		messageUserLabel = (TextView) view.findViewById(R.id.msgUserLabelText);
		messageAnswerLabel = (TextView) view.findViewById(R.id.messageAnswerTextView);
		
		userRelatedButton = (Button) view.findViewById(R.id.userRelatedMessagesButton);
		articleRelatedButton = (Button) view.findViewById(R.id.itemRelatedMessagesButton);
		articleRelatedButtonSentedMsg = (Button) view.findViewById(R.id.itemRelatedMessagesButtonForSentMsg);
		userRelatedButtonSentedMsg = (Button) view.findViewById(R.id.userRelatedMessagesButtonForSentedMsg);
		
		// Must run after all views above are found, because it sets typefaces on them directly.
		setTypefaces(getActivity().getAssets());
		
		Bundle args = getArguments();
		 System.out.println("From MessageDetailsFragment -> getIsOnlySend()= "+ Preferences.getIsOnlySend());
		 // The sent-message button pair starts hidden. Only the else branch at the end of
		 // initMessage makes it visible.
		 articleRelatedButtonSentedMsg.setVisibility(View.GONE);
			userRelatedButtonSentedMsg.setVisibility(View.GONE);
		   // In compose-only mode there is no message to show. The arguments carry the receiver
		   // and the article, and the flag is cleared at the end of the branch so it affects only
		   // this one creation.
		   if(Preferences.getIsOnlySend()){
			   gaScreenTitle = getActivity().getResources().getString(R.string.message_send_ga_title);
			   Bundle arg = getArguments();
			   
			   	userName = arg.getString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME);
			   	System.out.println("MessageDetailsFragment userName= "+userName);
			   	// Bundle.getInt and getLong return 0 when the key is absent, so userID and
			   	// articleId are never null here.
			   	userID = arg.getInt(ArticleFragment.BUNDLE_KEY_RECEIVER_ID);
			   	System.out.println("MessageDetailsFragment userID= "+userID);
			   	articleId = arg.getLong("articleId");
			   	System.out.println("MessageDetailsFragment articleId= "+articleId);
			   	
			   	
			   // Validation runs in a fixed order and an empty content is caught first. Both
			   // empty, or content "" with title "Hi", shows the content warning. Title "" with
			   // content "x" shows the title warning.
			   answerButton.setOnClickListener(new View.OnClickListener(){				   
				   
				   @Override
					public void onClick(View v){
					   System.err.println("Usao u on klik.");
					   if (msgAnswerContentEdit.getText().toString().equals("") && msgAnswerTitleEdit.getText().toString().equals("")) {
							DialogUtil.displayWarningDialog(getActivity(), R.string.please_enter_message_content);
						}
					   else if (msgAnswerContentEdit.getText().toString().equals("")) {
						   	DialogUtil.displayWarningDialog(getActivity(), R.string.please_enter_message_content);
					      }
					    else if (msgAnswerTitleEdit.getText().toString().equals("")) {
					      	DialogUtil.displayWarningDialog(getActivity(), R.string.please_enter_message_title);
					      }
					    else {
					      	String answerTitle = msgAnswerTitleEdit.getText().toString();
					      	String answerContent = msgAnswerContentEdit.getText().toString();
					      	// Only the content goes through TextUtil.toCapSentences; the title is
					      	// sent as typed.
					      	answerContent = TextUtil.toCapSentences(answerContent);
					      	// Any progress dialog still open is dismissed first, because
					      	// sendMessageToUser shows a new one.
					      	if(DialogUtil.isProgressDialogShowing()) {
					      		DialogUtil.dismissProgressDialog(getActivity());
					      	}		      	
					      	// Passes null as the parent id, where answerMessage passes the parent
					      	// of the message being answered.
					      	sendMessageToUser(answerTitle, answerContent, userID, null, articleId);
					      	}
					      	
				}			   
			   });
			   // Hides the read-message block, leaving only the answer form. Its heading is the
			   // send-to-member text followed by userName.
			   view.findViewById(R.id.readRelativeContainer).setVisibility(View.GONE);
				((TextView)view.findViewById(R.id.messageAnswerTextView)).setText(
						getResources().getString(R.string.send_message_to_kupindo_member) + " " + userName);
			   
				userRelatedButton.setVisibility(View.GONE);
				articleRelatedButton.setVisibility(View.GONE);
			   Preferences.putIsOnlySend(false);
		   } else if(args.getBoolean(BUNDLE_FROM_NOTIFICATION_KEY)) {
		          if(DialogUtil.isProgressDialogShowing()) {
		              DialogUtil.dismissProgressDialog(getActivity());
		          }
		          DialogUtil.showProgressDialog(getActivity());
		          messageId = args.getString(BUNDLE_MESSAGE_ID);
		          System.out.println("MESSAGE_ID: "+messageId);
		          PrepareRestUtil.addMessageListHandler(MessageDetailsFragment.this);
		          PrepareRestUtil.getMessage(Integer.parseInt(messageId));
		      } 
		   else {
		          // The default mode reads the message type from the activity's intent extras, not
		          // from the fragment arguments.
		          message = (Message) args.getSerializable(BUNDLE_MESSAGE_KEY);
		          isSendType = getActivity().getIntent().getExtras().getBoolean("messageType");
		          System.out.println("MESSAGE_ID: "+message.getMessageId());		         
		          initMessage();
		          System.out.println("Not from notification, \"ELSE BLOCK\""); 
		      }
		
		
		return view;
	}


	/**
	 * Fills every view from message, wires the delete button, renders the content, marks the
	 * message read, and sets up either the reply form or the sent-message buttons. A missing field
	 * calls displayWarningFinishDialog and the method carries on, so one bad message can request
	 * that dialog more than once.
	 */
	private void initMessage() {
		 System.out.println("getIsOnlySend= "+ Preferences.getIsOnlySend());
		 
		 if(message != null && message.getTitle() != null) {
		      messageTitle.setText(message.getTitle());
		      // Prefills the reply title with "RE: " in front of the original title.
		      msgAnswerTitleEdit.setText("RE: " + message.getTitle());
		 } else {
		        DialogUtil.displayWarningFinishDialog(getActivity(), R.string.error_acquired);
		    }
		
		
		// The network is checked when the button is tapped and again when the user confirms. If it
		// is gone at confirmation, the dialog just closes. If it is there, any progress dialog is
		// replaced, the deletion handler is registered, and the delete request is sent with the
		// parsed message id.
		deleteMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				if (NetworkService.isInternetNetworkEnabled(getActivity())) {					
					new ConfirmationDialog(getActivity(), R.string.delete_message_dialog_text,
							R.color.rate_negative_dialog_background) {

						@Override
						public void onClick(View v) {							
							switch (v.getId()) {
								case R.id.confirmation_dialog_negative_button:
									dismiss();
								break;
								case R.id.confirmation_dialog_positive_button:
									if(NetworkService.isInternetNetworkEnabled(activity)) {
										dismiss();
										if(DialogUtil.isProgressDialogShowing()) {
							          		DialogUtil.dismissProgressDialog(getActivity());
							          	}
										DialogUtil.showProgressDialog(getActivity());
										PrepareRestUtil.addMessageDeletionHandler(MessageDetailsFragment.this);
										PrepareRestUtil.getMessageDeletion(Integer.parseInt(message.getMessageId()));
									} else {
										dismiss();
									}
								break;
							}
							
						}
					};
				} else {
		        DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
		        }				
			}
		});
		
		if(message != null && message.getDateTime() != null) {
		 // The leading space separates the value from its label text.
		 messageTime.setText(" " + message.getDateTime());
		} else {
	        DialogUtil.displayWarningFinishDialog(getActivity(), R.string.error_acquired);
	    }
		
		if(message != null && message.getArticleTitle() != null) {
			messageItem.setText(" "+message.getArticleTitle());
			// Kept so the end of this method can decide whether an article-related button is
			// shown; an empty title hides it.
			messageItemString = message.getArticleTitle();
		} else {
	        DialogUtil.displayWarningFinishDialog(getActivity(), R.string.error_acquired);
	    }
		
		// When getSent() is TO_ME the linked name and its label are for the sender. Any other value
		// uses the receiver.
		if(message != null && message.getSent() == Sent.TO_ME.getValue()) {
			if(message.getSender() != null) {
				 // Underlining the whole name marks it as tappable. A tap opens that member's
				 // profile by name after a network check.
				 SpannableStringBuilder quoteBuilder = new SpannableStringBuilder(message.getSender());
				  quoteBuilder.setSpan(new UnderlineSpan(), 0 ,  message.getSender().length(), 0);
			   	  messageUser.setText(quoteBuilder);
				messageUser.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(NetworkService.isInternetNetworkEnabled(getActivity())) {
							Intent i = new Intent(getActivity(), UserDetailsFragmentActivity.class);
			                i.putExtra("userName", message.getSender());
			                startActivity(i);
						} else {
							DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
						}
		                
						
					}
				});
			}
			messageUserLabel.setText(getResources().getString(R.string.message_user_label_tv_sent)+" ");
		} else if(message != null && message.getSent() != Sent.TO_ME.getValue()){
			if(message.getReceiver() != null) {
				 SpannableStringBuilder quoteBuilder = new SpannableStringBuilder(message.getReceiver());
				  quoteBuilder.setSpan(new UnderlineSpan(), 0 ,  message.getReceiver().length(), 0);
			   	  messageUser.setText(quoteBuilder);
				messageUser.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(NetworkService.isInternetNetworkEnabled(getActivity())) {
							Intent i = new Intent(getActivity(), UserDetailsFragmentActivity.class);
			                i.putExtra("userName", message.getReceiver());
			                startActivity(i);
						} else {
							DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
						}
		                
						
					}
				});
			}
			messageUserLabel.setText(getResources().getString(R.string.message_user_label_tv_received)+" ");
		} else {
	        DialogUtil.displayWarningFinishDialog(getActivity(), R.string.error_acquired);
	    }
		
		
		
		// value starts empty, so missing content renders an empty page instead of failing on null.
		String value = new String();
		
		if(message != null && message.getContent() != null && message.getContent().length() > 0) {
			 value = message.getContent();
			 
		} else {
	        DialogUtil.displayWarningFinishDialog(getActivity(), R.string.error_acquired);
	    }
	// This pipeline expects HTML escaped as entities. Newlines become "&lt;br/&gt;", and
	// Html.fromHtml later decodes the entities once, so the WebView gets a real "<br/>". For
	// example "Hi\r\nthere" becomes "Hi&lt;br/&gt;there", then "Hi<br/>there".
	value = value.replaceAll("\r|\t", "");
	
	// Trimming after the \r and \t removal drops trailing newlines before they become breaks.
	// "Hi\n" becomes "Hi", not "Hi&lt;br/&gt;".
	value = value.trim();
	
	
	value = value.replaceAll("\n", "&lt;br/&gt;");
	
	// The lazy ".*?" removes each escaped image tag on its own. "a&lt;img
	// src=x/&gt;b&lt;img/&gt;c" becomes "abc" and keeps the text between the tags.
	value = value.replaceAll("&lt;img.*?/&gt;", "");
	
	
	// Only the first "381" is linked. The candidate runs from there to the end of the text, cut at
	// the next "&lt;". For example "Call 381641234567&lt;br/&gt;Bye" gives
	// "381641234567". replace() then wraps every occurrence of it in an escaped tel: anchor.
	if(value.contains("381")) {
		//treba da se izdvoje brojevi telefona
		
		int ind = value.indexOf("381");
		
		//extract part of the "value containing phone number"
		
		String etc;
		
		// When no "&lt;" follows, the link runs to the last character of the text.
		etc = value.substring(ind);
		
		ind = etc.indexOf("&lt;");
		
		if(ind != -1) {
			//ako je negde nadjen u drugom delu name value pair parsirano
			etc = etc.substring(0, ind);
		}
		
		value = value.replace(etc, "&lt;a href=&quot;tel:"+etc+"&quot;&gt;" +etc+"&lt;/a&gt;");
	}
	// Html.fromHtml turns real tags into styling spans, and toString() then discards those spans.
	// Only markup written as entities therefore reaches the WebView as tags.
	Spanned spanned = Html.fromHtml(value);
	// The message page loads with JavaScript and plugins disabled.
	messageContentWeb.getSettings().setDefaultTextEncodingName("utf-8");
	messageContentWeb.getSettings().setJavaScriptEnabled(false);
	messageContentWeb.getSettings().setPluginState(WebSettings.PluginState.OFF);
   	
	try {
		// URLEncoder writes spaces as "+", and the replace puts them back as spaces. A literal
		// plus is already "%2B", so "1+1 ok" becomes "1%2B1+ok" and then "1%2B1 ok".
		messageContentWeb.loadData(URLEncoder.encode(spanned.toString(), "UTF-8").replaceAll("\\+", " "), "text/html; charset=utf-8", null);
	} catch (UnsupportedEncodingException e) {
		// Java requires every platform to support UTF-8, so this catch only logs.
		e.printStackTrace();
	}
	
	// The plain text view is hidden; the content is shown only through the WebView.
	msgContentText.setVisibility(View.GONE);
	
		
	
		if(message != null && message.getMessageId() != null) {
			// Marks the message read on the server. No handler is registered for this call, so its
			// result is not observed here.
			PrepareRestUtil.getMessageRead(Integer.valueOf(message.getMessageId()) , IsRead.READ);
		} else {
	        DialogUtil.displayWarningFinishDialog(getActivity(), R.string.error_acquired);
	    }
		
		
		if(message != null && message.getArticleId() != null) {
			articleId = Long.valueOf(message.getArticleId());
		} else {
	        DialogUtil.displayWarningFinishDialog(getActivity(), R.string.error_acquired);
	    }
		
              
        System.out.println("articleId="+articleId);
        System.out.println("isSentType= " +isSendType);
		
		// The reply form appears only when getIsReplyAllowed parses to 1, a sender id exists, and
		// the message was received rather than sent. Integer.parseInt throws on a null or
		// non-numeric flag. With "0", or for a sent message, the answer container is hidden and
		// the sent-message button pair is shown instead.
		if(message != null && Integer.parseInt(message.getIsReplyAllowed()) == 1 && message.getSenderId() != null && !isSendType) {
			System.out.println("IF -> MessageDetailsFragment.initMessage().isSendType= " +isSendType);
			
			
			
			setUpAnswerContainer();
			System.out.println("messageItemString= "+messageItemString);
			// The article-related button gets a listener only when the message names an article;
			// otherwise it is removed from the layout.
			if(messageItemString != null && !messageItemString.equals("")) {
				articleRelatedButton.setOnClickListener(new View.OnClickListener() {
				      @Override
				      public void onClick(View v) {
					      ifMessageArticleRelatedIsClicked();
					      }
				});
			} else {
				System.out.println("Treba da odradi articleRelatedButton invisible");
				articleRelatedButton.setVisibility(View.GONE);
			}
			
			userRelatedButton.setOnClickListener(new View.OnClickListener() {			    
			    @Override
			    public void onClick(View v) {
			      ifMessageUserRelatedIsClicked();
			    }
			  });
		}
		else {
			System.out.println("Else -> MessageDetailsFragment.initMessage().isSendType= "+isSendType);
			answerContainer.setVisibility(View.GONE);
			articleRelatedButtonSentedMsg.setVisibility(View.VISIBLE);
			userRelatedButtonSentedMsg.setVisibility(View.VISIBLE);
			
			
			if(messageItemString != null && !messageItemString.equals("")) {
				articleRelatedButtonSentedMsg.setOnClickListener(new View.OnClickListener() {
				      @Override
				      public void onClick(View v) {
					      ifMessageArticleRelatedIsClicked();
					      }
				});
			} else {
				System.out.println("Treba da odradi articleRelatedButtonSentedMsg invisible");
				articleRelatedButtonSentedMsg.setVisibility(View.GONE);
			}
			
			userRelatedButtonSentedMsg.setOnClickListener(new View.OnClickListener() {			    
			    @Override
			    public void onClick(View v) {
			      ifMessageUserRelatedIsClicked();
			    }
			  });
		}
		
	}
	
	/**
	 * The ClassCastException fails the attach immediately if the host activity does not implement
	 * OnMessageDeletedNotifier, which onMessageDeletionResponse calls after a successful deletion.
	 */
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        sendScreenName(gaScreenTitle);
        if (!(activity instanceof OnMessageDeletedNotifier)) {
            throw new ClassCastException(activity.toString() +  " must implemenet MessageDetailsFragment.OnMessageDeletedNotifier");
        } else {
            messageDeletedNotifier  = (OnMessageDeletedNotifier) activity;
        }
    }
	 
	/**
	 * Reads the receiver name, receiver id and article id from the arguments, the same three
	 * values the compose-only branch of onCreateView reads.
	 */
	private void getMessageDetails(){
		Bundle arg = getArguments();		
		userName = arg.getString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME);
		System.out.println("MessageDetailsFragment userName= "+userName);
		userID = arg.getInt(ArticleFragment.BUNDLE_KEY_RECEIVER_ID);
		System.out.println("MessageDetailsFragment userID= "+userID);
		articleId = arg.getLong("articleId");
		System.out.println("MessageDetailsFragment articleId= "+articleId);		
	}
	
	/**
	 * Outside compose-only mode, opens the related-messages list keyed on the other party. The
	 * receiver id is used when isSendType is true and the sender id otherwise, with
	 * BUNDLE_MESSAGE_RELATED set to true and the message attached.
	 */
	private void ifMessageArticleRelatedIsClicked(){
		Intent intent = new Intent(getActivity(), MessagesRelatedFragmentActivity.class);
		
		if(isSendType){
			userRelatedId = Long.valueOf(message.getReceiverId());
		}else{
			userRelatedId = Long.valueOf(message.getSenderId());
		}
		
        if(Preferences.getIsOnlySend()){	
		
	        intent.putExtra(ArticleFragment.BUNDLE_KEY_RECEIVER_ID, recieverId);
	        intent.putExtra(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME, userName);
        } else {
        intent.putExtra(ArticleFragment.BUNDLE_KEY_RECEIVER_ID, userRelatedId);
        intent.putExtra("messageType", isSendType);
        intent.putExtra(BUNDLE_MESSAGE_RELATED, true);
        intent.putExtra(BUNDLE_MESSAGE_KEY, message);
        startActivity(intent);
        }
	}
	
	/**
	 * In compose-only mode this passes the article id, receiver id and name from the arguments.
	 * Otherwise it picks the other party's id as in ifMessageArticleRelatedIsClicked and sets
	 * BUNDLE_MESSAGE_RELATED to false.
	 */
	private void ifMessageUserRelatedIsClicked(){
		Intent intent = new Intent(getActivity(), MessagesRelatedFragmentActivity.class);
		if(Preferences.getIsOnlySend()){
			System.out.println("getIsOnlySend= "+ Preferences.getIsOnlySend()+"tralalalalalalla");
			
			intent.putExtra("articleId", articleId);
			intent.putExtra(ArticleFragment.BUNDLE_KEY_RECEIVER_ID, recieverId);
			intent.putExtra(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME, userName);
			startActivity(intent);
		}
		else {
			System.out.println("getIsOnlySend= "+ Preferences.getIsOnlySend()+"  salalalalalalla");
				
			intent.putExtra("messageType", isSendType);
			if(isSendType){
				userRelatedId = Long.valueOf(message.getReceiverId());
			}else{
				userRelatedId = Long.valueOf(message.getSenderId());
			}
			intent.putExtra(ArticleFragment.BUNDLE_KEY_RECEIVER_ID, userRelatedId);
			intent.putExtra(BUNDLE_MESSAGE_RELATED, false);
			intent.putExtra(BUNDLE_MESSAGE_KEY, message);
			
			startActivity(intent);
		}
	}
	
	/**
	 * Loads four fonts from the assets folder each time the view is created. Bold goes on the
	 * title and answer heading, medium on the buttons, regular on the item and user values, and
	 * light on the time, labels and edit fields.
	 */
	private void setTypefaces(AssetManager assets) {
		roboto_bold = Typeface.createFromAsset(assets, "fonts/Roboto-Bold.ttf");
		roboto_regular = Typeface.createFromAsset(assets, "fonts/Roboto-Regular.ttf");
		roboto_light = Typeface.createFromAsset(assets, "fonts/Roboto-Light.ttf");
		roboto_medium = Typeface.createFromAsset(assets, "fonts/Roboto-Medium.ttf");
		messageTitle.setTypeface(roboto_bold);
		messageTime.setTypeface(roboto_light);
		messageItem.setTypeface(roboto_regular);
		messageUser.setTypeface(roboto_regular);
		answerButton.setTypeface(roboto_medium);
		msgAnswerTitleEdit.setTypeface(roboto_light);
		msgAnswerContentEdit.setTypeface(roboto_light);
		deleteMessage.setTypeface(roboto_medium);
		messageItemLabel.setTypeface(roboto_light);
		messageUserLabel.setTypeface(roboto_light);
		messageAnswerLabel.setTypeface(roboto_bold);
	}
	
	
	/**
	 * Only wires the send button; the answer container keeps whatever visibility the layout gives
	 * it.
	 */
	private void setUpAnswerContainer() {
		answerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				answerMessage();
			}
		});
	}
	
	/**
	 * The parent id defaults to 0 when the message has none. The receiver is getIdUserReplyTo
	 * unless it is null or negative, in which case the sender is used. Reply-to "-1" with sender
	 * "57" goes to 57, and reply-to "12" goes to 12. Unlike the compose-only listener, no
	 * empty-field check runs here.
	 */
	private void answerMessage() {
		
			String answerTitle = msgAnswerTitleEdit.getText().toString();
			String answerContent = msgAnswerContentEdit.getText().toString();
			answerContent = TextUtil.toCapSentences(answerContent);
			int messageParentId = 0;

			if (message.getMessageParentId() != null) {
				messageParentId = Integer.parseInt(message.getMessageParentId());
			}
			if (message.getIdUserReplyTo() == null) {
				recieverId = Integer.parseInt(message.getSenderId());
			} else if (Integer.valueOf(message.getIdUserReplyTo()) < 0) {
				recieverId = Integer.parseInt(message.getSenderId());
			} else {
				recieverId = Integer.parseInt(message.getIdUserReplyTo());
			}
				
			sendMessageToUser(answerTitle, answerContent, recieverId, messageParentId, articleId);
			Log.d(TAG, "Answering message");
			Log.d(TAG, "Answer title = "+answerTitle);
			Log.d(TAG, "Answering content = "+answerContent);
			Log.d(TAG, "Receiver id = "+recieverId);
			Log.d(TAG, "Message parent id = "+messageParentId);
			
	}
	
	/**
	 * The handler is registered before the request starts so the reply reaches
	 * onMessageSendResponse, onMessageSendException or onMessageSendError. Without a network
	 * connection nothing is registered and only the warning shows.
	 */
	private void sendMessageToUser(String title, String content, int receiverId, Integer message_parent_id, Long articleId) {
		
		if(NetworkService.isInternetNetworkEnabled(getActivity())) {
			DialogUtil.showProgressDialog(getActivity());
			PrepareRestUtil.addMessageSendHandler(MessageDetailsFragment.this);
			PrepareRestUtil.getMessageSend(receiverId, title, content, message_parent_id, articleId);
		} else {
			DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
		}
		
		
	}

	@Override
	public void onPause() {
	  // When opened from a notification, leaving the screen finishes the activity instead of
	  // keeping it in the back stack.
	  if(getArguments().getBoolean(BUNDLE_FROM_NOTIFICATION_KEY)) {
	        getActivity().finish();
	    }
		super.onPause();
		
	}
	@Override
	public void onResume() {
		
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
	  // A request still pending when the screen goes must not call back into it.
	  PrepareRestUtil.removeMessageDeletionHandler(MessageDetailsFragment.this);
	  PrepareRestUtil.removeMessageListHandler(MessageDetailsFragment.this);
	  PrepareRestUtil.removeMessageSendHandler(MessageDetailsFragment.this);
	  PrepareRestUtil.removeArticlePurchasedHandler(MessageDetailsFragment.this);
	  PrepareRestUtil.removeArticleSoldHandler(MessageDetailsFragment.this);
	  super.onDestroy();
	}
	
	
    @Override
    public void onMessageDeletionResponse(Response response) {
      // Unregisters, dismisses the progress dialog and tells the host activity that the message
      // was deleted.
      PrepareRestUtil.removeMessageDeletionHandler(MessageDetailsFragment.this);
        DialogUtil.dismissProgressDialog(getActivity());
        messageDeletedNotifier.notifyActivityThatMessageIsDeleted();
    }

    @Override
    public void onMessageDeletionException(Exception exception) {
      // A failed deletion only closes the progress dialog and logs the exception; the user sees no
      // message.
      DialogUtil.dismissProgressDialog(getActivity());
      PrepareRestUtil.removeMessageDeletionHandler(MessageDetailsFragment.this);
      exception.printStackTrace();
      
      
    }

	@Override
	public void onMessageSendResponse(Response response) {
		 // Send callbacks post their UI work to runOnUiThread and skip it entirely once the
		 // fragment is detached. On success a finish-dialog with the sent text is shown.
		 PrepareRestUtil.removeMessageSendHandler(MessageDetailsFragment.this);
	        if(getActivity() != null) {
	            getActivity().runOnUiThread(new Runnable() {
	                
	                @Override
	                public void run() {
	                    
	                    DialogUtil.dismissProgressDialog(getActivity());
	                   
	                            DialogUtil.displayWarningFinishDialog(getActivity(), R.string.message_succesefully_sent);
	                    }
	               
	            });
	        }
		
	}

	@Override
	public void onMessageSendException(Exception exception) {
	  // The exception is null-checked before logging, and the user gets the not-sent
	  // finish-dialog.
	  PrepareRestUtil.removeMessageSendHandler(MessageDetailsFragment.this);
      if(getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
              
              @Override
              public void run() {
                  
                  DialogUtil.dismissProgressDialog(getActivity());
                  DialogUtil.displayWarningFinishDialog(getActivity(), R.string.message_not_sent);
              }
          });
      }
	        if(exception != null) {
	          exception.printStackTrace();
	        }
		
	}

	@Override
	public void onMessageSendError(final com.synevio.android.kupindo.common.data.Error error) {
	  PrepareRestUtil.removeMessageSendHandler(MessageDetailsFragment.this);
      if(getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
              
              @Override
              public void run() {
                  
                  DialogUtil.dismissProgressDialog(getActivity());
                  DialogUtil.displayWarningFinishDialog(getActivity(), error.getMessage());
              }
          });
      }
	}

    @Override
    public void onMessageListResponse(final MessageList messageList) {
      // Uses the first message of the list. An empty or null list shows the error dialog, and
      // initMessage still runs with whatever message holds, relying on its own null checks.
      // isSendType is forced false, so the fetched message is handled as received.
      PrepareRestUtil.removeMessageListHandler(this);
      if (getActivity() != null) {
        getActivity().runOnUiThread(new Runnable() {

          @Override
          public void run() {

        	if(messageList != null  && messageList.getMessage() != null && messageList.getMessage().size() > 0) {
        		message = messageList.getMessage().get(0);
        	} else {
		        DialogUtil.displayWarningFinishDialog(getActivity(), R.string.error_acquired);
		    }
        	  
        	  
        	  isSendType=false;
        	  initMessage();
        	  DialogUtil.dismissProgressDialog(getActivity());

          }
        });
      }
    }

    @Override
    public void onMessageListException(final Exception exception) {
      // A failed fetch only removes the progress dialog and leaves the screen empty.
      System.out.println("GOT MESSAGE LIST RESPONSE ERROR");
      PrepareRestUtil.removeMessageListHandler(this);
      if (getActivity() != null) {
        getActivity().runOnUiThread(new Runnable() {

          @Override
          public void run() {

            DialogUtil.dismissProgressDialog(getActivity());

          }
        });
      }
    }
	
    @Override
    public void onArticlePurchasedResponse(ArticlePurchasedList articlePurchased) {
        // Reads only the first element, so an empty list throws IndexOutOfBoundsException. The
        // purchased id, title and seller id go into a nested bundle flagged as a purchase, and
        // that bundle is handed to the rating activity.
        DialogUtil.dismissProgressDialog(getActivity());
        PrepareRestUtil.removeArticlePurchasedHandler(this);
        Intent i = new Intent(getActivity(), RateUserFragmentActivity.class);
        Bundle extra = new Bundle();
        
        
        extra.putInt(PurchasedArticlesListAdapter.BUNDLE_PURCHASED_ARTICLE_ID, Integer.valueOf(articlePurchased.getArticlePurchased().get(0).getArticlePurchasedId()));
        extra.putString(PurchasedArticlesListAdapter.BUNDLE_PURCHASED_ARTICLE_NAME, articlePurchased.getArticlePurchased().get(0).getArticleTitle());
        extra.putInt(PurchasedArticlesListAdapter.BUNDLE_SELLER_ID, Integer.valueOf(articlePurchased.getArticlePurchased().get(0).getUserSoldId()));
        extra.putBoolean(PurchasedArticlesListAdapter.BUNDLE_IS_PURCHASED_TYPE, true);
        
                     
        i.putExtra(PurchasedArticlesListAdapter.BUNDLE_EXTRA_RATING_PURCHASED, extra);
        startActivity(i);
    }

    @Override
    public void onArticlePurchasedException(Exception exception) {
        PrepareRestUtil.removeArticlePurchasedHandler(this);
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    DialogUtil.dismissProgressDialog(getActivity());
                    DialogUtil.displayWarningDialog(getActivity(), R.string.communication_error_message);
                }
            });
        }
    }

    @Override
    public void onArticleSoldResponse(ArticleSoldList articleSold) {
        // Builds the same nested bundle as the purchased case but with the sold id, title and
        // buyer id, and with the purchase flag false. The list elements are read through
        // getArticlePurchased, and the first one is required.
        DialogUtil.dismissProgressDialog(getActivity());
        PrepareRestUtil.removeArticleSoldHandler(this);
        Intent i = new Intent(getActivity(), RateUserFragmentActivity.class);
        Bundle extra = new Bundle();
        
        extra.putInt(SoldArticlesListAdapter.BUNDLE_SOLD_ARTICLE_ID, Integer.valueOf(articleSold.getArticlePurchased().get(0).getArticleSoldId()));
        extra.putString(SoldArticlesListAdapter.BUNDLE_SOLD_ARTICLE_NAME, articleSold.getArticlePurchased().get(0).getArticleTitle());
        extra.putInt(SoldArticlesListAdapter.BUNDLE_BUYER_ID, Integer.valueOf(articleSold.getArticlePurchased().get(0).getUserBoughtId()));
        extra.putBoolean(SoldArticlesListAdapter.BUNDLE_IS_PURCHASED_TYPE, false);

     
        i.putExtra(SoldArticlesListAdapter.BUNDLE_EXTRA_RATING_SOLD, extra);
        startActivity(i);
    }

    @Override
    public void onArticleSoldException(Exception exception) {
        // Shows a plain warning rather than a finish-dialog, so the message screen stays open
        // after a failed rating lookup.
        PrepareRestUtil.removeArticleSoldHandler(this);
      if(getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
              
              @Override
              public void run() {
                  DialogUtil.dismissProgressDialog(getActivity());
                  DialogUtil.displayWarningDialog(getActivity(), R.string.communication_error_message);  
              }
          });
      }
    }
}
