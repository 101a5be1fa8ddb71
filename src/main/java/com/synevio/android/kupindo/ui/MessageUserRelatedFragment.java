/*
 * Shows a paged list of the messages exchanged with one user, either sent by or received by the
 * current user depending on the fragment arguments. onCreateView reads the arguments, binds a
 * pull-to-refresh list whose adapter shares mListItems, and requests page 1 when the list is still
 * empty. Each pull computes the page next to the held range and sends a request with this fragment
 * registered as handler. The result arrives through onMessageListResponse or
 * onMessageListException, which unregister the handler and then, on the UI thread, change the
 * list, the scroll position and the pull directions.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.message.Message;
import com.synevio.android.kupindo.common.data.message.MessageList;
import com.synevio.android.kupindo.common.data.message.Sent;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.MessageListHandler;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.MessagesRelatedListAdapter;
import com.synevio.android.kupindo.ui.utils.ResourceUtil;
import com.synevio.android.kupindo.utils.KupindoConstants;
import com.synevio.android.network.util.NetworkService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MessageUserRelatedFragment extends BaseFragment implements OnRefreshListener<ListView>,MessageListHandler{
	private static final String TAG = MessageUserRelatedFragment.class.getSimpleName();
	
	private PullToRefreshListView mPullRefreshListView;
	private LinkedList<Message> mListItems;
	private MessagesRelatedListAdapter mAdapter;
	private ListView actualListView;
	
	private ILoadingLayout loadingLayoutProxy;
	/**
	 * Page number of the pending or last request. It is 1 for the first load and is recomputed by
	 * every pull.
	 */
	private Integer nextPage=1;
	/**
	 * fromPage and toPage are the lowest and highest pages currently held. toPage starts at 0 so
	 * the first end-side response raises it to 1.
	 */
	private Integer fromPage=1;
	private Integer toPage=0;
	/**
	 * Upper bound on list size that triggers trimming before a new page is added. With a page of
	 * 10 items it is 20.
	 */
	private Integer availableItems 	= KupindoConstants.DEFAULT_ITEMS_PER_PAGE*2;
	private boolean isSendType;
	private String label="Učitavanje poruka...";
	private String release="Oslobodi za učitavanje...";

	//following vars controlls view position after adding new items to list
	private Integer firstVisiblePosition=0;
	private Integer lastVisiblePosition=0;
	/**
	 * Set when a response trimmed the list, so pages exist again on both sides and both pull
	 * directions are enabled.
	 */
	private Boolean bothMode=false;
	/**
	 * True only while the pending request is for page 1.
	 */
	private Boolean firstPage=false;
	View view;
	String userName="";
	Integer userId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		label = ResourceUtil.getResourceAsString(getActivity(), R.string.messages_loading);
		release = ResourceUtil.getResourceAsString(getActivity(), R.string.release);
		
		// The inflated view is kept across view recreation. It must be detached from its old
		// parent, if it still has one, before it is returned, because a View can have only one
		// parent.
		if(view==null)
		view = inflater.inflate(R.layout.message_list_fragment, container, false);
		else if(view.getParent()!=null){
			((ViewGroup)view.getParent()).removeView(view);
		 }	
		initViewsAndAdapters();
		if(DialogUtil.isProgressDialogShowing()){
         	DialogUtil.dismissProgressDialog(getActivity());
         }
		callMessageService();
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		sendScreenName(activity.getResources().getString(R.string.messages_user_related_ga_title));
	}

	private void initViewsAndAdapters() {
		// Let's prepare the ListView's adapter
		Bundle arg=getArguments();
		// The arguments must be set, or getArguments returns null here. A missing receiver id
		// reads as 0.
		System.out.println("arg.getLong(ArticleFragment.BUNDLE_KEY_RECEIVER_ID)= "+arg.getLong(ArticleFragment.BUNDLE_KEY_RECEIVER_ID));
		// The long id is converted to Integer through its decimal text. An id outside the int
		// range makes parseInt throw.
		userId = Integer.parseInt(String.valueOf(arg.getLong(ArticleFragment.BUNDLE_KEY_RECEIVER_ID)));
		System.out.println("MessageUserRelatedFragment.initViewsAndAdapters().userId= "+userId);
		// A missing "messageType" flag reads as false, which selects received messages.
		isSendType = arg.getBoolean("messageType");
		if(arg.getString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME)!=null)
			userName = arg.getString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME);
		else System.out.println("arg.getString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME)"+arg.getString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME));
		setTitle(getResources().getString(R.string.messages_related_with_user) + " "+userName);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.messagesList);
		actualListView=mPullRefreshListView.getRefreshableView();
		
		loadingLayoutProxy = mPullRefreshListView.getLoadingLayoutProxy();
		loadingLayoutProxy.setTextTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"));
		loadingLayoutProxy.setPullLabel(label);
		loadingLayoutProxy.setRefreshingLabel(label);
		loadingLayoutProxy.setReleaseLabel(release);
		// The list starts with end pulls only: page 1 sits at the top, and later pages are
		// appended below it.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(false);
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener(this);
		/* the adapter shares mListItems, so items added to it later show up
		 * after notifyDataSetChanged
		  */
		if (mListItems==null){
			mListItems = new LinkedList<Message>();
		}
		mAdapter= new MessagesRelatedListAdapter(getActivity(), R.layout.mesage_list_row, mListItems, isSendType);  
		actualListView.setAdapter(mAdapter);
	}

	private void callMessageService() {
		System.out.println("MessagesFragment.callMessageService()");
		// A request is made only for an empty list. Otherwise the existing items are rebound to
		// the list view.
		if (mListItems.isEmpty()){
			if (NetworkService.isInternetNetworkEnabled(getActivity())) {
				System.out.println("Treba da se ispise nakon System.out-a.");
				DialogUtil.showProgressDialog(getActivity());
				Sent sent;
				if (isSendType){
					sent = Sent.BY_ME;  //ukoliko je poziv za poslate poruke
				}
				else{
					sent = Sent.TO_ME; //ukoliko je poziv za primljene poruke
				}
				System.out.println("userName="+userName+"\nuserId="+userId+"sent="+sent);
				// The handler is registered before each request. Both response callbacks remove it
				// again, so each registration serves one reply.
				PrepareRestUtil.addMessageListHandler(this);
				PrepareRestUtil.getMessageList(null, null, null, nextPage, null, null,userId, true, null,sent);
			} else {
				// Without a network on first load, the warning finishes the screen, unlike the
				// plain warning shown in onRefresh.
				DialogUtil.displayWarningFinishDialog(getActivity(),R.string.no_network_message);
			}
		}
		else if (mListItems.size() != 0) {
			actualListView.setAdapter(mAdapter);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener#onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase)
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The loading texts and font are set again on every pull.
		loadingLayoutProxy = mPullRefreshListView.getLoadingLayoutProxy();
		loadingLayoutProxy.setTextTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"));
		loadingLayoutProxy.setPullLabel(label);
		loadingLayoutProxy.setRefreshingLabel(label);
		loadingLayoutProxy.setReleaseLabel(release);
		// These remembered positions are shifted in onMessageListResponse when a page is added or
		// removed at the top.
		firstVisiblePosition=actualListView.getFirstVisiblePosition();
		lastVisiblePosition=actualListView.getLastVisiblePosition();
		// A start pull asks for the page before fromPage, and any other pull asks for the page
		// after toPage. With pages 3 to 4 held, these are 2 and 5.
		switch (mPullRefreshListView.getCurrentMode()) {
		case PULL_FROM_START:
			nextPage= fromPage-1;			
			break;
		default:
			nextPage= toPage+1;				
			break;
		}
		// A start pull while page 1 is held gives 0, which is replaced by Integer.MAX_VALUE.
		if(nextPage<=0){
			nextPage=Integer.MAX_VALUE;
		}
		firstPage=false;
		if(nextPage==1){
			firstPage=true;
		}
		
		if (NetworkService.isInternetNetworkEnabled(getActivity())) {
			Sent sent;
			if (isSendType){
				sent = Sent.BY_ME;  //ukoliko je poziv za poslate poruke
			}
			else{
				sent = Sent.TO_ME; //ukoliko je poziv za primljene poruke
			}
			PrepareRestUtil.addMessageListHandler(this);
			PrepareRestUtil.getMessageList(null, null, null, nextPage, null, null,userId, true, null,sent);
		} else {
			// Completing the refresh here stops the indicator, because no response callback will
			// arrive.
			DialogUtil.displayWarningDialog(getActivity(),R.string.no_network_message);
			if (mPullRefreshListView!= null) {
				mPullRefreshListView.onRefreshComplete();
			}
		}		
	}
	
	@Override
	public void onMessageListResponse(final MessageList messageList) {
		// The handler is unregistered on the caller's thread before anything is posted to the UI
		// thread.
		PrepareRestUtil.removeMessageListHandler(this);
		// Emptiness and the current pull mode are captured before posting, so the UI code handles
		// the pull that started this request.
		final Boolean isEmpty=messageList.getMessage().size()==0;
		final Mode currentMode=mPullRefreshListView.getCurrentMode();
		
		// If the fragment is no longer attached, the response is dropped: the list, the page range
		// and the pull modes stay as they were.
		if(getActivity()!=null){
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(!isEmpty){
					switch (currentMode) {
					case PULL_FROM_START:
						fromPage= fromPage-1;
						int size=mListItems.size();
						//new items go to the top, so the remembered positions move down by one page
						firstVisiblePosition=firstVisiblePosition+KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
						lastVisiblePosition=lastVisiblePosition+KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
						bothMode=false;
						//we should start removing last items if there are more than availableItems
						if(size> availableItems){
							bothMode=true;
							for (int i = availableItems; i < size; i++) {
								mListItems.removeLast();
							}
							toPage= toPage-1;
						}
						//the response is reversed so that adding each item to the front
						//keeps the response order at the top of the list
						List<Message> tmpList=new ArrayList<Message>();
							
						for (com.synevio.android.kupindo.common.data.message.Message message : messageList.getMessage()) {
							tmpList.add(message);
						}
						
						Collections.reverse(tmpList);
						for (com.synevio.android.kupindo.common.data.message.Message message : tmpList) {
							mListItems.addFirst(message);
						}
						break;
					default:
						// Example with 10-item pages: holding pages 1 to 2 (20 items), page 3 is
						// appended without a trim. When page 4 arrives, 30 > 20, so page 1 is
						// removed and fromPage becomes 2. At most three pages are held after an
						// append.
						toPage= toPage+1;
						bothMode=false;
						if(mListItems.size()>availableItems){
							bothMode=true; //after trimming, pages can be loaded in both directions
							// The list holds more than availableItems here, so one page can always
							// be removed from the front.
							for (int i = 0; i < KupindoConstants.DEFAULT_ITEMS_PER_PAGE; i++) {
								mListItems.removeFirst();
		
							}
							fromPage= fromPage+1;
							
							//the first page was removed from the top, so the remembered positions move up by one page
							firstVisiblePosition=firstVisiblePosition-KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
							lastVisiblePosition=lastVisiblePosition-KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
						}
						
						for (Message message : messageList.getMessage()) {
							mListItems.addLast(message);
						}
						break;
					}
						
				}else if(mListItems.size()==0){
					DialogUtil.displayWarningFinishDialog(getActivity(), R.string.no_response_results);
				}
				mAdapter.notifyDataSetChanged();
				DialogUtil.dismissProgressDialog(getActivity());
				// The selection restores the remembered top row, already shifted by any page added
				// or removed above it. It is applied both before and after the refresh completes.
				actualListView.setSelection(firstVisiblePosition+1);
				mPullRefreshListView.onRefreshComplete();
				actualListView.setSelection(firstVisiblePosition+1);
				// An empty reply disables the direction just pulled. If both directions were on,
				// only the other one stays. For example, BOTH with an empty end pull becomes
				// PULL_FROM_START.
				if(isEmpty){
					switch (mPullRefreshListView.getCurrentMode()) {
					case PULL_FROM_START:
						switch (mPullRefreshListView.getMode()) {
						case PULL_FROM_START:
							mPullRefreshListView.setMode(Mode.DISABLED);
							break;
						default:
							mPullRefreshListView.setMode(Mode.PULL_FROM_END);	
							break;
						  }
						break;
					default:
						switch (mPullRefreshListView.getMode()) {
						case PULL_FROM_END:
							mPullRefreshListView.setMode(Mode.DISABLED);
							break;
						default:
							mPullRefreshListView.setMode(Mode.PULL_FROM_START);	
							break;
						  }
						break;
					  }
				}else
				if(bothMode){
					mPullRefreshListView.setMode(Mode.BOTH);
				}else
				if(firstPage){
					mPullRefreshListView.setMode(Mode.PULL_FROM_END);
				}else
				if(messageList.getMessage().size()<KupindoConstants.DEFAULT_ITEMS_PER_PAGE){
					switch (mPullRefreshListView.getMode()) {
					case PULL_FROM_END:
						mPullRefreshListView.setMode(Mode.DISABLED);
						break;
					default:
						mPullRefreshListView.setMode(Mode.PULL_FROM_START);	
						break;
					  }
				}
				// The progress dialog is dismissed a second time after the mode changes.
				DialogUtil.dismissProgressDialog(getActivity());
			}
		});
		}
		
	}

	@Override
	public void onMessageListException(final Exception exception) {
		// Unregisters the handler just as a successful response does, so the next pull has to
		// register again.
		PrepareRestUtil.removeMessageListHandler(this);
		if(getActivity()!=null){
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtil.dismissProgressDialog(getActivity());
				mAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				// The status is read from the exception text. A message containing "401" opens the
				// terms of use screen and finishes the host activity.
				if (exception.getMessage()!=null && exception.getMessage().contains("401")){
				Intent i = new Intent(getActivity(), ApplicationTermsOfUseActivity.class);
				startActivity(i);
				getActivity().finish();
				}else if (exception.getMessage()!=null && exception.getMessage().contains("500")){
					// A "500" reply is treated like an empty page: the direction just pulled is
					// disabled.
					switch (mPullRefreshListView.getCurrentMode()) {
					case PULL_FROM_START:
						switch (mPullRefreshListView.getMode()) {
						case PULL_FROM_START:
							mPullRefreshListView.setMode(Mode.DISABLED);
							break;
						default:
							mPullRefreshListView.setMode(Mode.PULL_FROM_END);	
							break;
						  }
						break;
					default:
						switch (mPullRefreshListView.getMode()) {
						case PULL_FROM_END:
							mPullRefreshListView.setMode(Mode.DISABLED);
							break;
						default:
							mPullRefreshListView.setMode(Mode.PULL_FROM_START);	
							break;
						  }
						break;
					  }
				}
				else{
				// Any other failure, including one with a null message, ends the screen through a
				// finishing error dialog.
				DialogUtil.displayWarningFinishDialog(getActivity(), R.string.communication_error_message);
				}
			}
		});
		}
	}
	@Override
	public void onResume() {
		// Stops any refresh indicator still running on return. This covers a response that was
		// dropped while the fragment was detached.
		if(mPullRefreshListView!=null){
		mPullRefreshListView.onRefreshComplete();
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();

	}
}
