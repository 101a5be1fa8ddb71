/*
 * Search screen shown once the user is signed in. onCreateView binds the autocomplete field and
 * the browse button and gives the button a Roboto Medium font from the app's assets. The
 * keyboard's search action calls performSearchAction, which passes the typed text to the hosting
 * BaseActivity's searchFor. A click on the button opens the categories list activity.
 */
package com.synevio.android.kupindo.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.synevio.android.kupindo.R;

/**
 * After user has logged in, user can search for items using search field
 * or by using browseCategories button
 */
public class MainSignedInFragment extends BaseFragment {

    private final static String TAG = MainSignedInFragment.class.getSimpleName();

    AutoCompleteTextView 	searchAutocomplete;
    Button					browseCategoriesButton;
    Typeface				roboto_medium;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_signed_in, container, false);

        searchAutocomplete = (AutoCompleteTextView) view.findViewById(R.id.searchAutocomplete);
        browseCategoriesButton = (Button) view.findViewById(R.id.browseCategoriesButton);


		// The font is read from the assets on every view creation, and createFromAsset throws if
		// no file exists at this path under assets/fonts.
		roboto_medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");

		browseCategoriesButton.setTypeface(roboto_medium);


        searchAutocomplete.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            	// Only IME_ACTION_SEARCH is consumed; for any other action, such as Done or Next,
            	// returning false lets the system apply its default handling.
            	boolean handled = false;
            	
            	if(actionId == EditorInfo.IME_ACTION_SEARCH){
            		performSearchAction();                		
            		handled = true;
            	}
                return handled;
			}
		});


        browseCategoriesButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
                Log.d(TAG,"browseCategoriesButton pressed");

                // The categories screen opens as a separate activity on top, and this fragment
                // stays beneath it for the back button.
                Intent intent = new Intent(MainSignedInFragment.this.getActivity(), CategoriesListFragmentActivity.class);
                MainSignedInFragment.this.startActivity(intent);
			}                
        });

		return view;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();		
	}
	
	/** Start ResultsFragmentActivity with search query */
	private void performSearchAction(){
        // The text is used exactly as typed, with no trimming, so an empty field still triggers a
        // search for "". The cast below requires the host activity to extend BaseActivity, or it
        // throws ClassCastException.
        String searchWhat = searchAutocomplete.getText().toString();

        Log.d(TAG,"performSearchAction called. Searching for the: " + searchWhat);

        // The results screen reads the query as the keyword of a search bundle.
        ((BaseActivity) getActivity()).searchFor(searchWhat);
	}
}
