package com.synevio.android.kupindo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.search.Article;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.common.data.search.SearchMode;
import com.synevio.android.kupindo.data.PrepareFilterBundle;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.OnFilterResultsClickListener;
import com.synevio.android.kupindo.ui.utils.SearchResultInformer;
import com.synevio.android.kupindo.utils.NavigationEnumUtil;
import com.synevio.android.network.util.NetworkService;

import java.util.LinkedList;

public class ResultsFragmentActivity extends BaseActivity implements
		SearchResultInformer, OnFilterResultsClickListener, FilterFragment.OnFilteringFinishedListener, com.synevio.android.kupindo.ui.FilterFragmentNewest.OnFilteringFinishedListener {

	private final String TAG = ResultsFragmentActivity.class.getSimpleName();
	public static final String ARG_FILER_SEARCH = "filterSearchBundle";
	public static final int DISPLAY_AS_LIST = 0;
	public static final int DISPLAY_AS_GRID = 1;
	
	/**
	 * Every fragment replacement in this activity targets this one container.
	 */
	int fragmentContainerId = R.id.contentContainer;
	
	private static final String FILTER_SEARCH_TAG = "filterSearch";
	private static final String FILTER_SEARCH_NEWEST_TAG = "filterSearchNewest";
	
	private int[] icon;
	private String[] title;

	FilterSearchBundle filterSearchBundle;
	private String searchWhatFromBundle;
	private Integer searchCategoryFromBundle;
	private Integer searchMode;
	
	private Fragment listFragment;
	private Fragment gridFragment;
	private Fragment filterFragment;
	private Fragment filterFragmentNewest;
	
	private LinkedList<Article> mListItems;
	
	/**
	 * Paging starts at page 1 with toPage 0 until the first search response is reported.
	 */
	private Integer nextPage = 1;
	private Integer fromPage = 1;
	private Integer toPage = 0;
	private Integer itemPositionVisible = 0;
	
	/**{@inheritDoc}*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setSearchToggle(true, true);
		setContentView(R.layout.activity_simple);
		
		setSubtitle(Preferences.getUsername());

		/*used for storing the items in the lists*/
		mListItems = new LinkedList<Article>();
		
		/*Get the bundle passed with the intent*/
		try{
			// A missing extra, or one of another type, leaves the bundle null. Execution then
			// falls through to the newest-results default below.
			filterSearchBundle = (FilterSearchBundle) this.getIntent().getSerializableExtra(ARG_FILER_SEARCH);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		/*if the Intent has no filterSearchBundle, a new bundle is created with the Newest Search Results Title*/
		if(filterSearchBundle == null){
			filterSearchBundle = new FilterSearchBundle();
			String newestSearchResultsTitle = this.getResources().getString(R.string.newest_search_results_text);
			filterSearchBundle.setSearchResultsTitle(newestSearchResultsTitle);
		}

		/*Enable or disable the ActionBar Home Up navigation feature and display home as up state*/
		setHomeButtonEnabled(true);
		setDisplayHomeAsUpEnabled(true);
				
		/*display activity title*/
		if(filterSearchBundle != null)
			setTitle(filterSearchBundle.getSearchResultsTitle());

		
		/*Change the user name displayed in the action bar*/
		if(Preferences.getLoggedIn()){
			setSubtitle(Preferences.getUsername());
		}
        
        /*results are displayed as list or grid depending on user preferences*/
		displayArticlesInFragment();
		
	}
	
	/**{@inheritDoc}*/
	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment filterNewest = fm.findFragmentByTag(FILTER_SEARCH_NEWEST_TAG);
		Fragment filterOldest = fm.findFragmentByTag(FILTER_SEARCH_TAG);
		// A visible filter screen is closed through its own cancel button, after its handler is
		// removed, instead of popping the back stack. Only when no filter screen is visible does
		// back finish the activity.
		if(filterOldest != null && filterOldest.isVisible()) {
			((FilterFragment)filterOldest).removeHandler();
			((FilterFragment)filterOldest).cancelButton.performClick();
		} else if(filterNewest != null && filterNewest.isVisible()) {
			((FilterFragmentNewest)filterNewest).removeHandler();
			((FilterFragmentNewest)filterNewest).cancelFilteringButton.performClick();
		} else {
			finish();
		}
	}
	
	/**
	 * Brings the user on the search fragment with the activity's dedicated container replaced by MainSignedInFragment
	 */
	private void goToSearchScreen(){
		Fragment signedInFragment = new MainSignedInFragment();

		/*create fragment transaction to switch fragment*/
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(fragmentContainerId, signedInFragment);

		ft.addToBackStack(null);
		ft.commit();
		
	}
	
	/**
	 * Starts a new search for the given query, or shows a warning if there is no network.
	 */
	private void performSearchAction(CharSequence query){

		Log.d(TAG, "search clicked. Search query = " + query);

		if(NetworkService.isInternetNetworkEnabled(this)){
			// A new search starts a fresh instance of this activity, which reads the bundle from
			// the intent in onCreate.
			Intent i = new Intent(ResultsFragmentActivity.this, ResultsFragmentActivity.class);
			
			filterSearchBundle = new FilterSearchBundle();
			// Clears previously prepared filters so the keyword search starts from only the new
			// keyword.
			PrepareFilterBundle.getInstance().clearAll();
			
			String searchResultsTitle = this.getResources().getString(R.string.search_results_activity_screen_title);
			
			filterSearchBundle.setSearchResultsTitle(searchResultsTitle);
			
			filterSearchBundle.setKeyWord(query.toString());
			
			i.putExtra(ARG_FILER_SEARCH, filterSearchBundle);
			
			startActivity(i);
		}else{
			DialogUtil.displayWarningDialog(ResultsFragmentActivity.this, R.string.no_network_message);
		}
	}
	
	/**
	 * This method replaces fragment in activity dedicated container. It will replace fragment in activity dedicated container
	 * either with ListFragment or GridFragment depending on the stored display preference. If
	 * it is 0 then method will display results as list and if it is 1 results will be displayed as grid.
	 */
	private void displayArticlesInFragment(){

		// Any stored value other than DISPLAY_AS_GRID shows the list.
		if(Preferences.getDisplayResultsAs() == DISPLAY_AS_GRID){

			gridFragment = new ResultsGridFragment();
			
			Bundle fragmentArgs = new Bundle();
			fragmentArgs.putSerializable(ARG_FILER_SEARCH, filterSearchBundle);
			gridFragment.setArguments(fragmentArgs);
			
			/*create fragment transaction to switch fragment*/
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(fragmentContainerId, gridFragment);

			// Every display adds a back stack entry. Back presses never pop them, because
			// onBackPressed finishes the activity instead.
			ft.addToBackStack(null);
			ft.commit();
		}else{

			listFragment = new ResultListFragment();
			
			Bundle fragmentArgs = new Bundle();
			fragmentArgs.putSerializable(ARG_FILER_SEARCH, filterSearchBundle);
			listFragment.setArguments(fragmentArgs);
			
			/*create fragment transaction to switch fragment*/
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(fragmentContainerId, listFragment);

			ft.addToBackStack(null);
			ft.commit();
		}

	}
	
	/**
	 * Puts the existing list fragment back into the activity dedicated container when results are not displayed as grid.
	*/
	private void updateArticlesInFragment(){

		if(Preferences.getDisplayResultsAs() != DISPLAY_AS_GRID){
						
			/*create fragment transaction to switch fragment*/
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Reuses the list fragment created by displayArticlesInFragment and adds no back stack
			// entry.
			ft.replace(fragmentContainerId, listFragment);

			ft.commit();
		}

	}
	
	public void onText1Click(View v){
		System.err.println("Click izvrsen nad text1");
	}
	
	public void onText2Click(View v){
		System.err.println("Click izvrsen nad text2");
	}
	
	public void onImgClick(View v){
		System.err.println("Click izvrsen nad img");
	}
	
	/**{@inheritDoc}*/
	@Override
	public void informOfSearchResponse(LinkedList<Article> mListItems,
			Integer nextPage, Integer fromPage, Integer toPage,
			Integer itemPositionVisible) {

		// Holds the results and paging state reported by the current fragment so that a newly
		// created list or grid fragment can read it back through the getters below.
		this.mListItems = mListItems;
		this.nextPage = nextPage;
		this.fromPage = fromPage;
		this.toPage = toPage;
		this.itemPositionVisible = itemPositionVisible;

	}
	
	/**{@inheritDoc}*/
	@Override
	public LinkedList<Article> getSearchResponse() {
		return this.mListItems;
	}
	
	/**{@inheritDoc}*/
	@Override
	public Integer getNextPage() {
		return this.nextPage;
	}
	
	/**{@inheritDoc}*/
	@Override
	public Integer getFromPage() {
		return this.fromPage;
	}
	
	/**{@inheritDoc}*/
	@Override
	public Integer getToPage() {
		return this.toPage;
	}
	
	/**{@inheritDoc}*/
	@Override
	public Integer getItemPositionVisible() {
		return this.itemPositionVisible;
	}
	
	/**{@inheritDoc}*/
	@Override
	public void displayFilterResultsScreen(){
		String tag = "";
		// Newest-articles searches use their own filter fragment and tag. Every other mode uses
		// the standard filter.
		if(filterSearchBundle.getSearchMode()==SearchMode.NEWEST_ARTICLES){
			filterFragment = new FilterFragmentNewest();
			tag = FILTER_SEARCH_NEWEST_TAG;
		} else {
			filterFragment = new FilterFragment();
			tag = FILTER_SEARCH_TAG;
		}

		Bundle fragmentArgs = new Bundle();
		fragmentArgs.putSerializable(ARG_FILER_SEARCH, filterSearchBundle);
		filterFragment.setArguments(fragmentArgs);

		/*create fragment transaction to switch fragment*/
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The tag is what onBackPressed looks up, so it must stay one of the two filter tags.
		ft.replace(fragmentContainerId, filterFragment, tag);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**{@inheritDoc}*/
	@Override
	public void onFilteringCanceled() {

		Log.d(TAG, "Filtering canceled - returning to previous view");
		displayArticlesInFragment();

	}
	
	@Override
	public void onFilteringConfirmed(FilterSearchBundle filterSearchBundle) {

		Log.d(TAG, "Filtering confirmed. Should start new search through items");
		this.filterSearchBundle = filterSearchBundle;

		if(NetworkService.isInternetNetworkEnabled(this)){
			Intent i = new Intent(ResultsFragmentActivity.this, ResultsFragmentActivity.class);


			String searchResultsTitle = this.getResources().getString(R.string.search_results_activity_screen_title);

			// The title is set on the confirmed bundle. It is the same object now held in
			// this.filterSearchBundle, so both see the change.
			filterSearchBundle.setSearchResultsTitle(searchResultsTitle);

			i.putExtra(ARG_FILER_SEARCH, filterSearchBundle);

			startActivity(i);
		}else{
			DialogUtil.displayWarningDialog(ResultsFragmentActivity.this, R.string.no_network_message);
		}

	}
	
	/**{@inheritDoc}*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		/*if login activity returned result then activity in background needs to change the
		 * user name in action bar to the one that just logged in*/
		if(requestCode == NavigationEnumUtil.DRAWER_LOGIN_REQUEST.getRequestType() && Preferences.getLoggedIn()){
			setSubtitle(Preferences.getUsername());
		}else if(requestCode == NavigationEnumUtil.DRAWER_MY_KUPINDO_REQUEST.getRequestType() && Preferences.getLoggedIn()){
			setSubtitle(Preferences.getUsername());
			
			Intent i = new Intent(ResultsFragmentActivity.this, MyKupindoActivity.class);
        	startActivity(i);
			
		}else if(requestCode == NavigationEnumUtil.DRAWER_WISHLIST_REQUEST.getRequestType() && Preferences.getLoggedIn()){
			setSubtitle(Preferences.getUsername());
			
			Intent i = new Intent(ResultsFragmentActivity.this, WishlistFragmentActivity.class);
        	startActivity(i);
			
		}
	}
	
	
	/**{@inheritDoc}*/
	@Override
	protected void onDestroy(){
		// Dismisses any progress dialog tied to this activity before it is destroyed.
		DialogUtil.dismissProgressDialog(this);
		super.onDestroy();
	}
	
		
	/**
	 * Clears the stored access preferences.
	 */
	private void exceptionHandeled(){
		Preferences.cleanAccessPreferences();
	}
	
	/**{@inheritDoc}*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if(item.getItemId() == R.id.displayTypeChooser){

			// The branch follows what this screen shows; another screen may have changed the
			// stored preference meanwhile.
			if(gridFragment == null || !gridFragment.isAdded()){
				item.setEnabled(false);
				item.setIcon(R.drawable.ic_action_view_as_list);
				// The preference must be written before displayArticlesInFragment runs, since that
				// method reads it to choose the fragment to create.
				Preferences.putDisplayResultsAs(DISPLAY_AS_GRID);
				// The list position is captured before the preference switch takes effect, because
				// the list fragment is replaced right after. It is shifted by one for the grid, so
				// a first visible list row of 5 is stored as 4. This cast only holds while the
				// list fragment is the one shown.
				this.itemPositionVisible = ((ResultListFragment)listFragment).getActualListView().getFirstVisiblePosition() - 1;
			}else{
				item.setEnabled(false);
				item.setIcon(R.drawable.ic_action_view_as_grid);
				Preferences.putDisplayResultsAs(DISPLAY_AS_LIST);
				// The reverse shift of the line above: a first visible grid cell of 4 is stored as
				// 5 for the list.
				this.itemPositionVisible = ((ResultsGridFragment)gridFragment).getmGridView().getFirstVisiblePosition() + 1;
			}
			System.err.println("itemPositionVisible = "+itemPositionVisible);
			displayArticlesInFragment();
		}

		return super.onOptionsItemSelected(item);
	}
	
}
