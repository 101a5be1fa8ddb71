/*
 * Shows one purchased or one sold article on a detail screen, choosing the mode from the
 * purchased-clicked flag in Preferences. onCreateView inflates the layout, then initViews reads
 * the matching serialized list from the arguments and sets up views, fonts and click handlers.
 * fillTextViewsWithDataFromService then writes every field from the first item of that list. The
 * setSpannableText helpers build "label value" lines in which only the value gets the shared
 * sans-serif span and a color, and the seller or buyer name is also underlined. Tapping the
 * description calls back into the host activity, and tapping the name opens a user details screen
 * when a network is available.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.article.purchased.ArticlePurchased;
import com.synevio.android.kupindo.common.data.article.purchased.ArticlePurchasedList;
import com.synevio.android.kupindo.common.data.article.sold.ArticleSoldList;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.utils.ImageCacheManager;
import com.synevio.android.kupindo.utils.RoundUtil;
import com.synevio.android.network.util.NetworkService;

/**
 * 
 * Displays the details of a purchased or sold article passed in the fragment arguments.
 *
 */

public class ArticlePurchasedAndndSoldDetailFragment extends BaseFragment 
{
    /**
     * Host activity cast in onAttach; the description click handler calls it, so it must be set
     * before any click can arrive.
     */
    OnShowArticlePurchasedDescriptionListener onshowArticlePurchasedListener;
    
    View rootView;
    
    /**
     * Loaded from the app's assets in setRobotoFont and applied to the description text.
     */
    private Typeface roboto_light;
    
    /**
     * One span object, created in setRobotoFont, that every setSpannableText helper attaches to
     * the value part of its line; it must exist before fillTextViewsWithDataFromService runs.
     */
    private TypefaceSpan roboto_regular;
    
    private Typeface roboto_thin;
    
    NetworkImageView articleImage;
    
    TextView articlePrice;
	
	TextView articleTitle;
	
	TextView articleDescription;
	
	TextView articleSeller;	
	
	TextView articleCondition;
	
	TextView articleCity;
	
	TextView articleShipping;
	
	TextView articleWaranty;
	
	TextView articleQuantity;
	
	TextView articlePayment;
	
	RelativeLayout articleDescriptionContainer;
	
	TextView textViewFreeDeliveryArticlePurchasedDetails;
	
	/**
	 * Set only when the purchased flag is true; otherwise it stays null and articleSold holds the
	 * data. Every reader checks the flag again and null-checks the field.
	 */
	ArticlePurchasedList articlePurchased;

	/**
	 * Set only when the purchased flag is false; the sold item type exposes its item list through
	 * the same getArticlePurchased getter as the purchased one.
	 */
	ArticleSoldList articleSold;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	// Inflating without attaching lets the fragment manager add rootView to the container
    	// itself.
    	rootView = inflater.inflate(R.layout.article_purchased_and_sold_details, container, false);
    	// Must run before the fill step, because that step reads the list fields, the looked-up
    	// views and roboto_regular, all of which initViews assigns.
    	initViews();
    	fillTextViewsWithDataFromService();
    	return rootView;
    }
	
    @Override
    public void onAttach(Activity activity) 
    {
    	super.onAttach(activity);
    	// This makes sure that the container activity has implemented the callback interface. If not, it throws an exception
    	try 
    	{
    		onshowArticlePurchasedListener = (OnShowArticlePurchasedDescriptionListener) activity;
    	} 
    	catch (ClassCastException e) 
    	{
    		throw new ClassCastException(activity.toString()+ " must implemenet ArticleFragment.OnShowArticlePurchasedDescriptionListener");
    	}
    }
    

    public interface OnShowArticlePurchasedDescriptionListener 
    {
    	/* Invoked by this fragment when a article description is clicked */
    	public void articlePurchasedDescriptionClicked();
    }
    
    /**
     * Chooses the data by the purchased flag: the same argument key holds an ArticlePurchasedList
     * when the flag is true and an ArticleSoldList when it is false. Casting to the other type
     * would throw ClassCastException, so the flag must match what was put in the arguments.
     */
    private void initViews()
    {
    	if(Preferences.getIsPurchasedClicked())
    	{
    		articlePurchased  = (ArticlePurchasedList) getArguments().getSerializable(ArticlePurchasedAndndSoldDetailFragmentActivity.PURCHASED_OR_SOLD_ARTICLE_OBJECT);
    	}
    	else
    	{
    		articleSold  = (ArticleSoldList) getArguments().getSerializable(ArticlePurchasedAndndSoldDetailFragmentActivity.PURCHASED_OR_SOLD_ARTICLE_OBJECT);
    	}
    	articleImage = (NetworkImageView) rootView.findViewById(R.id.article_networkimageview_pas);
    	textViewFreeDeliveryArticlePurchasedDetails = (TextView) rootView.findViewById(R.id.textViewFreeDeliveryArticlePurchasedDetails);
    	articlePrice = (TextView) rootView.findViewById(R.id.article_price_text_pas);
    	articleTitle = (TextView) rootView.findViewById(R.id.article_title_text_pas);
    	articleDescription = (TextView) rootView.findViewById(R.id.article_description_text_pas);
    	articleSeller = (TextView) rootView.findViewById(R.id.article_seller_text_pas);
    	articleCondition = (TextView) rootView.findViewById(R.id.article_condition_text_pas);
    	articleCity = (TextView) rootView.findViewById(R.id.article_city_text_pas);
    	articleShipping = (TextView) rootView.findViewById(R.id.article_shipping_text_pas);
    	articleWaranty = (TextView) rootView.findViewById(R.id.article_waranty_text_pas);
    	articlePayment = (TextView) rootView.findViewById(R.id.article_payment_text_pas);
    	articleQuantity = (TextView) rootView.findViewById(R.id.article_quantity_text_pas);
    	articleDescriptionContainer = (RelativeLayout) rootView.findViewById(R.id.article_description_container_pas);
    	// Fonts are created here, before fillTextViewsWithDataFromService uses roboto_regular in
    	// its spans.
    	setRobotoFont();
    	onClickMethods();
    }
    
    private void onClickMethods()
    {
    	// The description container forwards a tap to the host activity and leaves the reaction to
    	// it.
    	articleDescriptionContainer.setOnClickListener(new View.OnClickListener() 
    	{
		
    		@Override
    		public void onClick(View v) 
    		{
    			onshowArticlePurchasedListener.articlePurchasedDescriptionClicked();
    		}
    	});
    	
    	articleSeller.setOnClickListener(new View.OnClickListener() 
    	{
    		
    		@Override
    		public void onClick(View v) 
    		{
    			// Without a network the user details screen is not opened; a warning dialog is
    			// shown instead.
    			if(NetworkService.isInternetNetworkEnabled(getActivity()))
       			{
       				Intent i = new Intent(getActivity() , UserDetailsFragmentActivity.class);
       				// The flag is read again at tap time and picks the field filled in initViews:
       				// the seller's username in purchased mode, the buyer's username in sold mode.
       				// Both go under the same "userName" extra, and the item list must not be empty
       				// because get(0) is used.
       				if(Preferences.getIsPurchasedClicked())
       				{
		    			i.putExtra("userName", articlePurchased.getArticlePurchased().get(0).getUserSoldUsername());
       				}
       				else
       				{
       					i.putExtra("userName", articleSold.getArticlePurchased().get(0).getUserBoughtUsername());
       				}
	    			startActivity(i);
       			}
       			else
       			{
       				DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
       			}
    		}
    	});
    }
    
    private void setRobotoFont()
    {
    	roboto_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
    	// Not a loaded Typeface but a span for the platform "sans-serif" family, so it can be set
    	// on ranges of text rather than on a whole TextView.
    	roboto_regular = new TypefaceSpan("sans-serif");
    	articleDescription.setTypeface(roboto_light);
    	roboto_thin = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Thin.ttf");
    	articleTitle.setTypeface(roboto_thin);
    }
    
	
	/**
	 * Fills the screen in a fixed order: free-delivery badge, price, then description, title and
	 * image, then the spannable lines. Each block reads the flag again and only item 0 of the
	 * list, so that list must hold at least one element. A null field or null value leaves the
	 * view as the layout defined it.
	 */
	private void fillTextViewsWithDataFromService()
	{
		if(Preferences.getIsPurchasedClicked())
		{
			if(articlePurchased != null)
			{
				ArticlePurchased aPrch = articlePurchased.getArticlePurchased().get(0);
				// The badge is shown or hidden explicitly in both cases, so the layout's default
				// visibility never leaks through.
				if(aPrch.isFreeShipping())
				{
					textViewFreeDeliveryArticlePurchasedDetails.setVisibility(View.VISIBLE);
				}
				else
				{
					textViewFreeDeliveryArticlePurchasedDetails.setVisibility(View.GONE);
				}
			}
		}
		else
		{
			if(articleSold != null)
			{
				com.synevio.android.kupindo.common.data.article.sold.ArticlePurchased aSold = articleSold.getArticlePurchased().get(0);
				if(aSold.isFreeShipping())
				{
					textViewFreeDeliveryArticlePurchasedDetails.setVisibility(View.VISIBLE);
				}
				else
				{
					textViewFreeDeliveryArticlePurchasedDetails.setVisibility(View.GONE);
				}
			}
		}
		
		if(Preferences.getIsPurchasedClicked())
		{
			if(articlePurchased != null && articlePurchased.getArticlePurchased().get(0).getPrice() != null)
			{
				// A price that already contains a dot is shown unchanged. Any other price is
				// parsed as a double and passed to RoundUtil.customFormat. For example "1500"
				// becomes 1500.0 before formatting, while "1500.50" is shown as it is. A
				// non-numeric price without a dot makes Double.parseDouble throw
				// NumberFormatException.
				if(articlePurchased.getArticlePurchased().get(0).getPrice().contains("."))
				{
					articlePrice.setText(articlePurchased.getArticlePurchased().get(0).getPrice());
				}
				else
				{
					articlePrice.setText(RoundUtil.customFormat(Double.parseDouble(articlePurchased.getArticlePurchased().get(0).getPrice())));
				}
			}
		}
		else
		{
			if(articleSold != null && articleSold.getArticlePurchased().get(0).getPrice() != null)
			{
				if(articleSold.getArticlePurchased().get(0).getPrice().contains("."))
				{
					articlePrice.setText(articleSold.getArticlePurchased().get(0).getPrice());
				}
				else
				{
					articlePrice.setText(RoundUtil.customFormat(Double.parseDouble(articleSold.getArticlePurchased().get(0).getPrice())));
				}
			}
		}
		
		
		
		if(Preferences.getIsPurchasedClicked())
		{
			if(articlePurchased != null && articlePurchased.getArticlePurchased().get(0).getDescription() != null)
			{
				// The description is first stripped of HTML markup. The regex then turns escaped
				// line breaks that arrive as text into real newlines: the two-character sequences
				// backslash-r-backslash-n or backslash-n become one newline. For example the text
				// a\r\nb becomes "a", a newline, then "b". Because the \r\n alternative is tried
				// first, no stray "\r" is left behind.
				String articleDescriptionTextValue = Html.fromHtml(articlePurchased.getArticlePurchased().get(0).getDescription()).toString().replaceAll("(\\\\r\\\\n|\\\\n)" , "\\\n");
				articleDescription.setText(articleDescriptionTextValue);
			}
			
			if(articlePurchased != null && articlePurchased.getArticlePurchased().get(0).getArticleTitle() != null)
			{
				articleTitle.setText(articlePurchased.getArticlePurchased().get(0).getArticleTitle());
			}
			
			// Only set and used inside the branch below; if the large-image URL is null the image
			// view keeps its layout default.
			String imageUrl = new String();
			
			// getImages() must be non-null here; only the URL string inside it is null-checked.
			if(articlePurchased != null && articlePurchased.getArticlePurchased().get(0).getImages().getImagesL() != null)
			{
				imageUrl = articlePurchased.getArticlePurchased().get(0).getImages().getImagesL().replaceAll("[^A-Za-z0-9():/_,-.\\[\\]]","");
				// The Volley NetworkImageView loads the image through the app's shared image
				// loader from ImageCacheManager.
				articleImage.setImageUrl(imageUrl, ImageCacheManager.getInstance().getImageLoader());
			}
		}
		else
		{
			if(articleSold != null && articleSold.getArticlePurchased().get(0).getDescription() != null)
			{
				// Same HTML stripping and newline conversion as in the purchased branch.
				String articleDescriptionTextValue = Html.fromHtml(articleSold.getArticlePurchased().get(0).getDescription()).toString().replaceAll("(\\\\r\\\\n|\\\\n)" , "\\\n");
				articleDescription.setText(articleDescriptionTextValue);
			}
			
			if(articleSold != null && articleSold.getArticlePurchased().get(0).getArticleTitle() != null)
			{
				articleTitle.setText(articleSold.getArticlePurchased().get(0).getArticleTitle());
			}
			
			String imageUrl = new String();
			
			if(articleSold != null && articleSold.getArticlePurchased().get(0).getImages().getImagesL() != null)
			{
				// Same character filtering as in the purchased branch.
				imageUrl = articleSold.getArticlePurchased().get(0).getImages().getImagesL().replaceAll("[^A-Za-z0-9():/_,-.\\[\\]]","");
				articleImage.setImageUrl(imageUrl, ImageCacheManager.getInstance().getImageLoader());
			}
		}
		
		setSpannableTextForArticleConditions();
		setSpannableTextForArticleQuantity();
		
		// In purchased mode the name line shows the seller, and in sold mode the buyer; both are
		// written into articleSeller, which is also the view whose click opens that user's
		// details.
		if(Preferences.getIsPurchasedClicked())
		{
			setSpannableTextForSeller();
		}
		else
		{
			setSpannableTextForBuyer();
		}
		
		setSpannableTextForCityAndRegion();
		// Must run after nothing else writes articleWaranty, because its final block may overwrite
		// what its own branch set.
		setSpannableTextForWarranty();
		setSpannableTextForShipping();
		setSpannableTextForPaymentMethods();
		
		// Writes the joined shipping text to standard output only; the screen is unaffected.
		System.out.println("getShippingMethodsFromList()= "+getShippingMethodsFromList());
		
	}
	
	/**
	 * Builds "label username" and styles only the username. For example, with a 7-character label
	 * and username "user1" the message is 13 characters long, indexOf returns 8, and the three
	 * spans cover characters 8 to 13. The underline, used only here and in the buyer variant,
	 * marks the name as the tappable part.
	 */
	private void setSpannableTextForSeller()
	{
		if(articlePurchased != null && articlePurchased.getArticlePurchased().get(0).getUserSoldUsername() != null)
    	{
			String quotePattern = articlePurchased.getArticlePurchased().get(0).getUserSoldUsername();
			String quoteMessage = getResources().getString(R.string.seller_text_label)+" "+quotePattern;
			
			// indexOf finds the first match, so the span lands on the value as long as the label
			// text does not itself contain that value.
			int startIndex = quoteMessage.indexOf(quotePattern);
			
			SpannableStringBuilder quoteBuilder = new SpannableStringBuilder(quoteMessage);
			quoteBuilder.setSpan(roboto_regular, startIndex, startIndex+quotePattern.length(), 0);
			quoteBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.manuf_purple_value_color)), startIndex, startIndex+quotePattern.length(), 0);
			quoteBuilder.setSpan(new UnderlineSpan(), startIndex, startIndex+quotePattern.length(), 0);
	    	
			articleSeller.setText(quoteBuilder);
    	}
	}
	
	/**
	 * Mirror of setSpannableTextForSeller for sold mode, using the buyer's username and the buyer
	 * label; it is called only when the purchased flag is false.
	 */
	private void setSpannableTextForBuyer()
	{
		if(articleSold != null && articleSold.getArticlePurchased().get(0).getUserBoughtUsername() != null)
    	{
			String quotePattern = articleSold.getArticlePurchased().get(0).getUserBoughtUsername();
			String quoteMessage = getResources().getString(R.string.buyer_text_filed)+" "+quotePattern;
			
			int startIndex = quoteMessage.indexOf(quotePattern);
			
			SpannableStringBuilder quoteBuilder = new SpannableStringBuilder(quoteMessage);
			quoteBuilder.setSpan(roboto_regular, startIndex, startIndex+quotePattern.length(), 0);
			quoteBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.manuf_purple_value_color)), startIndex, startIndex+quotePattern.length(), 0);
			quoteBuilder.setSpan(new UnderlineSpan(), startIndex, startIndex+quotePattern.length(), 0);
	    	
			articleSeller.setText(quoteBuilder);
    	}
	}
	
	/**
	 * Shows the item's condition after its label with the value colored but not underlined. A null
	 * condition or a null list field leaves the view unchanged.
	 */
	private void setSpannableTextForArticleConditions()
	{
		if(Preferences.getIsPurchasedClicked())
		{
			if(articlePurchased != null && articlePurchased.getArticlePurchased().get(0).getArticleCondition() != null)
	    	{
				String quotePattern = articlePurchased.getArticlePurchased().get(0).getArticleCondition();
				String quoteMessage = getResources().getString(R.string.af_condition)+" "+quotePattern;
				
				int startIndex = quoteMessage.indexOf(quotePattern);
				
				SpannableStringBuilder quoteBuilder = new SpannableStringBuilder(quoteMessage);
				quoteBuilder.setSpan(roboto_regular, startIndex, startIndex+quotePattern.length(), 0);
				quoteBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.manuf_purple_value_color)), startIndex, startIndex+quotePattern.length(), 0);
		    	
				articleCondition.setText(quoteBuilder);
	    	}
		}
		else
		{
			if(articleSold != null && articleSold.getArticlePurchased().get(0).getArticleCondition() != null)
	    	{
				String quotePattern = articleSold.getArticlePurchased().get(0).getArticleCondition();
				String quoteMessage = getResources().getString(R.string.af_condition)+" "+quotePattern;
				
				int startIndex = quoteMessage.indexOf(quotePattern);
				
				SpannableStringBuilder quoteBuilder = new SpannableStringBuilder(quoteMessage);
				quoteBuilder.setSpan(roboto_regular, startIndex, startIndex+quotePattern.length(), 0);
				quoteBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.manuf_purple_value_color)), startIndex, startIndex+quotePattern.length(), 0);
		    	
				articleCondition.setText(quoteBuilder);
	    	}
		}
	}
	
	private void setSpannableTextForCityAndRegion()
	{
		if(Preferences.getIsPurchasedClicked())
		{
			// Both municipality and region must be non-null; if either is missing the line is not
			// written at all.
			if(articlePurchased != null && articlePurchased.getArticlePurchased().get(0).getMunicipality() != null && articlePurchased.getArticlePurchased().get(0).getRegion() != null)
	    	{
				// Joined with a comma and no space, so "CityA" and "RegionB" give "CityA,RegionB",
				// and the whole pair is colored as one value.
				String quotePattern = articlePurchased.getArticlePurchased().get(0).getMunicipality()+","+articlePurchased.getArticlePurchased().get(0).getRegion();
				String quoteMessage = getResources().getString(R.string.af_city)+" "+quotePattern;
				
				int startIndex = quoteMessage.indexOf(quotePattern);
				
				SpannableStringBuilder quoteBuilder = new SpannableStringBuilder(quoteMessage);
				quoteBuilder.setSpan(roboto_regular, startIndex, startIndex+quotePattern.length(), 0);
				quoteBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.manuf_purple_value_color)), startIndex, startIndex+quotePattern.length(), 0);
				
				articleCity.setText(quoteBuilder);
	    	}
		}
		else
		{
			if(articleSold != null && articleSold.getArticlePurchased().get(0).getMunicipality() != null && articleSold.getArticlePurchased().get(0).getRegion() != null)
	    	{
				String quotePattern = articleSold.getArticlePurchased().get(0).getMunicipality()+","+articleSold.getArticlePurchased().get(0).getRegion();
				String quoteMessage = getResources().getString(R.string.af_city)+" "+quotePattern;
				
				int startIndex = quoteMessage.indexOf(quotePattern);
				
				SpannableStringBuilder quoteBuilder = new SpannableStringBuilder(quoteMessage);
				quoteBuilder.setSpan(roboto_regular, startIndex, startIndex+quotePattern.length(), 0);
				quoteBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.manuf_purple_value_color)), startIndex, startIndex+quotePattern.length(), 0);
				
				articleCity.setText(quoteBuilder);
	    	}
		}
	}
	
	/**
	 * The null check here is on the item's shipping list. The displayed text comes from
	 * getShippingMethodsFromList, which reads the flag and list again. An empty list yields an
	 * empty value, so indexOf returns 0 and every span has zero length.
	 */
	private void setSpannableTextForShipping()
	{
		if(Preferences.getIsPurchasedClicked())
		{
			if(articlePurchased != null && articlePurchased.getArticlePurchased().get(0).getShippingMethods() != null)
	    	{
				String quotePattern = getShippingMethodsFromList();
				String quoteMessage = getResources().getString(R.string.af_delivery)+" "+quotePattern;
				
				int startIndex = quoteMessage.indexOf(quotePattern);
				
				SpannableStringBuilder quoteBuilder = new SpannableStringBuilder(quoteMessage);
				quoteBuilder.setSpan(roboto_regular, startIndex, startIndex+quotePattern.length(), 0);
				quoteBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.manuf_purple_value_color)), startIndex, startIndex+quotePattern.length(), 0);
		    	
				articleShipping.setText(quoteBuilder);
	    	}
		}
		else
		{
			if(articleSold != null && articleSold.getArticlePurchased().get(0).getShippingMethods() != null)
	    	{
				String quotePattern = getShippingMethodsFromList();
				String quoteMessage = getResources().getString(R.string.af_delivery)+" "+quotePattern;
				
				int startIndex = quoteMessage.indexOf(quotePattern);
				
				SpannableStringBuilder quoteBuilder = new SpannableStringBuilder(quoteMessage);
				quoteBuilder.setSpan(roboto_regular, startIndex, startIndex+quotePattern.length(), 0);
				quoteBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.manuf_purple_value_color)), startIndex, startIndex+quotePattern.length(), 0);
		    	
				articleShipping.setText(quoteBuilder);
	    	}
		}
	}
	
	/**
	 * Writes the warranty line for the current mode. The block at the end may then replace it.
	 */
	private void setSpannableTextForWarranty()
	{
		if(Preferences.getIsPurchasedClicked())
		{
			if(articlePurchased != null && articlePurchased.getArticlePurchased().get(0).getWarrantyDescription() != null)
	    	{
				String quotePattern = articlePurchased.getArticlePurchased().get(0).getWarrantyDescription();
				String quoteMessage = getResources().getString(R.string.warranty_text)+" "+quotePattern;
				
				int startIndex = quoteMessage.indexOf(quotePattern);

				SpannableStringBuilder quoteBuilder = new SpannableStringBuilder(quoteMessage);
				quoteBuilder.setSpan(roboto_regular, startIndex, startIndex+quotePattern.length(), 0);
				quoteBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.manuf_purple_value_color)), startIndex, startIndex+quotePattern.length(), 0);
		    	
				articleWaranty.setText(quoteBuilder);
	    	}
		}
		else
		{
			if(articleSold != null && articleSold.getArticlePurchased().get(0).getWarrantyDescription() != null)
	    	{
				String quotePattern = articleSold.getArticlePurchased().get(0).getWarrantyDescription();
				String quoteMessage = getResources().getString(R.string.warranty_text)+" "+quotePattern;
				
				int startIndex = quoteMessage.indexOf(quotePattern);

				SpannableStringBuilder quoteBuilder = new SpannableStringBuilder(quoteMessage);
				quoteBuilder.setSpan(roboto_regular, startIndex, startIndex+quotePattern.length(), 0);
				quoteBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.manuf_purple_value_color)), startIndex, startIndex+quotePattern.length(), 0);
		    	
				articleWaranty.setText(quoteBuilder);
	    	}
		}
		
		// An empty warranty description is shown as "Ne"
		if(articlePurchased != null && articlePurchased.getArticlePurchased().get(0).getWarrantyDescription() != null && articlePurchased.getArticlePurchased().get(0).getWarrantyDescription().equals("")
				||
			articleSold != null && articleSold.getArticlePurchased().get(0).getWarrantyDescription() != null && articleSold.getArticlePurchased().get(0).getWarrantyDescription().equals(""))
    	{
			// The check above tests both fields regardless of the flag. Only the one filled in
			// initViews is non-null, so in effect it follows the current mode. In that case the
			// branch above has already written the label plus a trailing space, and this block
			// replaces the line with the label plus the literal "Ne" in value styling.
			String quotePattern = "Ne";
			String quoteMessage = getResources().getString(R.string.warranty_text)+" "+quotePattern;
			
			int startIndex = quoteMessage.indexOf(quotePattern);

			SpannableStringBuilder quoteBuilder = new SpannableStringBuilder(quoteMessage);
			quoteBuilder.setSpan(roboto_regular, startIndex, startIndex+quotePattern.length(), 0);
			quoteBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.manuf_purple_value_color)), startIndex, startIndex+quotePattern.length(), 0);
	    	
			articleWaranty.setText(quoteBuilder);
    	}
	}
	
	/**
	 * Guarded by a null check on the payment list and then delegates the joining to
	 * getPaymentMethodsFromList. That method does not repeat this null check, so the check here
	 * must stay.
	 */
	private void setSpannableTextForPaymentMethods()
	{
		if(Preferences.getIsPurchasedClicked())
		{
			if(articlePurchased != null && articlePurchased.getArticlePurchased().get(0).getPaymentMethods() != null)
	    	{
				String quotePattern = getPaymentMethodsFromList();
				String quoteMessage = getResources().getString(R.string.af_payment)+" "+quotePattern;
				
				int startIndex = quoteMessage.indexOf(quotePattern);

				SpannableStringBuilder quoteBuilder = new SpannableStringBuilder(quoteMessage);
				quoteBuilder.setSpan(roboto_regular, startIndex, startIndex+quotePattern.length(), 0);
				quoteBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.manuf_purple_value_color)), startIndex, startIndex+quotePattern.length(), 0);
		    	
				articlePayment.setText(quoteBuilder);
	    	}
		}
		else
		{
			if(articleSold != null && articleSold.getArticlePurchased().get(0).getPaymentMethods() != null)
	    	{
				String quotePattern = getPaymentMethodsFromList();
				String quoteMessage = getResources().getString(R.string.af_payment)+" "+quotePattern;
				
				int startIndex = quoteMessage.indexOf(quotePattern);

				SpannableStringBuilder quoteBuilder = new SpannableStringBuilder(quoteMessage);
				quoteBuilder.setSpan(roboto_regular, startIndex, startIndex+quotePattern.length(), 0);
				quoteBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.manuf_purple_value_color)), startIndex, startIndex+quotePattern.length(), 0);
		    	
				articlePayment.setText(quoteBuilder);
	    	}
		}
	}
	
	/**
	 * The quantity string is followed by the literal suffix " kom.", and only the quantity is
	 * styled. For example quantity "3" gives label + " 3 kom.", and the spans cover just the "3".
	 */
	private void setSpannableTextForArticleQuantity()
	{
		if(Preferences.getIsPurchasedClicked())
		{
			if(articlePurchased != null && articlePurchased.getArticlePurchased().get(0).getQuantity() != null)
	    	{
				String quotePattern = articlePurchased.getArticlePurchased().get(0).getQuantity();
				String quoteMessage = getResources().getString(R.string.quantity_text)+" "+quotePattern+" kom.";
				
				int startIndex = quoteMessage.indexOf(quotePattern);
				
				SpannableStringBuilder quoteBuilder = new SpannableStringBuilder(quoteMessage);
				quoteBuilder.setSpan(roboto_regular, startIndex, startIndex+quotePattern.length(), 0);
				quoteBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.manuf_purple_value_color)), startIndex, startIndex+quotePattern.length(), 0);
				articleQuantity.setText(quoteBuilder);
	    	}
		}
		else
		{
			if(articleSold != null && articleSold.getArticlePurchased().get(0).getQuantity() != null)
	    	{
				String quotePattern = articleSold.getArticlePurchased().get(0).getQuantity();
				String quoteMessage = getResources().getString(R.string.quantity_text)+" "+quotePattern+" kom.";
				
				int startIndex = quoteMessage.indexOf(quotePattern);
				
				SpannableStringBuilder quoteBuilder = new SpannableStringBuilder(quoteMessage);
				quoteBuilder.setSpan(roboto_regular, startIndex, startIndex+quotePattern.length(), 0);
				quoteBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.manuf_purple_value_color)), startIndex, startIndex+quotePattern.length(), 0);
				articleQuantity.setText(quoteBuilder);
	    	}
		}
	}
	
	
	/**
	 * Joins the current item's shipping methods with ", " in list order. For example ["A", "B",
	 * "C"] gives "A, B, C", a single entry is returned unchanged, and an empty or null list gives
	 * "". The first element replaces the empty start value, so no leading separator appears.
	 */
	private String getShippingMethodsFromList()
	{
		String shippingmethods = "";
		
		if(Preferences.getIsPurchasedClicked())
		{
			if(articlePurchased != null && articlePurchased.getArticlePurchased().get(0).getShippingMethods() != null)
			{
				for(int i=0;i<articlePurchased.getArticlePurchased().get(0).getShippingMethods().size();i++)
				{
					if(i == 0)
					{
						shippingmethods = articlePurchased.getArticlePurchased().get(0).getShippingMethods().get(i);
					}
					else
					{
						shippingmethods += ", "+articlePurchased.getArticlePurchased().get(0).getShippingMethods().get(i);
					}
				}
			}
		}
		else
		{
			if(articleSold != null && articleSold.getArticlePurchased().get(0).getShippingMethods() != null)
			{
				for(int i=0;i<articleSold.getArticlePurchased().get(0).getShippingMethods().size();i++)
				{
					if(i == 0)
					{
						shippingmethods = articleSold.getArticlePurchased().get(0).getShippingMethods().get(i);
					}
					else
					{
						shippingmethods += ", "+articleSold.getArticlePurchased().get(0).getShippingMethods().get(i);
					}
				}
			}
		}
		
		return shippingmethods;
	}
	
	/**
	 * Same ", " joining for payment methods. Unlike the shipping variant it only null-checks the
	 * list holder, so the payment list itself must be non-null. setSpannableTextForPaymentMethods,
	 * its only caller, checks that before calling.
	 */
	private String getPaymentMethodsFromList()
	{
		String paymentmethods = "";
		
		if(Preferences.getIsPurchasedClicked())
		{
			if(articlePurchased != null)
			{
				for(int i=0;i<articlePurchased.getArticlePurchased().get(0).getPaymentMethods().size();i++)
				{
					if(i == 0)
					{
						paymentmethods = articlePurchased.getArticlePurchased().get(0).getPaymentMethods().get(i);
					}
					else
					{
						paymentmethods += ", "+articlePurchased.getArticlePurchased().get(0).getPaymentMethods().get(i);
					}
				}
			}
		}
		else
		{
			if(articleSold != null)
			{
				for(int i=0;i<articleSold.getArticlePurchased().get(0).getPaymentMethods().size();i++)
				{
					if(i == 0)
					{
						paymentmethods = articleSold.getArticlePurchased().get(0).getPaymentMethods().get(i);
					}
					else
					{
						paymentmethods += ", "+articleSold.getArticlePurchased().get(0).getPaymentMethods().get(i);
					}
				}
			}
		}
		
		return paymentmethods;
	}
	
	
} // end of class
