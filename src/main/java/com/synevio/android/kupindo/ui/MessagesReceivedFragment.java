/*
 * Shows the messages sent to the user in a pull-to-refresh list, loading them a page at a time
 * through PrepareRestUtil.getMessageList with Sent.TO_ME. onCreateView builds the list and
 * adapter, then requests page 1 unless messages are already held. onRefresh picks the page before
 * or after the loaded window from the pull direction. onMessageListResponse prepends or appends
 * that page, trims the far end so about three pages stay in memory, and updates the page bounds
 * and the allowed pull directions. The list handler is added right before each request and removed
 * when its response or exception arrives. The deletion handler is active only between onResume and
 * onPause, and its results go to the host activity, which onAttach requires to implement
 * OnMessageDeletedNotifier.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.Response;
import com.synevio.android.kupindo.common.data.message.Message;
import com.synevio.android.kupindo.common.data.message.MessageList;
import com.synevio.android.kupindo.common.data.message.Sent;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.MessageDeletionHandler;
import com.synevio.android.kupindo.rest.handlers.MessageListHandler;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.MessagesListAdapter;
import com.synevio.android.kupindo.ui.utils.ResourceUtil;
import com.synevio.android.kupindo.utils.KupindoConstants;
import com.synevio.android.kupindo.utils.OnMessageDeletedNotifier;
import com.synevio.android.network.util.NetworkService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The fragment is its own refresh listener and its own handler for list and deletion results, so
 * it passes itself both to the list view and to PrepareRestUtil.
 */
public class MessagesReceivedFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>,
MessageListHandler, MessageDeletionHandler {
	
    // Fields
	private static final String TAG = MessagesSentFragment.class.getSimpleName();

	/**
	 * Pull-to-refresh wrapper; actualListView is the ListView inside it, taken from
	 * getRefreshableView() in initViewsAndAdapters.
	 */
	private PullToRefreshListView mPullRefreshListView;
	private MessagesListAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter. It is kept across view re-creation, so a returning
	 * fragment shows the loaded window without a new request. Pages are added and removed at both
	 * ends.
	 */
	private LinkedList<Message> mListItems;
	private ListView actualListView;
	
	/**
	 * Page asked for by the latest request, set in onRefresh from the pull direction; 0 results
	 * from a pull from the start while fromPage is 1.
	 */
	private Integer nextPage = 1;
	/**
	 * fromPage and toPage bound the pages now in mListItems; toPage starts at 0, so the first
	 * appended page makes the window 1..1.
	 */
	private Integer fromPage = 1;
	private Integer toPage = 0;
	
	/**
	 * Host activity, cast in onAttach and told when a deletion succeeds.
	 */
	OnMessageDeletedNotifier messageDeletedNotifier; 
	boolean isSendMessageType;
	/**
	 * Trim threshold of two pages: once the list holds more than this, loading another page first
	 * removes rows at the opposite end.
	 */
	private Integer availableItems = KupindoConstants.DEFAULT_ITEMS_PER_PAGE * 2;

	View view;
	private ILoadingLayout loadingLayoutProxy;
	
	private String label = "Učitavanje poruka...";
	private String release = "Oslobodi za učitavanje...";
	
	/**
	 * Visible range saved in onRefresh and shifted by one page when rows are added or removed at
	 * the front, so the selection restored after a load stays near the same messages.
	 */
	private Integer firstVisiblePosition = 0;
	private Integer lastVisiblePosition = 0;
	/**
	 * Set when the last response trimmed the list, so the trimmed end can be pulled again.
	 */
	private Boolean bothMode = false;
	/**
	 * True when the request is for page 1; a non-empty response then opens both pull directions.
	 */
	private Boolean firstPage = false;

	
    // Methods
    
	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		System.out.println("MessagesReceivedFragment.onCreateView()");

		// Resource strings replace the field defaults before initViewsAndAdapters applies them to
		// the loading layout.
		label = ResourceUtil.getResourceAsString(getActivity(), R.string.messages_loading);
		release = ResourceUtil.getResourceAsString(getActivity(), R.string.release);

	    // Opening the list clears the notification posted under id 1; onMessageListResponse
	    // cancels the same id when new messages replace the list.
	    NotificationManager notificationManager = 
		        (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		      notificationManager.cancel(1);
		
		if (view == null) {
			view = inflater.inflate(R.layout.message_list_fragment, container, false);
		} else {
			// Detach the reused view from its previous parent
			System.out.println("View!=null");

			if (view.getParent() != null) {
			    ViewGroup parent = (ViewGroup) view.getParent();
			    // removeAllViews clears every child of the old parent, not only this view; a View
			    // can have only one parent, so returning it while still attached would fail.
			    parent.removeAllViews();
			}
		}
		
		// Runs on every onCreateView, binding a new adapter to the kept mListItems and resetting
		// the pull mode to PULL_FROM_END.
		initViewsAndAdapters();

		// A progress dialog left from an earlier screen is closed before callMessageService may
		// show its own.
		if (DialogUtil.isProgressDialogShowing()) {
			DialogUtil.dismissProgressDialog(getActivity());
		}
		
		// Sends a request only when no messages are held; otherwise the kept items are shown as
		// they are.
		callMessageService();
		
		return view;
	}
	
	/** {@inheritDoc} */
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		
		sendScreenName(activity.getResources().getString(R.string.actionbar_title_message_received));
		
		// The cast fails at attach time, so the deletion callbacks can use messageDeletedNotifier
		// without checks.
		try {
			messageDeletedNotifier = (OnMessageDeletedNotifier) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implemenet OnMessageDeletedNotifier");
		}
		
	}
	
	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Initialize {@link com.synevio.android.kupindo.ui.utils.MessagesListAdapter} and
	 * a {@link PullToRefreshListView} and logic for it.
	 */
	private void initViewsAndAdapters() {

		// Resets the stored only-send flag to false each time this list is set up.
		Preferences.putIsOnlySend(false); 
		
		setTitle(R.string.actionbar_title_message_received);
		
		mPullRefreshListView = 	(PullToRefreshListView) this.view.findViewById(R.id.messagesList);
		actualListView = mPullRefreshListView.getRefreshableView();
		
		loadingLayoutProxy = mPullRefreshListView.getLoadingLayoutProxy();
		
		// The same typeface and labels are set again in onRefresh.
		loadingLayoutProxy.setTextTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"));
		loadingLayoutProxy.setPullLabel(label);
		loadingLayoutProxy.setRefreshingLabel(label);
		loadingLayoutProxy.setReleaseLabel(release);
		
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(false);

		// Only pulling from the end is allowed until the first response, which then chooses the
		// allowed directions.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener(this);
		
		// Created once, so a re-created view gets a new adapter over the same list object.
		if (mListItems == null) { mListItems = new LinkedList<Message>(); }
		
		// Older platform versions get a different row layout.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
			mAdapter = new MessagesListAdapter(getActivity(), R.layout.mesage_list_row, mListItems, false);
		} else {
			mAdapter = new MessagesListAdapter(getActivity(), R.layout.message_list_row_with_btn_del, mListItems, false);
		}
		
		actualListView.setAdapter(mAdapter);
				
	}
	
	/**
	 * Call the message list service if the {@link LinkedList} of messages is empty.<br>
	 * Put the {@link LinkedList} of messages into the {@link ListView} if not empty.
	 */
	private void callMessageService() {
		System.out.println("MessagesFragment.callMessageService()");
		if(mListItems.isEmpty()) {
			if (NetworkService.isInternetNetworkEnabled(getActivity())) {
				System.out.println("Treba da se ispise nakon System.out-a.");
				DialogUtil.showProgressDialog(getActivity());
				// The handler is added before the request, so the result reaches
				// onMessageListResponse or onMessageListException, which remove it again.
				PrepareRestUtil.addMessageListHandler(this);
				PrepareRestUtil.getMessageList(null, null, null, nextPage, null, null, null, true, null, Sent.TO_ME);
			} else {
				DialogUtil.displayWarningFinishDialog(getActivity(), R.string.no_network_message);
			}
		} else {
			if(!(mListItems.size()	==	0)) {
				// Rebinding the adapter shows the kept items on the new ListView.
				actualListView.setAdapter(mAdapter);
			}
		}
	}
	
	@Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// Update the loading labels
		loadingLayoutProxy = mPullRefreshListView.getLoadingLayoutProxy();
		
		loadingLayoutProxy.setTextTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"));
		loadingLayoutProxy.setPullLabel(label);
		loadingLayoutProxy.setRefreshingLabel(label);
		loadingLayoutProxy.setReleaseLabel(release);
		
		// Remember the visible range to restore the selection later
		firstVisiblePosition =  ((ListView) actualListView).getFirstVisiblePosition();
		lastVisiblePosition =  ((ListView) actualListView).getLastVisiblePosition();

		// A pull from the start asks for the page before fromPage, and any other pull asks for the
		// page after toPage. For example, with pages 2..4 loaded, a pull from the start requests
		// page 1 and a pull from the end requests page 5. With fromPage at 1, a pull from the
		// start gives 0.
		switch (mPullRefreshListView.getCurrentMode()) {
			case PULL_FROM_START:
				nextPage = fromPage-1;
				break;
			default:
				nextPage = toPage+1;
				break;		
		}
		
		// A negative page number is replaced by Integer.MAX_VALUE before it is sent.
		if (nextPage < 0) { nextPage = Integer.MAX_VALUE; }

		firstPage = false;
		// firstPage is set here, before the request, and read when the response sets the pull
		// mode.
		if (nextPage==1) {
			firstPage = true;
		}
		
		if (NetworkService.isInternetNetworkEnabled(getActivity())) {
			PrepareRestUtil.addMessageListHandler(this);
			PrepareRestUtil.getMessageList(null, null, null, nextPage, null, null, null, true, null, Sent.TO_ME);
		} else {
			DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
			// No response will arrive to end this refresh, so the loading indicator is stopped
			// here.
			if (mPullRefreshListView != null) {
				mPullRefreshListView.onRefreshComplete();
			}
		}
		
	}

	
	/** {@inheritDoc} */
	@Override
	public void onMessageListResponse(MessageList messageList) {
		
		System.err.println("nextPage = " + nextPage);
		System.err.println("fromPage = " + fromPage);
		System.err.println("toPage = " + toPage);
		System.err.println("firstPage = " + firstPage);

		
		// Removed first, so each later request must add the handler again.
		PrepareRestUtil.removeMessageListHandler(this);
		
		// Emptiness and the pull direction are read before posting to the UI thread; messageList
		// and its getMessage() list must not be null.
		final Boolean isEmpty = (messageList.getMessage().size() == 0);
		final PullToRefreshBase.Mode currentMode = mPullRefreshListView.getCurrentMode();
		
		try {
			// List and view changes run on the UI thread. If the fragment is detached,
			// getActivity() returns null, and the exception is caught below, dropping the
			// response.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (!isEmpty) {											
						
						System.err.println("NOT EMPTY");
						
						// nextPage 0 arises from a pull from the start while fromPage is 1, and it
						// takes the else branch.
						if (nextPage != 0) {
							// Received response is valid
							System.err.println("nextPage != 0");
							
							switch (currentMode) {
								case PULL_FROM_START:	
									
									// Load the previous page
									fromPage--;
																
									// Example with page size P=10 and 30 items from pages 2..4.
									// fromPage becomes 1, the 10 items past availableItems (20)
									// are removed from the end, and toPage becomes 3. The new page
									// is then prepended, leaving 30 items for pages 1..3.
									int beforeAdding = mListItems.size();
									
									// The new page goes above the old rows, so the saved positions
									// move down by a page to keep pointing at the same messages.
									firstVisiblePosition +=KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
									lastVisiblePosition +=KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
									
									bothMode = false;
									// Only more than availableItems triggers a trim, so with P=10
									// a 20-item list is kept whole and grows to 30.
									if (beforeAdding  > availableItems) {
										
										bothMode = true;
										
										// Trim the list end down to the available items
										for (int i = availableItems; i < beforeAdding; i++) {
											mListItems.removeLast();
										}
										
										// DECREASE TOPAGE FOR THE NUMBER OF ITEMS REMOVED !!!!
										toPage--;
									} 
									
									// Reverse the page before prepending it to mListItems
									List<Message> tmpList = new ArrayList<Message>();
									// The page is copied and reversed, then each item is added
									// with addFirst; together these place the page at the front in
									// its received order.
									for (Message message : messageList.getMessage()) {
										tmpList.add(message);
									}
									Collections.reverse(tmpList);
									for (Message message : tmpList) {
										mListItems.addFirst(message);
									}									
									
									break;
									
								default:
									
									// Load the next page
									toPage++;
									bothMode = false;
									// Example with P=10: after pages 1..3 (30 items), a pull from
									// the end loads page 4. Since 30 > 20, page 1's 10 items are
									// removed from the front, fromPage becomes 2 and the saved
									// positions move up by 10. Appending then gives 30 items for
									// pages 2..4.
									if (mListItems.size() > availableItems) {
										
										bothMode = true;
										
										// Drop one page from the start of the list
										for (int i = 0; i < KupindoConstants.DEFAULT_ITEMS_PER_PAGE; i++) {
											mListItems.removeFirst();
										}
										
										// INCREASE FROMPAGE FOR THE PAGE REMOVED !!!!
										fromPage++;

										firstVisiblePosition -=KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
										lastVisiblePosition -=KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
										
									}
									
									// Append the page to mListItems
									for (Message message : messageList.getMessage()) {
										mListItems.addLast(message);
									}									
									
									break;
							}
							
						} else {
							
							System.err.println("nextPage == 0");
							
							// Check if message_id of the first message that comes from
							// response is different than the mListItems first item's id
							if ((mListItems != null) && (mListItems.size() > 0)) {
								// Only the first message ids are compared; get(0) on the response
								// is safe because isEmpty is false. When the ids differ, the list
								// is replaced by the response and the window reset to page 1. When
								// they match, nothing changes.
								if (!mListItems.get(0).getMessageId().equals(messageList.getMessage().get(0).getMessageId())) {
									
									System.err.println("first from response diff from first from mListItems");
									
									// Replace all messages
									NotificationManager notificationManager = 
											(NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
									notificationManager.cancel(1);
									
									mListItems.clear();
									mListItems.addAll(messageList.getMessage());
									
									nextPage = 1;
									fromPage = 1;
									toPage = 1;
								}
							}
						}
						
					} else {
						// Handle empty response
						if (mListItems.size() == 0) {
							// Nothing loaded at all, so tell the user there are no results
							DialogUtil.displayWarningDialog(getActivity(), R.string.no_response_results);
						}
					}

					System.err.println("nextPage = " + String.valueOf(nextPage));
					System.err.println("fromPage = " + String.valueOf(fromPage));
					System.err.println("toPage = " + String.valueOf(toPage));
					System.err.println("firstPage = " + String.valueOf(firstPage));

					
					// The adapter is notified once, after all list changes.
					mAdapter.notifyDataSetChanged();
					
					/* Restore the selection near the previous first visible position. */
					actualListView.setSelection(firstVisiblePosition+1);
					
					mPullRefreshListView.onRefreshComplete();					

					// Selection is set before and again after onRefreshComplete, so the last
					// position applied is the saved, page-shifted firstVisiblePosition plus one.
					actualListView.setSelection(firstVisiblePosition+1);
					
					// Adjust the pull mode to the response
					if (isEmpty) {
						// An empty pull from the end leaves only PULL_FROM_START, which also
						// happens when the first load is empty. An empty pull from the start keeps
						// PULL_FROM_START or BOTH as it was.
						switch (mPullRefreshListView.getCurrentMode()) {
							case PULL_FROM_START:
								switch (mPullRefreshListView.getMode()) {
									case PULL_FROM_START:
										mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										break;
									default:
										mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
										break;
								}
								break;
							default:
								switch (mPullRefreshListView.getMode()) {
									case PULL_FROM_END:
										mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										break;
									default:
										mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										break;
								}
						}
					} else {
						// we have mListItems
						if (bothMode) {
							// A trimmed list or a non-empty page 1 opens both directions.
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						} else if (firstPage) {
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						} else if (messageList.getMessage().size() < KupindoConstants.DEFAULT_ITEMS_PER_PAGE) {
							// A page shorter than DEFAULT_ITEMS_PER_PAGE leaves only pulling from
							// the start; a full page opens both directions.
							switch (mPullRefreshListView.getMode()) {
								case PULL_FROM_END:
									mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									break;
								default:	
									mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									break;
							}
						} else {
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}
					
					
					// Closes the dialog opened by callMessageService on the first load; onRefresh
					// opens none.
					DialogUtil.dismissProgressDialog(getActivity());
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/** {@inheritDoc} */
	@Override
	public void onMessageListException(Exception exception) {
		
		// Removed as in onMessageListResponse, so the next request must add the handler again.
		PrepareRestUtil.removeMessageListHandler(this);
		
		final Exception ex = exception;
		
		ex.printStackTrace();
		
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Notify that we are done loading messages
					mAdapter.notifyDataSetChanged();
					// The refresh indicator is stopped before any branch, including the one that
					// leaves the screen.
					mPullRefreshListView.onRefreshComplete();
					
					// The status is read from the exception text. Text containing "401" opens
					// ApplicationTermsOfUseActivity and finishes this activity. This check runs
					// first, so text containing both codes is treated as 401.
					if ((ex.getMessage() != null)	&&	(ex.getMessage().contains("401"))) {

						Intent i = new Intent(getActivity(), ApplicationTermsOfUseActivity.class);
						startActivity(i);
						getActivity().finish();						
						
					} else if ((ex.getMessage() != null)	&&	(ex.getMessage().contains("500"))) {
						// Server error
						
						switch (mPullRefreshListView.getCurrentMode()) {
							// On "500" the failed direction is closed: if it was the only allowed
							// one, the list becomes DISABLED; otherwise only the opposite
							// direction stays. For example, mode BOTH and a failed pull from the
							// end leave PULL_FROM_START.
							case PULL_FROM_START:
								switch (mPullRefreshListView.getMode()) {
									case PULL_FROM_START:
										mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
										break;
									default:
										mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
										break;
								}
								break;
							default:
								switch (mPullRefreshListView.getMode()) {
									case PULL_FROM_END:
										mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
										break;
									default:
										mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										break;
								}
						}
						
					} else {
						// Any other failure, including one with a null message, shows a
						// communication error and leaves the pull mode unchanged.
						DialogUtil.displayWarningDialog(getActivity(), R.string.communication_error_message);
					}
					
					DialogUtil.dismissProgressDialog(getActivity());
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/** {@inheritDoc} */
	@Override
	public void onResume() {
	    
	    // Deletion results reach this fragment only while it is resumed; onPause removes the
	    // handler.
	    PrepareRestUtil.addMessageDeletionHandler(this);
	    
	    // Clear the notification messages count
	    Preferences.clearNotificationMessagesCount();
		
		if (mPullRefreshListView != null) {
			// Stops a refresh indicator that may still be running when the screen returns.
			mPullRefreshListView.onRefreshComplete();
		}
		
		super.onResume();
		
	}
	
	/** {@inheritDoc} */
	@Override
	public void onPause() {
		// Deletions made on other screens are not this list's.
		PrepareRestUtil.removeMessageDeletionHandler(this);
		super.onPause();

	}
	
	/** {@inheritDoc} */
	@Override
	public void onMessageDeletionResponse(final Response response) {
	    
	    // As in the list callbacks, a detached fragment makes getActivity() null and the exception
	    // is caught, dropping the result.
	    try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
				    
				    // The operation info id decides; without it the error does, and with neither
				    // the error dialog shows once.
				    if(response != null){
				        if(response.getOperationInfoId()!=null){
				            System.out.println("response.getInfo().getResponseType()= " + response.getInfo().getResponseType());
				            // The same id 33 leads to notifying the activity whether it arrives as
				            // the operation info id or as the error id; any other id shows the
				            // not-deleted dialog.
				            if((response.getOperationInfoId()==33)){
				                messageDeletedNotifier.notifyActivityThatMessageIsDeleted();
				            } else{
				                DialogUtil.displayWarningDialog(getActivity(), R.string.message_not_delete);
				                System.out.println("PORUKA NIJE OBRISANA");
				            }   
				        }else if(response.getError()!=null){
				            if((response.getError()).getId()==33){
				                messageDeletedNotifier.notifyActivityThatMessageIsDeleted();
				            } else{
				                DialogUtil.displayWarningDialog(getActivity(), R.string.message_not_delete);
				                System.out.println("PORUKA NIJE OBRISANA 2");
				            }   
				        }else{
				            DialogUtil.displayWarningDialog(getActivity(), R.string.error_acquired);
				            System.out.println("DOSLO JE DO GRESKE 2");
				        }
				    }  
				    // A null response shows no dialog; the progress dialog is closed in every
				    // case.
				    DialogUtil.dismissProgressDialog(getActivity());

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	}
	
	/** {@inheritDoc} */
	@Override
	public void onMessageDeletionException(Exception exception) {
	    try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
				   
				    // Any deletion exception is reported with the no-network message.
				    DialogUtil.dismissProgressDialog(getActivity());
				    DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	}

}
