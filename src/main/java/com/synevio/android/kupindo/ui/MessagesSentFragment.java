package com.synevio.android.kupindo.ui;

import android.app.Activity;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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

public class MessagesSentFragment extends BaseFragment implements
		OnRefreshListener<ListView>, MessageListHandler,
		MessageDeletionHandler {
	/* @formatter:off */
	/***************************************************************************
	 * CONSTANTS
	 **************************************************************************/
	/* @formatter:on */
	private static final String TAG = MessagesSentFragment.class.getSimpleName();

	/* @formatter:off */
	/***************************************************************************
	 * PRIVATE VARIABLES
	 **************************************************************************/
	/* @formatter:on */

	private ListView actualListView;
	private ILoadingLayout loadingLayoutProxy;
	private MessagesListAdapter mAdapter;
	private LinkedList<Message> mListItems;
	private PullToRefreshListView mPullRefreshListView;
	private Integer nextPage = 1;
	private Integer fromPage = 1;
	private Integer toPage = 0;
	/**
	 * The list holds at most two pages. Once a load pushes it past this, a page is dropped from
	 * the opposite end. With P items per page this is 2P.
	 */
	private Integer availableItems = KupindoConstants.DEFAULT_ITEMS_PER_PAGE * 2;

	private String label = "Učitavanje poruka...";
	private String release = "Oslobodi za učitavanje...";

	private Integer firstVisiblePosition = 0;
	private Integer lastVisiblePosition = 0;
	private Boolean bothMode = false;
	private Boolean firstPage = false;

	OnMessageDeletedNotifier messageDeletedNotifier;
	View view;

	
	/* @formatter:off */
	/***************************************************************************
	 * PUBLIC METHODS
	 **************************************************************************/
	/* @formatter:on */

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("MessagesSentFragment.onCreateView()");
		
		label = ResourceUtil.getResourceAsString(getActivity(),
				R.string.messages_loading);
		release = ResourceUtil.getResourceAsString(getActivity(),
				R.string.release);

		// The view is kept across onCreateView calls so loaded messages survive. A reused view is
		// first detached from its old parent, because Android refuses to add a view that still has
		// a parent.
		if (view == null) {
			view = inflater.inflate(R.layout.message_list_fragment, container,
					false);
		} else {
			System.out.println("View!=null");
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeAllViews();
			}
		}

		initViewsAndAdapters();
		
		if(DialogUtil.isProgressDialogShowing()){
			DialogUtil.dismissProgressDialog(getActivity());
		}
			
		
		callMessageService();
		return view;
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		 sendScreenName(activity.getResources().getString(R.string.actionbar_title_message_sent)); 
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			messageDeletedNotifier = (OnMessageDeletedNotifier) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implemenet OnMessageDeletedNotifier");
		}

	}


	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
	
	/* @formatter:off */
	/***************************************************************************
	 * PRIVATE METHODS
	 **************************************************************************/
	/* @formatter:on */

	/**
	 * Method initializes different view objects on the layout such as
	 * ListViews, Buttons, TextViews, etc and initializes adapters for the lists
	 * or other objects that need it.
	 */
	private void initViewsAndAdapters() {

		Preferences.putIsOnlySend(false);
		setTitle(getResources().getString(R.string.actionbar_title_message_sent));
		// Initialize Views and Adapters
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.messagesList);
		actualListView = mPullRefreshListView.getRefreshableView();

		loadingLayoutProxy = mPullRefreshListView.getLoadingLayoutProxy();
		loadingLayoutProxy.setTextTypeface(Typeface.createFromAsset(
				getActivity().getAssets(), "fonts/Roboto-Regular.ttf"));

		loadingLayoutProxy.setPullLabel(label);
		loadingLayoutProxy.setRefreshingLabel(label);
		loadingLayoutProxy.setReleaseLabel(release);

		mPullRefreshListView.setScrollingWhileRefreshingEnabled(false);
		// Only pull-from-end is enabled at first, because the first load requests page 1.
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener(this);

		// Initialize the list of messages
		if (mListItems == null) {
			mListItems = new LinkedList<Message>();
		}

		// implemented custom ListView Adapter
		if (Build.VERSION.SDK_INT >= 11) {
			mAdapter = new MessagesListAdapter(getActivity(),
					R.layout.mesage_list_row, mListItems, true);
		} else {
			mAdapter = new MessagesListAdapter(getActivity(),
					R.layout.message_list_row_with_btn_del, mListItems, true);
		}

		actualListView.setAdapter(mAdapter);
	}

	private void callMessageService() {
		System.out.println("MessagesFragment.callMessageService()");

		// Only an empty list triggers a request. A retained list is shown again without reloading.
		if (mListItems.size() == 0) {
			System.out.println("Treba da se ispise nakon System.out-a.");
			if (NetworkService.isInternetNetworkEnabled(getActivity())) {
				DialogUtil.showProgressDialog(getActivity());
				PrepareRestUtil.addMessageListHandler(this);
				PrepareRestUtil.getMessageList(null, null, null, nextPage,
						null, null, null, true, null, Sent.BY_ME);
			}
			// When there is no network
			else {
				// With no network on the first load, this dialog variant finishes the screen. A
				// later pull without network only warns.
				DialogUtil.displayWarningFinishDialog(getActivity(),
						R.string.no_network_message);
			}
		} else if (mListItems.size() != 0) {
			System.out.println("Kada mListItem nije prazno.");
			actualListView.setAdapter(mAdapter);
		}
	}

	/* @formatter:off */
	/***************************************************************************
	 * INTERFACE METHODS
	 **************************************************************************/
	/* @formatter:on */

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		loadingLayoutProxy = mPullRefreshListView.getLoadingLayoutProxy();
		loadingLayoutProxy.setTextTypeface(Typeface.createFromAsset(
				getActivity().getAssets(), "fonts/Roboto-Regular.ttf"));

		loadingLayoutProxy.setPullLabel(label);
		loadingLayoutProxy.setRefreshingLabel(label);
		loadingLayoutProxy.setReleaseLabel(release);

		// These positions are captured before the request so the response can restore the scroll
		// position. They are shifted by a page when rows are added or removed at the front.
		firstVisiblePosition = actualListView.getFirstVisiblePosition();
		lastVisiblePosition = actualListView.getLastVisiblePosition();

		// Do work to refresh the list here.

		switch (mPullRefreshListView.getCurrentMode()) {
		case PULL_FROM_START:
			// Pulling from the start asks for the page before the first loaded one. When fromPage
			// is 1 this gives 0.
			nextPage = fromPage - 1;
			break;
		case BOTH:
		case PULL_FROM_END:
		default:
			// Any other mode asks for the page after the last loaded one. The first pull after the
			// initial load gives toPage 0 + 1 = 1.
			nextPage = toPage + 1;
			break;
		}
		
		// A page number of zero or less is never sent. Integer.MAX_VALUE is requested instead.
		if(nextPage <= 0 ) {
			nextPage = Integer.MAX_VALUE;
		}
		
		firstPage = false;
		// A request for page 1 is marked so the response leaves only pull-from-end enabled.
		if(nextPage == 1 ) {
			firstPage = true;
		}

		if (NetworkService.isInternetNetworkEnabled(getActivity())) {
			PrepareRestUtil.addMessageListHandler(this);
			PrepareRestUtil.getMessageList(null, null, null, nextPage, null,
					null, null, true, null, Sent.BY_ME);
		}
		// When there is no network
		else {
			DialogUtil.displayWarningDialog(getActivity(),
					R.string.no_network_message);
			
			if (mPullRefreshListView != null) {
				mPullRefreshListView.onRefreshComplete();
			}
		}

	}

	/* *************************************************************************
	 * MessageListHandler INTERFACE METHODS
	 * ************************************************************************
	 */
	@Override
	public void onMessageListResponse(final MessageList messageList) {

		// The handler is registered just before each request and removed on its response or
		// exception, so one registration serves one request.
		PrepareRestUtil.removeMessageListHandler(this);

		// Ako je response prazan, tj. ako se ne dobije ni jedna poruka u
		// response-u.
		final Boolean isEmpty = (messageList.getMessage().size() == 0);

		// The mode is read before posting to the UI thread, because it decides at which end the
		// response is merged.
		final PullToRefreshBase.Mode currentMode = mPullRefreshListView
				.getCurrentMode();

		// Osiguravanje da se event prati samo na originalnom *UI* threadu.
		try {
			// getActivity() returns null once the fragment is detached. The resulting exception is
			// caught below and the response is dropped.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Ako response nije prazan
					if (isEmpty == false) {

						// Switch s ciljem biranja da li je od strane
						// servisa pozvano dobavljanje prethodne ili sledece
						// stranice.
						switch (currentMode) {
						case PULL_FROM_START:
							// Ukoliko je od strane servisa pozvana stranica iz
							// prethodne stranice broja uvecavamo sve potrebne
							// brojeve.
							fromPage--;
							final int size = mListItems.size();
							// Prepending a page moves every existing row down by one page, so the
							// saved positions follow.
							firstVisiblePosition += KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
							lastVisiblePosition += KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
							bothMode = false;

							// Cleaning last elements from list if needed
							if (size > availableItems) {
								// Trimming happens before the new page is prepended and checks the
								// old size. With 2P allowed and 3P held, P items are removed from
								// the end and the window loses its last page.
								bothMode = true;
								for (int i = availableItems; i < size; i++) {
									mListItems.removeLast();
								}
								toPage--;
							}
							// Firstly, all list items transpose in another list
							// with same data size, and that new list reverse.
							List<Message> tmpList = new ArrayList<Message>();
							for (Message item : messageList.getMessage()) {
								tmpList.add(item);
							}
							// Reversing and then adding each item first keeps the server order.
							// [a, b, c] becomes [c, b, a], and addFirst of c, b, a leaves a, b, c
							// at the front.
							Collections.reverse(tmpList);
							
							// After that, every item from new list will be
							// added as first in display item list, and this
							// way order and ordinal position will be preserved.
							for (Message item : tmpList) {
								mListItems.addFirst(item);
							}
							break;
						case BOTH:
						case PULL_FROM_END:
						default:
							// Ukoliko je od strane servisa sledeca stranica
							// uvecavamo sve potrebne brojeve.
							toPage++;
							bothMode = false;
							// Here exactly one page is removed from the front, not just the excess
							// over availableItems. The saved positions move up by a page to match.
							if (mListItems.size() > availableItems) {
								bothMode = true;
								for (int i = 0; i < KupindoConstants.DEFAULT_ITEMS_PER_PAGE; i++) {
									mListItems.removeFirst();
								}
								fromPage++;
								firstVisiblePosition -= KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
								lastVisiblePosition -= KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
							}
							// Dodavanje svih clanova iz liste response-a na
							// kraj liste koja ce biti prikazana korisniku.
							for (Message message : messageList.getMessage()) {
								mListItems.addLast(message);
							}
							break;
						}
						// Da ne bi doslo do greske, jer response nema clanova,
						// ali nije postavljena ni jedna poruka, ispisace se
						// Dialog sa text-om da nema rezultata.
					} else {
						if (mListItems.size() == 0) {
							DialogUtil.displayWarningDialog(getActivity(),
									R.string.no_response_results);
						}
					}

					// Notifikacija da je podatak promenjen i da je potrebno da
					// se azurira prikaz liste.
					mAdapter.notifyDataSetChanged();
					
					DialogUtil.dismissProgressDialog(getActivity());

					// This restores the position saved in onRefresh, one row past it.
					actualListView.setSelection(firstVisiblePosition + 1);
					mPullRefreshListView.onRefreshComplete();

					// Azuriranje rednog broja vrha i predka u novom prikazu.
					actualListView.setSelection(firstVisiblePosition + 1);

					// Razlikovanje potrebe za uklanjane buttona iz headera (za
					// razliku od footera koji je striktan).
					if (isEmpty) {
						// An empty page ends paging in the direction just pulled. If that was the
						// only enabled direction, pulling is disabled; otherwise only the opposite
						// direction remains.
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
					} else {
						// A trimmed list means pages exist beyond both ends, so both directions
						// stay open.
						if (bothMode) {

							mPullRefreshListView.setMode(Mode.BOTH);

						} else {
							if (firstPage) {
								mPullRefreshListView.setMode(Mode.PULL_FROM_END);
							} else
							{
								// A page shorter than P closes pull-from-end. If that was the only
								// mode, pulling is disabled; otherwise only pull-from-start
								// remains.
								if (messageList.getMessage().size() < KupindoConstants.DEFAULT_ITEMS_PER_PAGE) {
									switch (mPullRefreshListView.getMode()) {
									case PULL_FROM_END:
										mPullRefreshListView.setMode(Mode.DISABLED);
										break;
	
									default:
										mPullRefreshListView.setMode(Mode.PULL_FROM_START);
										break;
									}
								}
							}
						}
					}
					DialogUtil.dismissProgressDialog(getActivity());
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onMessageListException(Exception exception) {
		PrepareRestUtil.removeMessageListHandler(this);

		exception.printStackTrace();

		// Osiguravanje da se event prati samo na originalnom *UI* threadu.
		try {
			final Exception finalException = exception;
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					DialogUtil.dismissProgressDialog(getActivity());
					mAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();

					// A message containing "401" opens the terms-of-use activity and finishes this
					// one. "500" closes the pulled direction the same way as an empty page. Any
					// other failure, including a null message, shows a communication error.
					if (finalException.getMessage() != null
							&& finalException.getMessage().contains("401")) {

						Intent i = new Intent(getActivity(),
								ApplicationTermsOfUseActivity.class);
						startActivity(i);
						getActivity().finish();

					} else if (finalException.getMessage() != null
							&& finalException.getMessage().contains("500")) {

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

					} else {

						DialogUtil.displayWarningDialog(getActivity(),
								R.string.communication_error_message);

					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	@Override
	public void onResume() {

		// The deletion handler is registered each time the fragment resumes. The refresh indicator
		// is also reset in case a pull was left running.
		PrepareRestUtil.addMessageDeletionHandler(this);

		if (mPullRefreshListView != null) {
			mPullRefreshListView.onRefreshComplete();
		}

		super.onResume();
	}
	
	@Override
	public void onPause() {
		// Deletions made on other screens are not this list's.
		PrepareRestUtil.removeMessageDeletionHandler(this);
		super.onPause();
	}
	
	@Override
	public void onMessageDeletionResponse(final Response response) {

		try {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (response != null) {

						// Da li je poruka uspesno obrisana
						if (response.getOperationInfoId() != null) {

							System.out
									.println("response.getInfo().getResponseType()= "
											+ response.getInfo()
													.getResponseType());

							// Only id 33 calls notifyActivityThatMessageIsDeleted; any other id
							// shows the not-deleted warning. The error is checked only without
							// an operation info id.
							if (response.getOperationInfoId().intValue() == 33) {

								// KRanje preko interfejsa
								messageDeletedNotifier
										.notifyActivityThatMessageIsDeleted();

							} else {

								DialogUtil.displayWarningDialog(getActivity(),
										R.string.message_not_delete);
								System.out.println("PORUKA NIJE OBRISANA");

							}
						} else if (response.getError() != null) {
							if(response.getError().getId().intValue() == 33){
								messageDeletedNotifier
								.notifyActivityThatMessageIsDeleted();
							}
							else{
								DialogUtil.displayWarningDialog(getActivity(),
										R.string.message_not_delete);
								System.out.println("PORUKA NIJE OBRISANA 2");
							}
						}else{
							DialogUtil.displayWarningDialog(getActivity(),
									R.string.error_acquired);
							System.out.println("DOSLO JE DO GRESKE 2");
						}
					}
					DialogUtil.dismissProgressDialog(getActivity());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onMessageDeletionException(Exception exception) {

		try {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					DialogUtil.dismissProgressDialog(getActivity());

					// Prikazati error poruku u Dialog-u
					DialogUtil.displayWarningDialog(getActivity(),
							R.string.error_acquired);

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

}
