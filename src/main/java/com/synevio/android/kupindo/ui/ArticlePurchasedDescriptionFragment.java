/*
 * Shows the title, thumbnail, description and terms of sale of the first article in the list the
 * activity passed in, with three radio buttons switching which sections are visible. onCreateView
 * reads the argument as an ArticlePurchasedList or ArticleSoldList according to the Preferences
 * flag, so it must match what the activity stored, and both branches read entry 0, so the list
 * needs at least one article. onClick and onResume apply the same visibility table: description
 * shows details only, terms shows terms only, chars shows all three. onResume reapplies it for
 * whichever button is checked, so the shown sections follow the button when the fragment comes
 * back.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.graphics.Typeface;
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
import com.synevio.android.kupindo.common.data.article.purchased.ArticlePurchased;
import com.synevio.android.kupindo.common.data.article.purchased.ArticlePurchasedList;
import com.synevio.android.kupindo.common.data.article.sold.ArticleSoldList;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.utils.ImageCacheManager;

public class ArticlePurchasedDescriptionFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = ArticleDescriptionFragment.class.getSimpleName();
	TextView articleTitle;
	TextView articleDescription;
	TextView currency_at_price;
	TextView currency_at_discount;
	TextView termsOfSale;
	TextView articleChars;
	TextView articleDescriptionLabel;
	TextView termsOfSaleLabel;
	TextView articleCharsLabel;
	TextView manufacturerValue;
	LinearLayout manufacturerContainer;
	RelativeLayout buyButton;
	RadioButton btn_chars;
	RadioButton btn_details;
	RadioButton btn_terms;
	NetworkImageView articleThumb;
	ScrollView scroller;
	RelativeLayout rl_chars;
	RelativeLayout rl_details;
	RelativeLayout rl_terms;
	/**
	 * Only one of these is filled, chosen by the purchased/sold flag.
	 */
	ArticlePurchasedList articlePurchased;
	ArticleSoldList articleSold;
	RelativeLayout youtubeVideoContainer;
	Typeface roboto_light;
	Typeface roboto_medium;
	Typeface roboto_regular;
	Typeface roboto_thin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout containing a title and body text.
		View view = inflater.inflate(R.layout.article_description, container, false);
		scroller= (ScrollView)view.findViewById(R.id.descriptionScrollView);
		rl_chars = (RelativeLayout)view.findViewById(R.id.charsLayout);
		rl_details = (RelativeLayout)view.findViewById(R.id.descriptionContainer);
		rl_terms = (RelativeLayout)view.findViewById(R.id.descriptionTermsLayout);
		if (Preferences.getIsPurchasedClicked()) {
			// The cast relies on the activity having stored a purchased list under the same flag;
			// a sold list here would throw ClassCastException.
			articlePurchased = (ArticlePurchasedList)getArguments().getSerializable(ArticlePurchasedAndndSoldDetailFragmentActivity.PURCHASED_OR_SOLD_ARTICLE_OBJECT);
		} else {
			articleSold = (ArticleSoldList)getArguments().getSerializable(ArticlePurchasedAndndSoldDetailFragmentActivity.PURCHASED_OR_SOLD_ARTICLE_OBJECT);
		}


		articleThumb = (NetworkImageView) view.findViewById(R.id.articleThumbImage);
		articleTitle = (TextView) view.findViewById(R.id.articleTitleText);
		manufacturerContainer = (LinearLayout) view.findViewById(R.id.manufacturerContainer);
		manufacturerValue = (TextView) view.findViewById(R.id.articleManufacturerValue);
		articleDescription = (TextView) view.findViewById(R.id.descriptionValue);
		termsOfSale = (TextView) view.findViewById(R.id.termsOfSaleValue);
		articleChars = (TextView) view.findViewById(R.id.charsValue);
		buyButton = (RelativeLayout) view.findViewById(R.id.buyButtonContainer);
		// No buying from this screen
		buyButton.setVisibility(View.GONE);
		buyButton.setOnClickListener(this);
		articleDescriptionLabel = (TextView) view.findViewById(R.id.descriptionLabel);
		termsOfSaleLabel = (TextView) view.findViewById(R.id.termsOfSaleLabel);
		articleCharsLabel = (TextView) view.findViewById(R.id.charsLabel);
		rl_terms = (RelativeLayout)view.findViewById(R.id.descriptionTermsLayout);
		termsOfSale.setFocusable(true);
		btn_chars = (RadioButton)view.findViewById(R.id.charsBtn);
		btn_chars.setOnClickListener(this);
		btn_details = (RadioButton)view.findViewById(R.id.descriptionBtn);
		btn_details.setOnClickListener(this);
		btn_terms = (RadioButton)view.findViewById(R.id.termsBtn);
		btn_terms.setOnClickListener(this);
		youtubeVideoContainer = (RelativeLayout)view.findViewById(R.id.videoContainer);
		// The video section is never shown on this screen.
		youtubeVideoContainer.setVisibility(View.GONE);
		// The font is loaded from the assets each time the view is created and applied only to the
		// three tab buttons.
		roboto_medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
		btn_chars.setTypeface(roboto_medium);
		btn_details.setTypeface(roboto_medium);
		btn_terms.setTypeface(roboto_medium);


		String seller;
		if (Preferences.getIsPurchasedClicked()) {
			// The image is only requested when the list exists and the medium image URL is
			// non-empty; otherwise the view keeps its layout default.
			if (articlePurchased != null && articlePurchased.getArticlePurchased().get(0).getImages().getImagesM() != null && !articlePurchased.getArticlePurchased().get(0).getImages().getImagesM().equals("")) {
				String imageUrl = articlePurchased.getArticlePurchased().get(0).getImages().getImagesM().replaceAll("[^A-Za-z0-9():/_,-.\\[\\]]", "");
				articleThumb.setImageUrl(imageUrl, ImageCacheManager.getInstance().getImageLoader());
			}

			// Html.fromHtml turns tags and entities in the title into plain text before it is
			// shown.
			String s = Html.fromHtml(articlePurchased.getArticlePurchased().get(0).getArticleTitle()).toString();

			articleTitle.setText(s);
			/** Manufacturer is not shown for purchased articles */
			manufacturerContainer.setVisibility(View.GONE);
			// Replaces escaped line breaks that arrive as text, backslash-r-backslash-n or
			// backslash-n, with real newlines; "a\nb" written with a literal backslash becomes
			// "a", newline, "b".
			String articleDescriptionTextValue = Html.fromHtml(articlePurchased.getArticlePurchased().get(0).getDescription()).toString().replaceAll("(\\\\r\\\\n|\\\\n)", "\\\n");
			articleDescription.setText(articleDescriptionTextValue + "\n");
			//Article terms of sale
			termsOfSale.setText(articlePurchased.getArticlePurchased().get(0).getTermsOfSale()+ "\n");
			// For a purchase the counterpart shown in the log is the user who sold the article.
			seller = articlePurchased.getArticlePurchased().get(0).getUserSoldUsername();

		} else {
			// The sold list exposes its entries through the same getArticlePurchased accessor as
			// the purchased list.
			if (articleSold != null && articleSold.getArticlePurchased().get(0).getImages().getImagesM() != null && !articleSold.getArticlePurchased().get(0).getImages().getImagesM().equals("")) {
				String imageUrl = articleSold.getArticlePurchased().get(0).getImages().getImagesM().replaceAll("[^A-Za-z0-9():/_,-.\\[\\]]", "");
				articleThumb.setImageUrl(imageUrl, ImageCacheManager.getInstance().getImageLoader());
			}

			String s = Html.fromHtml(articleSold.getArticlePurchased().get(0).getArticleTitle()).toString();

			articleTitle.setText(s);
			/** Manufacturer is not shown for sold articles */
			manufacturerContainer.setVisibility(View.GONE);
			String articleDescriptionTextValue = Html.fromHtml(articleSold.getArticlePurchased().get(0).getDescription()).toString().replaceAll("(\\\\r\\\\n|\\\\n)", "\\\n");
			articleDescription.setText(articleDescriptionTextValue + "\n");
			//Article terms of sale
			termsOfSale.setText(articleSold.getArticlePurchased().get(0).getTermsOfSale()+ "\n");
			// For a sale the counterpart is the user who bought the article.
			seller = articleSold.getArticlePurchased().get(0).getUserBoughtUsername();
		}


		// "-1" stands in the log for a user who is not logged in.
		String user = "-1";
		if(Preferences.getLoggedIn()){
			user = Preferences.getUsername();
		}

		/* --------------------------------[ TESTER INFO ]------------------------------------- */
		System.out.println("User: " + user +
				"; Seller: " + seller);
		/* --------------------------------------------------------------------------------------*/

		Log.d(Kupindo.TAG, getClass().getSimpleName() + " user=" + user +
				" seller=" + seller);

		return view;
	}

	@Override
	public void onClick(View v) {
		// Each case scrolls to the top of the characteristics section, then sets which of the
		// three sections are visible.
		switch (v.getId()) {
		case R.id.descriptionBtn:
			scroller.scrollTo(0,rl_chars.getTop());
			rl_details.setVisibility(View.VISIBLE);
			rl_chars.setVisibility(View.GONE);
			rl_terms.setVisibility(View.GONE);
			break;
		case R.id.termsBtn:
			scroller.scrollTo(0,rl_chars.getTop());
			rl_details.setVisibility(View.GONE);
			rl_chars.setVisibility(View.GONE);
			rl_terms.setVisibility(View.VISIBLE);
			break;
		case R.id.charsBtn:
			scroller.scrollTo(0,rl_chars.getTop());
			// Characteristics is the one tab that shows all three sections at once.
			rl_details.setVisibility(View.VISIBLE);
			rl_chars.setVisibility(View.VISIBLE);
			rl_terms.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}
	@Override
	public void onResume() {
		super.onResume();
		if(btn_details.isChecked()){
			scroller.scrollTo(0,rl_chars.getTop());
			rl_details.setVisibility(View.VISIBLE);
			rl_chars.setVisibility(View.GONE);
			rl_terms.setVisibility(View.GONE);
		}
		if(btn_chars.isChecked()){
			scroller.scrollTo(0,rl_chars.getTop());
			rl_details.setVisibility(View.VISIBLE);
			rl_chars.setVisibility(View.VISIBLE);
			rl_terms.setVisibility(View.VISIBLE);
		}
		if(btn_terms.isChecked()){
			scroller.scrollTo(0,rl_chars.getTop());
			rl_details.setVisibility(View.GONE);
			rl_chars.setVisibility(View.GONE);
			rl_terms.setVisibility(View.VISIBLE);
		}

	}
}
