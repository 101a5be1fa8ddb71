/*
 * Shows the server's login page inside a WebView while the user is not yet signed in. onCreateView
 * inflates the layout and configures the WebView with a WebLoginClient built from the hosting
 * activity, which receives the WebView's page-navigation callbacks. It loads the login page only
 * when a network connection is available and otherwise shows a warning dialog. onAttach reports
 * this screen's name.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.rest.KupindoRestUtil;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.utils.WebLoginClient;
import com.synevio.android.network.util.NetworkService;

/**
 * Sign in using WebView
 * Shown intially before user is logged in.
 */
public class MainFragment extends BaseFragment {

	private final static String TAG = MainFragment.class.getSimpleName();	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.sign_in_fragment, container, false);
		
    	final WebView web = (WebView) view.findViewById(R.id.loginWebView);    
    	// The client is set before any URL is loaded, so the very first page load and every
    	// redirect after it already pass through it.
    	web.setWebViewClient(new WebLoginClient(getActivity()));
    	
    	web.getSettings().setJavaScriptEnabled(false);
    	web.getSettings().setBuiltInZoomControls(true);
    	web.getSettings().setUseWideViewPort(true);
    	web.getSettings().setSaveFormData(true);
    	web.getSettings().setSupportZoom(true);
    	web.requestFocus(View.FOCUS_DOWN);    
    	// Passing false clears only the in-memory cache and keeps cached files on disk.
    	web.clearCache(false);
    	web.destroyDrawingCache(); 
    	
    	// Request focus on touch so the soft keyboard shows for the login form
    	web.setOnTouchListener(new View.OnTouchListener()  
    	{  
    	    @Override  
    	    public boolean onTouch(View v, MotionEvent event)  
    	    {  
    	        switch (event.getAction())  
    	        {  
    	            case MotionEvent.ACTION_DOWN:  
    	            case MotionEvent.ACTION_UP:  
    	                if (!v.hasFocus())  
    	                {  
    	                    v.requestFocus();  
    	                }  
    	                break;  
    	        }  
    	        // Returning false leaves the touch unconsumed, so the WebView still scrolls and
    	        // clicks form fields itself; this listener only adds the focus request.
    	        return false;  
    	    }  
    	}); 
    	        	
		if(NetworkService.isInternetNetworkEnabled(getActivity())){
            Uri server = Uri.parse(KupindoRestUtil.getBaseUrl());
            web.loadUrl(server.getScheme() + "://" + server.getAuthority() + "/UserLogIn?redirect_uri=www.developer.example&client_id=YOUR_CLIENT_ID&3503=806");
		}else{
            // No page is loaded in this branch, but the view is still returned, leaving an empty
            // WebView behind the dialog.
            DialogUtil.displayWarningFinishDialog(getActivity(), R.string.no_network_message);     
		}
		
		return view;
	}	

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The name comes from a string resource and is sent each time the fragment attaches to an
        // activity.
        sendScreenName(activity.getResources().getString(R.string.log_in_ga_title));
    }

	@Override
	public void onDetach() {
		super.onDetach();		
	}
}
