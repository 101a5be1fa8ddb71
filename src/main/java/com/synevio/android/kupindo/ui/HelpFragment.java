/*
 * Shows the help page in a WebView and routes every link on it out of the WebView. Mail links open
 * a mail app with the address and subject parsed from the link, one specific terms link opens
 * ApplicationInfoFragmentActivity, and other web links open the browser. A list of loaded URLs,
 * anchors, serves as back history: onPageFinished appends new URLs, and onBackPressed steps back
 * through entries that contain a fragment marker. The host activity must implement
 * OnHelpAndContactScreenListener.
 */
package com.synevio.android.kupindo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.da.util.LLog;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.ui.utils.OnHelpAndContactScreenListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class HelpFragment extends BaseFragment{

    View view;
    WebView mWebView;
    String currentPage;
    /**
     * Back history of loaded URLs; the first entry is the help page added in loadContent, and
     * later entries are appended in order without duplicates.
     */
    ArrayList<String> anchors;
    OnHelpAndContactScreenListener touClickListener;

    /**
     * Intent extra key telling ApplicationInfoFragmentActivity that it was opened from the terms
     * link.
     */
    public static String IS_TERMS_OF_USE_CLICKED = "isTermsOfUseClicked";
    boolean reload;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        sendScreenName(activity.getResources().getString(R.string.help_ga_title));
        try {
            touClickListener = (OnHelpAndContactScreenListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implemenet " + "HelpFragment.OnTermsOfUseFromHelpScreenClicked" );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is inflated on every call, and the help page is loaded again from the start.
        view = inflater.inflate(R.layout.act_help, container, false);

        reload = false;
        initViews();
        loadContent();

        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {

        anchors = new ArrayList<String>();
        setTitle(R.string.help_activity_screen_title);
        mWebView = (WebView) view.findViewById(R.id.wv_act_help);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        // Sets the application cache limit to 1024000 bytes.
        mWebView.getSettings().setAppCacheMaxSize(1024000);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebClient());
    }

    @SuppressWarnings("deprecation")
    private void loadContent() {

        // The root page is added to anchors directly, so onBackPressed always has a base entry
        // that exists before any page finishes loading.
        mWebView.loadUrl("http://help.example/Application/App/Android/Help.html");
        anchors.add("http://help.example/Application/App/Android/Help.html");
        reload = false;
        currentPage = "http://help.example/Application/App/Android/Help.html";

    }

    public boolean onBackPressed() {
        boolean canGoBack = true;
        // Only an entry containing '#' is popped. For example, [page, page#faq] becomes [page],
        // page is reloaded, and false is returned so the activity stays open. When the last entry
        // has no '#', nothing changes and true lets the activity handle the back press.
        if (anchors.get(anchors.size()-1).contains("#")){
            anchors.remove(anchors.size()-1);
            mWebView.loadUrl(anchors.get(anchors.size()-1));
            canGoBack = false;
        }else{

        }

        return canGoBack;
    }

    private class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("HelpFragment", url);
            if (url.startsWith("mailto:")) {
                System.out.println("Usao u mail client.");
                String mEmail = extractEmailAdress(url);
                // Builds a new mailto URI from the address alone and passes the decoded subject as
                // EXTRA_SUBJECT.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + mEmail));
                intent.putExtra(Intent.EXTRA_EMAIL, mEmail);
                intent.putExtra(Intent.EXTRA_SUBJECT, extractSubject(url));
                startActivity(intent);

            } else if (url.equals("http://help.example/Application/App/Android/Terms.html")) {
                System.out.println("Usao u terms.");
                Intent intent = new Intent(getActivity(),ApplicationInfoFragmentActivity.class);
                intent.putExtra(IS_TERMS_OF_USE_CLICKED, true);
                startActivity(intent);

            } else if (url.startsWith("http")) {
                System.out.println("Usao u web search.");
                // Open the url in browser
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setData(Uri.parse(url));
                // When no browser can handle the link, the exception is only logged.
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {

                    e.printStackTrace();
                }

            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Each URL is recorded once, so a URL that is loaded again, as onBackPressed does,
            // does not grow the history.
            if (!anchors.contains(url))
                anchors.add(url);

        }
    }
    /**
     * Drops the "mailto:" prefix and copies characters up to the first '?'. For example,
     * "mailto:x?subject=Hi" gives "x", and a link with no '?' gives everything after the prefix.
     */
    private String extractEmailAdress(String urlGot) {
        String emailAdress = "";
        String s ="";
        s = urlGot.replace("mailto:", "");
        LLog.e("extracting email I faze:",s);
        for (int i=0; i<s.length(); i++){
            if (s.charAt(i)=='?') {
                LLog.e("extracting email III faze",emailAdress);
                break;
            }
            else{
                emailAdress += s.charAt(i);
                LLog.e("extracting email II faze",emailAdress);
            }
        }
        return emailAdress;
    }
    private String extractSubject(String urlGot){
        String subject = "";
        int positionOfS = 0;
        // Takes everything after the first '=' in the whole link. With no '=', the start index
        // becomes length + 1, the loop never runs, and the subject stays empty.
        positionOfS = urlGot.indexOf('=');
        if (positionOfS == -1) positionOfS = urlGot.length();
        Log.i("positionOfS",String.valueOf(positionOfS));
        for (int i = positionOfS+1; i < urlGot.length(); i++){
            subject+=urlGot.charAt(i);
            Log.i("subject extract", subject);
        }
        try {
            // Decodes the subject as UTF-8, so "Hi%20there" becomes "Hi there". If decoding fails,
            // the raw text is kept.
            subject = URLDecoder.decode(subject,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return subject;
    }
}
