/*
 * Shows one article's full details (thumbnail, title, description, terms of sale, characteristics
 * and an optional YouTube preview) from the ArticleDetail passed in the fragment arguments.
 * onCreateView binds the views, fills them from that object and disables the buy button when the
 * current user can't buy the article. Three radio tabs choose which sections are visible, and
 * onResume reapplies the checked tab's layout. A buy click goes to the hosting activity through
 * OnBuyArticleListener, which onAttach requires the activity to implement. Two static helpers read
 * a query parameter out of the video URL to build its thumbnail address.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.synevio.android.kupindo.Kupindo;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.article.AdditionalField;
import com.synevio.android.kupindo.common.data.article.AdditionalFieldValue;
import com.synevio.android.kupindo.common.data.article.ArticleDetail;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.utils.ImageCacheManager;
import com.synevio.android.network.util.NetworkService;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleDescriptionFragment extends BaseFragment implements
		View.OnClickListener {
	private static final String TAG = ArticleDescriptionFragment.class
			.getSimpleName();

	/**
	 * Listener used for communication with hosting activities.
	 */
	OnBuyArticleListener buyArticleAction;
	Typeface roboto_light;
	Typeface roboto_medium;
	Typeface roboto_regular;
	Typeface roboto_thin;

	NetworkImageView articleThumb;
	TextView articleTitle;
	LinearLayout manufacturerContainer;
	TextView manufacturerValue;
	TextView articleDescription;
	TextView termsOfSale;
	TextView articleChars;
	RelativeLayout buyButton;
	TextView articleDescriptionLabel;
	TextView termsOfSaleLabel;
	TextView articleCharsLabel;
	RadioButton btn_chars;
	RadioButton btn_details;
	RadioButton btn_terms;
	TextView currency_at_price;
	TextView currency_at_discount;
	RelativeLayout rl_details;
	RelativeLayout rl_chars;
	RelativeLayout rl_terms;
	ScrollView scroller;

	/**
	 * Read from the "articleDetail" argument in onCreateView; the click handlers, youtubeStreaming
	 * and add_additional_fields all depend on it, so they need onCreateView to have run first.
	 */
	ArticleDetail articleDetail;
	NetworkImageView youtubeVideo;
	RelativeLayout youtubeVideoContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "ArticleDescriptionFragment.java:onCreateView()");
		// Inflate the layout container.
		View descriptionContainer = inflater.inflate(
				R.layout.article_description, container, false);
		scroller = (ScrollView) descriptionContainer.findViewById(R.id.descriptionScrollView);
		rl_chars = (RelativeLayout) descriptionContainer.findViewById(R.id.charsLayout);
		rl_details = (RelativeLayout) descriptionContainer.findViewById(R.id.descriptionContainer);
		rl_terms = (RelativeLayout) descriptionContainer.findViewById(R.id.descriptionTermsLayout);
		
		// Get article detail argument
		articleDetail = (ArticleDetail) getArguments().getSerializable(
				"articleDetail");

		// Image thumb
		articleThumb = (NetworkImageView) descriptionContainer
				.findViewById(R.id.articleThumbImage);
		
		// Open gallery on thumb click
		articleThumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AwesomeGallery.class);
				// The cast works only if getImageUrl() returns an ArrayList, because
				// putStringArrayListExtra takes that type; the gallery receives every image URL
				// under the "images" key.
				intent.putStringArrayListExtra("images", (ArrayList<String>) articleDetail.getImages().getImageUrl());
				getActivity().startActivity(intent);
			}
		});

		// Title text
		articleTitle = (TextView) descriptionContainer
				.findViewById(R.id.articleTitleText);

		// manufacturer container linear layout
		manufacturerContainer = (LinearLayout) descriptionContainer
				.findViewById(R.id.manufacturerContainer);

		// Manufacturer text
		manufacturerValue = (TextView) descriptionContainer
				.findViewById(R.id.articleManufacturerValue);

		// Description text
		articleDescription = (TextView) descriptionContainer
				.findViewById(R.id.descriptionValue);

		// Terms of sale text
		termsOfSale = (TextView) descriptionContainer
				.findViewById(R.id.termsOfSaleValue);

		// Chars text
		articleChars = (TextView) descriptionContainer
				.findViewById(R.id.charsValue);

		// Buy button container view
		buyButton = (RelativeLayout) descriptionContainer
				.findViewById(R.id.buyButtonContainer);
		// The fragment is the single click listener for the buy container and the three tabs;
		// onClick uses the view id to tell them apart.
		buyButton.setOnClickListener(this);

		// Description title text
		articleDescriptionLabel = (TextView) descriptionContainer
				.findViewById(R.id.descriptionLabel);

		// Terms of sale title text
		termsOfSaleLabel = (TextView) descriptionContainer
				.findViewById(R.id.termsOfSaleLabel);

		// Chars title text
		articleCharsLabel = (TextView) descriptionContainer
				.findViewById(R.id.charsLabel);

		// Terms container
		rl_terms = (RelativeLayout) descriptionContainer
				.findViewById(R.id.descriptionTermsLayout);

		// Make terms of sale text view focusable
		termsOfSale.setFocusable(true);
		
		// charsBtn char layout
		btn_chars = (RadioButton) descriptionContainer.findViewById(R.id.charsBtn);
		
		// set onclick listener
		btn_chars.setOnClickListener(this);
		
		// descriptionBtn
		btn_details = (RadioButton) descriptionContainer.findViewById(R.id.descriptionBtn);
		
		// set onclick listener
		btn_details.setOnClickListener(this);
		
		// termsBtn terms label
		btn_terms = (RadioButton) descriptionContainer.findViewById(R.id.termsBtn);
		
		// set onclick listener
		btn_terms.setOnClickListener(this);
		
		youtubeVideo = (NetworkImageView) descriptionContainer
				.findViewById(R.id.imageviewVideoPictureHolder);
	
		youtubeVideoContainer = (RelativeLayout) descriptionContainer.findViewById(R.id.videoContainer);
		// Hidden by default and shown only by youtubeStreaming, so articles with a null or empty
		// YouTube URL show no video block.
		youtubeVideoContainer.setVisibility(View.GONE);
		if (articleDetail.getYoutubeUrl() != null
				&& !articleDetail.getYoutubeUrl().equals("")) {
			youtubeStreaming();
		}
		btn_chars.setTypeface(roboto_medium);
		btn_details.setTypeface(roboto_medium);
		btn_terms.setTypeface(roboto_medium);
		
		// Load article thumbnail
		String imageUrl = new String();
		// Reads get(0), so the image list must hold at least one entry; if that entry is null or
		// empty, the thumbnail is left unset.
		if ( articleDetail.getImages().getImageUrl().get(0) != null
				&& !articleDetail.getImages().getImageUrl().get(0).equals("")) {
		imageUrl = articleDetail.getImages().getImageUrl().get(0).replaceAll("[^A-Za-z0-9():/_,-.\\[\\]]", "");
		articleThumb.setImageUrl(imageUrl,
		 		ImageCacheManager.getInstance().getImageLoader());
		}
		// Decode html encoded title
		String articleTitleTextPlainTxt = Html.fromHtml(articleDetail.getArticleName()).toString();
		System.out.println(articleTitleTextPlainTxt);
		articleTitle.setText(articleTitleTextPlainTxt);
		
		// Hide manufacturer container
		manufacturerContainer.setVisibility(View.GONE);
		
		articleDescription.setText(articleDetail.getDescription());
		termsOfSale.setText(articleDetail.getTermOfSale());
		add_additional_fields();
		
		// Disable buy button if article is not available or the logged user is the seller
		String userName = articleDetail.getSeller();
		// Placeholder name used when nobody is logged in; the seller check below also requires a
		// login, so it never matches then.
		String loggedUsrName = "-1";
		
		if(Preferences.getLoggedIn()){
			loggedUsrName = Preferences.getUsername();
		}
		
		Log.d(Kupindo.TAG, getClass().getSimpleName() + " user=" + loggedUsrName + " seller=" + userName);
			
		// Buying is blocked in four cases: no stock fields, no stock field options, an inactive
		// article (active == 0), or a logged-in user whose name equals the seller's.
		if (articleDetail.getStockFields().size() == 0 || articleDetail.getStockFieldsOptions().size() == 0 || articleDetail.getActive()==0 || (Preferences.getLoggedIn() && loggedUsrName.equals(userName))) {
			buyButton.setClickable(false);
			buyButton.setBackgroundResource(R.drawable.buy_button_innactive_background);
		}
		
		return descriptionContainer;
	}
	
	/**
	 * Builds one line per additional field, in list order, and shows the result in the
	 * characteristics text.
	 */
	private void add_additional_fields(){
		String characteristics = "";
		List<AdditionalField> chars = articleDetail.getAdditionalFields();
		for (AdditionalField field: chars){
			characteristics += field.getAdditionalFieldName() + ": ";
			List<AdditionalFieldValue> field_values = field.getAdditionalFieldValue();
			for (AdditionalFieldValue field_value: field_values){
				characteristics += field_value.getAdditionalFieldValueName() + ", ";
			}
			// Drops the trailing two characters. For field "Color" with values Red and Blue,
			// "Color: Red, Blue, " becomes "Color: Red, Blue"; with no values, "Color: " becomes
			// "Color".
			characteristics = characteristics.substring(0, characteristics.length()-2);
			characteristics += "\n";
		}
		articleChars.setText(characteristics);
	}

	@Override
	public void onClick(View v) {
		
		// Show the sections belonging to the clicked tab, or handle buy click
		switch (v.getId()) {
		// Each tab first scrolls to the top of the characteristics section and then sets
		// visibility; the characteristics tab shows all three sections.
		case R.id.charsBtn:
			scroller.scrollTo(0, rl_chars.getTop());
			rl_details.setVisibility(View.VISIBLE);
			rl_chars.setVisibility(View.VISIBLE);
			rl_terms.setVisibility(View.VISIBLE);
			break;
		// The description tab shows only the details section.
		case R.id.descriptionBtn:
			scroller.scrollTo(0, rl_chars.getTop());
			rl_details.setVisibility(View.VISIBLE);
			rl_chars.setVisibility(View.GONE);
			rl_terms.setVisibility(View.GONE);
			break;
		// The terms tab shows only the terms section.
		case R.id.termsBtn:
			scroller.scrollTo(0, rl_chars.getTop());
			rl_details.setVisibility(View.GONE);
			rl_chars.setVisibility(View.GONE);
			rl_terms.setVisibility(View.VISIBLE);
			break;
		case R.id.buyButtonContainer:
			// Without a network connection the user sees a warning and the listener isn't called.
			if(!NetworkService.isInternetNetworkEnabled(getActivity())) {
				DialogUtil.displayWarningDialog(getActivity(), 
						R.string.no_network_message);
				break;
			} else {
				buyArticleAction.articleBuyClicked();
			}
			break;
		default:
			break;
		}
	}

	// Shows the video thumbnail. If clicked, load up the youtube app/web
	// browser
	private void youtubeStreaming() {
		youtubeVideoContainer.setVisibility(View.VISIBLE);
		String videoAddressFull = articleDetail.getYoutubeUrl();
		String videoAddress = "";
		try {
			videoAddress = extractQueryValue(videoAddressFull, "v");
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		String youtubeThumbnailURL = "https://img.youtube.com/vi/" + videoAddress
				+ "/0.jpg";

		String domainName = null;

		// When "v" is missing or empty, domainName stays null and the placeholder drawable is
		// shown instead of a network thumbnail.
		if (videoAddress != null && !videoAddress.equals("")) {
			domainName = Uri.parse(youtubeThumbnailURL).getHost();
		}

		if (domainName != null) {
			youtubeVideo.setImageUrl(youtubeThumbnailURL, ImageCacheManager
				.getInstance().getImageLoader());
		} else {
			youtubeVideo.setImageResource(R.drawable.nema_slike_l);

		}

		// A final copy lets the click listener below use the full URL, not just the extracted id.
		final String youtubeUrl = videoAddressFull;

		youtubeVideoContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only URLs beginning with "http" open; the view intent goes to whatever app
				// handles the link.
				if (youtubeUrl.startsWith("http")) {
					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					i.addCategory(Intent.CATEGORY_BROWSABLE);
					i.setData(Uri.parse(youtubeUrl));
					try {
						startActivity(i);
					} catch (ActivityNotFoundException ex) {
						ex.printStackTrace();
					}
				}
			}

		});
	}

	/**
	 * Returns null when the URL has no query, a blank query, or no such parameter; throws
	 * URISyntaxException when java.net.URI rejects the URL.
	 */
	public static String extractQueryValue(String url, String param)
			throws URISyntaxException {
		String query = new URI(url).getQuery();
		if (query == null || query.trim().equals("")) {
			return null;
		}

		Map<String, String> queryMap = getQueryMap(query);
		String value = null;

		if (queryMap != null && queryMap.size() > 0){
			value = queryMap.get(param);
		}

		return value;
	}

	/**
	 * Expects a non-null query without the leading '?'; values are kept as written, without
	 * percent-decoding.
	 */
	public static Map<String, String> getQueryMap(String query) {

		String[] params = query.split("&");
		Map<String, String> map = new HashMap<String, String>();
		String name = "";
		String value = "";

		for (String param : params) {
			// Parameters without a value map to an empty string
			String[] pair = param.split("=", 2);
			name = pair[0];
			value = pair.length > 1 ? pair[1] : "";
			// A repeated name overwrites the earlier entry, so the last occurrence wins.
			map.put(name, value);
		}

		return map;
	}

	/**
	 * Activity interface used to initiate article buy action in hosting
	 * activity.
	 * 
	 */
	public interface OnBuyArticleListener {

		/**
		 * Called by this fragment's buy click only when a network connection is available.
		 */
		public void articleBuyClicked();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Reports this screen under the localized title string before the listener check runs.
		sendScreenName(activity.getResources().getString(R.string.article_description_ga_title));

		// Verifies that the hosting activity has implemented Article buy action
		// listener.
		if (activity instanceof OnBuyArticleListener) {
			buyArticleAction = (OnBuyArticleListener) activity;

		} else {
			// Fails fast on attach, so the buy handler can call buyArticleAction without a null
			// check.
			throw new ClassCastException(
					activity.toString()
							+ " must implemenet ArticleDescriptionFragment.OnBuyArticleListener");
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Restores the checked tab's section visibility and scroll position when the fragment
		// resumes; if no tab is checked, the current visibility stays as it is.
		if(btn_details.isChecked()){
			scroller.scrollTo(0, rl_chars.getTop());
			rl_details.setVisibility(View.VISIBLE);
			rl_chars.setVisibility(View.GONE);
			rl_terms.setVisibility(View.GONE);
		}
		if(btn_chars.isChecked()){
			scroller.scrollTo(0, rl_chars.getTop());
			rl_details.setVisibility(View.VISIBLE);
			rl_chars.setVisibility(View.VISIBLE);
			rl_terms.setVisibility(View.VISIBLE);
		}
		if(btn_terms.isChecked()){
			scroller.scrollTo(0, rl_chars.getTop());
			rl_details.setVisibility(View.GONE);
			rl_chars.setVisibility(View.GONE);
			rl_terms.setVisibility(View.VISIBLE);
		}
	}
}
