/*
 * Binds each purchased-article record to a list row: getView inflates or recycles a row, fills the
 * views cached in a ViewHolder with image, title, reformatted purchase date and seller, and wires
 * the click targets. The row's action button either opens the user-rating screen or offers removal
 * through a confirmation dialog and a REST delete call. Which of the two appears depends on the
 * buyer rating value and on isEvaluationTimeUp, which compares the Info system time with the
 * purchase date. setInfo can replace that Info after construction, which affects rows bound later.
 */
package com.synevio.android.kupindo.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.Info;
import com.synevio.android.kupindo.common.data.article.purchased.ArticlePurchased;
import com.synevio.android.kupindo.common.data.rating.RatingGrade;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.ui.ArticlePurchasedAndndSoldDetailFragmentActivity;
import com.synevio.android.kupindo.ui.RateUserFragmentActivity;
import com.synevio.android.kupindo.utils.ImageCacheManager;
import com.synevio.android.network.util.NetworkService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * List view adapter for Purchased articles list
 * 
 */
public class PurchasedArticlesListAdapter extends ArrayAdapter {

	/**
	 * Keys for the rating intent: the four values below travel inside one Bundle stored under
	 * BUNDLE_EXTRA_RATING_PURCHASED.
	 */
	public static String BUNDLE_PURCHASED_ARTICLE_ID = "articleID";
	public static String BUNDLE_SELLER_ID = "memberID";
	public static String BUNDLE_PURCHASED_ARTICLE_NAME = "purchasedArticleName";
	public static String BUNDLE_EXTRA_RATING_PURCHASED = "dataForRatePurchasedUserBundled";
	
	public static String BUNDLE_IS_PURCHASED_TYPE = "isPurchasedType";

	private Context context;
	private Activity activity;
	private int layoutResourceId;
	private List<ArticlePurchased> purchasedArticles;
	private LayoutInflater inflater;
	private Typeface roboto_light;
	private Typeface roboto_regular;
	private int swipedPosition = -1;
	/**
	 * Source of the system time; while it is null, getView skips recomputing evaluationTimeUp.
	 */
	Info info ;
	/**
	 * Shared by all rows and rewritten on each getView call, so when info is null a row keeps the
	 * value left by the previously bound row.
	 */
	Boolean evaluationTimeUp = false;

	public PurchasedArticlesListAdapter(Activity context, int layoutResourceId,
			List<ArticlePurchased> purchasedArticles, Info info) {
		super(context, layoutResourceId, purchasedArticles);

		this.context = context;
		this.activity = context ;
		this.info = info ;
		this.purchasedArticles = purchasedArticles;
		this.layoutResourceId = layoutResourceId;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Typefaces are loaded from assets once here and reused for every row instead of on each
		// bind.
		roboto_light = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Light.ttf");
		roboto_regular = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Regular.ttf");
	}
		
	public void setInfo(Info info) {
		this.info = info;
	}



	@Override
	public int getCount() {
		return purchasedArticles.size();
	}

	@Override
	public Object getItem(int position) {
		return purchasedArticles.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is the purchased-article id string parsed as an int; a non-numeric id throws
		// NumberFormatException, and the detail screen receives this value on row click.
		return Integer
				.parseInt(purchasedArticles.get(position).getArticlePurchasedId());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View rowView = convertView;
	
		System.out.println("info="+ info);
		if (info != null) {
			evaluationTimeUp = isEvaluationTimeUp(info.getSystemTime(), purchasedArticles.get(position).getDatePurchased());
		}

		
		// Lookups and typeface setup run only for freshly inflated rows; recycled rows reuse the
		// ViewHolder stored in their tag.
		if (rowView == null) {
			rowView = inflater.inflate(layoutResourceId, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.thumb = (NetworkImageView) rowView
					.findViewById(R.id.imageviewPurchasedArticles);
			viewHolder.articleName = (TextView) rowView
					.findViewById(R.id.textviewarticleWhatIBoughtItem);

			viewHolder.dateWhenArticleWasBought = (TextView) rowView
					.findViewById(R.id.textviewDateChangebleWhatIBoughtItem);
			viewHolder.user = (TextView) rowView
					.findViewById(R.id.textviewUserChangebleWhatIBoughtItem);
			
			viewHolder.dateTitle = (TextView) rowView.findViewById(R.id.textviewDateWhatIBoughtItem);
			
			viewHolder.userTitle = (TextView) rowView.findViewById(R.id.textviewUserWhatIBoughtItem);
			
			viewHolder.purchasedAndSodlContainer = (RelativeLayout) rowView.findViewById(R.id.relativelayoutPurchasedAndSoldContainer);
			
			viewHolder.textViewFreeDelivery = (TextView) rowView.findViewById(R.id.textViewFreeDelivery);

			viewHolder.articleName.setTypeface(roboto_light);
			viewHolder.dateWhenArticleWasBought.setTypeface(roboto_light);
			viewHolder.user.setTypeface(roboto_light);
			
			viewHolder.dateTitle.setTypeface(roboto_light);
			viewHolder.userTitle.setTypeface(roboto_light);
			
			viewHolder.userTitle.setText(activity.getResources().getString(R.string.article_sold_by) + " ");

			rowView.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) rowView.getTag();

		String url = purchasedArticles.get(position).getImages().getImagesL();
		String host = null;
		if (url != null) {
			host = Uri.parse(url).getHost();
		}
		
		// Only URLs with a parseable host are loaded; null or host-less values show the no-image
		// drawable instead.
		if (host != null) {
			 String imageUrl = new String();
	         imageUrl = url;
	         // Removes every character outside letters, digits and ():/_[] plus the range from
	         // comma to period, which covers ',' '-' and '.', before the URL goes to the shared
	         // image loader.
	         imageUrl = imageUrl.replaceAll("[^A-Za-z0-9():/_,-.\\[\\]]","");			
			holder.thumb.setImageUrl(imageUrl,
					ImageCacheManager.getInstance().getImageLoader());
		} else {
			holder.thumb.setImageResource(R.drawable.nema_slike_l);
		}

		String s = Html.fromHtml(
				purchasedArticles.get(position).getArticleTitle()).toString();
		// The purchase date arrives as yyyy-MM-dd HH:mm and is shown as dd.MM.yyyy HH:mm, so day,
		// month and year swap order and the time is unchanged; any failure, including a null
		// value, leaves the field empty.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat myTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		String dateArticlePurchased = purchasedArticles.get(position)
				.getDatePurchased();
		try {
			Date myRegDate = dateFormat.parse(dateArticlePurchased);
			dateArticlePurchased = myTimeFormat.format(myRegDate);
		} catch (Exception e) {
			e.printStackTrace();
			dateArticlePurchased = "";
		}
		holder.dateWhenArticleWasBought.setText(dateArticlePurchased);
		holder.articleName.setText(s);
		holder.user.setText(purchasedArticles.get(position).getUserSoldUsername());
		Button rateKupindoMember = (Button) rowView.findViewById(R.id.buttonRateKupindoMember);
		LinearLayout rateMemberConatiner = (LinearLayout) rowView.findViewById(R.id.rateKupindoMemberContainer);
		// Rating is offered only when the buyer rating parses to RatingGrade.ALL's value and the
		// time check passed; otherwise the same button becomes a delete action. Listeners are set
		// on every bind because a recycled row would otherwise keep a closure over an earlier
		// position.
		if ((Integer.valueOf(purchasedArticles.get(position).getRatingBuyer())) == RatingGrade.ALL.getValue() && evaluationTimeUp){
			System.out.println("Enabled to rate.");
			rateMemberConatiner.setVisibility(View.VISIBLE);
			rateKupindoMember.setText(activity.getResources().getString(R.string.rate_user_rate_title));
			rateKupindoMember.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("PurchasedArticlesListAdapter.getView(...).new OnClickListener() {...}.onClick()");
					Intent i = new Intent(context, RateUserFragmentActivity.class);
									
					Bundle extra = new Bundle();
					
					// Article and seller ids are parsed from strings, so non-numeric values throw
					// here at click time.
					extra.putInt(BUNDLE_PURCHASED_ARTICLE_ID,Integer.valueOf(purchasedArticles.get(position).getArticlePurchasedId()));
					extra.putString(BUNDLE_PURCHASED_ARTICLE_NAME, purchasedArticles.get(position).getArticleTitle());
					extra.putInt(BUNDLE_SELLER_ID, Integer.valueOf(purchasedArticles.get(position).getUserSoldId()));
					extra.putBoolean(BUNDLE_IS_PURCHASED_TYPE, true);
					
					i.putExtra(BUNDLE_EXTRA_RATING_PURCHASED, extra);
					context.startActivity(i);
					
				}
			});
		} else {
			System.out.println("Disabled to rate.");
			rateMemberConatiner.setVisibility(View.VISIBLE);
			rateKupindoMember.setText(activity.getResources().getString(R.string.delete_button_text));
			rateKupindoMember.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The dialog subclass handles its own buttons: positive with a network
					// connection replaces any open progress dialog with a new one and requests
					// deletion; positive while offline, or negative, just closes it.
					new ConfirmationDialog(activity,R.string.delete_item_from_purchased_list,R.color.rate_negative_dialog_background){
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.confirmation_dialog_positive_button:
								if (NetworkService.isInternetNetworkEnabled(activity)) {
									dismiss();
									if (DialogUtil.isProgressDialogShowing()) {
										DialogUtil
												.dismissProgressDialog(activity);
									}
									DialogUtil.showProgressDialog(activity);
									// Deletion is requested by id only; the adapter's list is not
									// changed here.
									PrepareRestUtil.getArticlePurchasedDelete(Integer.parseInt(purchasedArticles.get(position).getArticlePurchasedId()));
								} else {
									dismiss();
								}
								break;
							case R.id.confirmation_dialog_negative_button:
								dismiss();
								break;
							}
						}
					};
				}
			});
		}
				
		// Label for the seller name within the list.
		TextView textViewSellersName = (TextView) rowView.findViewById(R.id.textviewUserWhatIBoughtItem);
		// On every bind this overwrites the label that row creation set from
		// R.string.article_sold_by, since both lookups use the same view id.
		textViewSellersName.setText("Prodavac: ");
		holder.purchasedAndSodlContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, ArticlePurchasedAndndSoldDetailFragmentActivity.class);
				// Passes getItemId, the parsed purchased-article id, not the list position.
				intent.putExtra("articlePurchasedAndSoldId", (int) getItemId(position));
				context.startActivity(intent);
			}
		});
		
		// Visibility is set in both branches so a recycled row does not keep the badge of its
		// previous item.
		if (purchasedArticles.get(position).isFreeShipping()) {
			holder.textViewFreeDelivery.setVisibility(View.VISIBLE);
		} else {
			holder.textViewFreeDelivery.setVisibility(View.GONE);
		}
		
		
		return rowView;
	}
	
	/**
	 * Returns true when system time minus purchase time is earlier than 2592000000 ms, which is 30
	 * days of 86400000 ms. Both inputs are parsed date-only, so a purchase on day N with system
	 * time on day N+29 gives 29 days and true, while day N+30 gives false. An unparseable input
	 * returns false.
	 */
	private Boolean isEvaluationTimeUp( String systemTime, String datePurchased ){
		
		Boolean ret = false;
		
		Calendar info = format(systemTime);
		Calendar purchased = format(datePurchased);
		
		if (info != null && purchased != null) {
			Calendar cal=Calendar.getInstance();
			cal.setTimeInMillis(info.getTimeInMillis() - purchased.getTimeInMillis());
			Calendar maxEvaluationPeriod = Calendar.getInstance();
			maxEvaluationPeriod.setTimeInMillis(2592000000l);
			if (cal.before(maxEvaluationPeriod)) {
				ret = true;
			}
			System.out.println("systemTime="+systemTime+"\n"+"datePurchased="+datePurchased);
		}
					
		return ret;
	}
	
	/**
	 * Parses with the y-M-d pattern, which reads only the leading date part, so a value with a
	 * trailing time yields midnight of that day; a ParseException yields null.
	 */
	private Calendar format( String dateString ){
		Calendar ret = Calendar.getInstance();
		SimpleDateFormat formatter =new SimpleDateFormat("y-M-d");
		try {
			ret.setTime(formatter.parse(dateString));
		} catch (ParseException e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}

	/**
	 * Holds the child views found once per inflated row, so later binds skip repeated findViewById
	 * calls.
	 */
	private class ViewHolder {
		NetworkImageView thumb;
		TextView removeEntry;
		TextView articleName;
		TextView dateWhenArticleWasBought;
		TextView user;
		TextView dateTitle;
		TextView userTitle;
		RelativeLayout purchasedAndSodlContainer;
		TextView textViewFreeDelivery;
	}

}
