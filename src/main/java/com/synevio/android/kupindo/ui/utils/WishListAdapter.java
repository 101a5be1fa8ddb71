/*
 * Binds a list of wishlist Article objects to list rows. getView inflates each row once, caches
 * its child views in a ViewHolder stored as the row's tag, then fills in the image, discount
 * badge, free-delivery label, name, price and location for each position. The row buttons open
 * ConfirmationDialogs whose positive button shows a progress dialog and sends a PrepareRestUtil
 * request to delete or move the article. On SDK 11 and below a long press offers the same actions
 * through a CustomAlertDialog; on newer SDKs a SwipeDismissTouchListener slides the row aside to
 * reveal the buttons and records that row in swipedPosition. Tapping a row or cancelling a dialog
 * resets swipedPosition to -1 and redraws, and the static list-type string chooses the button text
 * and the move request.
 */
package com.synevio.android.kupindo.ui.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.da.util.LLog;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.wishlist.Article;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.ui.ArticleFragmentActivity;
import com.synevio.android.kupindo.utils.ImageCacheManager;
import com.synevio.android.kupindo.utils.RoundUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements custom adapter which display the user's wishlist articles in
 * ListView.
 */
public class WishListAdapter extends ArrayAdapter {
	/**
	 * Backing list, also handed to ArrayAdapter; getCount, getItem and getItemId are overridden to
	 * read this field directly.
	 */
	private List<Article> wishlistArticles;
	private Activity activity;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Position of the row whose swipe revealed its buttons, or -1 when none; set by the swipe
	 * callback and cleared by a row tap or by either dialog's negative button.
	 */
	private int swipedPosition = -1;
	/**
	 * Static, so constructing another adapter changes the value seen by every existing instance;
	 * it is compared with "privatna" and "javna" to pick button text and the move request.
	 */
	private static String wishlistType = null;
	private int minHeight;
	private int layoutResourceId;
	private Typeface roboto_light;
	private Typeface roboto_medium;

	/**
	 * Constructs a default WishListAdapter way to show an article list.
	 * 
	 * @param context
	 *            - Constructor parameter of Context type.
	 * @param wishlistArticles
	 *            - Constructor parameter of Article type.
	 */
	public WishListAdapter(Activity context, int layoutResourceId,
			List<Article> wishlistArticles, String wishlistType) {
		super(context, layoutResourceId, wishlistArticles);
		LLog.i();
		this.activity = context;
		this.context = context;
		this.wishlistArticles = wishlistArticles;
		this.layoutResourceId = layoutResourceId;
		WishListAdapter.wishlistType = wishlistType;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both typefaces are loaded once per adapter and reused for every row rather than created
		// in each getView call.
		roboto_light = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Light.ttf");
		roboto_medium = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Medium.ttf");

	}

	@Override
	public int getCount() {
		return wishlistArticles.size();
	}

	@Override
	public Object getItem(int position) {
		return wishlistArticles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Article ids are held as strings; a null or non-numeric id makes Long.parseLong throw
		// here.
		return Long.parseLong(wishlistArticles.get(position).getArticleId());
	}

	@Override
	@SuppressLint("NewApi") public View getView(final int position, View convertView, ViewGroup parent) {

		View rowView = convertView;

		// Both branches inflate and set up a row only when convertView is null. The difference is
		// that a non-swiped row gets its container reset to full opacity and zero offset, undoing
		// an earlier swipe, while the swiped row keeps its translation.
		if (position != swipedPosition) {
			if (rowView == null) {
				// Inflating with a null parent means the root's XML layout params are not resolved
				// against the ListView.
				rowView = inflater.inflate(layoutResourceId, null);

				// set up the ViewHolder
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.thumb = (NetworkImageView) rowView.findViewById(R.id.imageviewWishlistRow);
				viewHolder.articleName = (TextView) rowView.findViewById(R.id.textviewArticleWishlistRow);
				viewHolder.articlePrice = (TextView) rowView.findViewById(R.id.textviewPriceOfArticleWishlistRow);
				viewHolder.municipality = (TextView) rowView.findViewById(R.id.textviewMunicipalityPlaceWishlistRow);
				viewHolder.discountImage = (ImageView) rowView.findViewById(R.id.imageviewDiscountImageWishlist);
				viewHolder.currency = (TextView) rowView.findViewById(R.id.textviewPriceOfArticleCurrencyWishlistRow);
				viewHolder.textViewFreeDelivery = (TextView)rowView.findViewById(R.id.textViewFreeDelivery);

				viewHolder.forwardToOtherWishlist = (Button) rowView.findViewById(R.id.forwardToOtherWishlist);
				viewHolder.removeWishlistEntry = (Button) rowView.findViewById(R.id.removeWishlistEntry);
				viewHolder.backgroundContainer = (RelativeLayout) rowView.findViewById(R.id.backgroundContainerWishlist);

				viewHolder.articleName.setTypeface(roboto_light);
				viewHolder.articlePrice.setTypeface(roboto_medium);
				viewHolder.municipality.setTypeface(roboto_light);
				viewHolder.currency.setTypeface(roboto_light);
				viewHolder.removeWishlistEntry.setTypeface(roboto_medium);
				viewHolder.forwardToOtherWishlist.setTypeface(roboto_medium);
				rowView.setTag(viewHolder);
				// Button text is set only at inflation, so a recycled row keeps the text chosen
				// then; any other type value leaves the layout's default text.
				if(wishlistType.equals("privatna")){
					viewHolder.forwardToOtherWishlist.setText("Prebaci u Kupi mi");
				} else if(wishlistType.equals("javna")){
					viewHolder.forwardToOtherWishlist.setText("Prebaci u privatnu listu \u017eelja");
				}


			}

			RelativeLayout linerarL = (RelativeLayout) rowView.findViewById(R.id.backgroundContainerWishlist);
			// Alpha and translation are touched only above SDK 11, the same versions on which the
			// swipe listener below moves this container.
			if (Build.VERSION.SDK_INT > 11) {
				linerarL.setAlpha(1);
				linerarL.setTranslationX(0);
			}
		} else {

			if (rowView == null) {
				rowView = inflater.inflate(layoutResourceId, null);

				// set up the ViewHolder
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.thumb = (NetworkImageView) rowView.findViewById(R.id.imageviewWishlistRow);
				viewHolder.articleName = (TextView) rowView.findViewById(R.id.textviewArticleWishlistRow);
				viewHolder.articlePrice = (TextView) rowView.findViewById(R.id.textviewPriceOfArticleWishlistRow);
				
				viewHolder.municipality = (TextView) rowView.findViewById(R.id.textviewMunicipalityPlaceWishlistRow);
				viewHolder.discountImage = (ImageView) rowView.findViewById(R.id.imageviewDiscountImageWishlist);
				viewHolder.currency = (TextView) rowView.findViewById(R.id.textviewPriceOfArticleCurrencyWishlistRow);
				viewHolder.textViewFreeDelivery = (TextView)rowView.findViewById(R.id.textViewFreeDelivery);

				viewHolder.forwardToOtherWishlist = (Button) rowView.findViewById(R.id.forwardToOtherWishlist);
				viewHolder.removeWishlistEntry = (Button) rowView.findViewById(R.id.removeWishlistEntry);
				viewHolder.backgroundContainer = (RelativeLayout) rowView.findViewById(R.id.backgroundContainerWishlist);

				viewHolder.articleName.setTypeface(roboto_light);
				viewHolder.articlePrice.setTypeface(roboto_medium);
				viewHolder.municipality.setTypeface(roboto_light);
				viewHolder.currency.setTypeface(roboto_light);
				viewHolder.removeWishlistEntry.setTypeface(roboto_medium);
				viewHolder.forwardToOtherWishlist.setTypeface(roboto_medium);
				rowView.setTag(viewHolder);
				if(wishlistType.equals("privatna")){
					viewHolder.forwardToOtherWishlist.setText("Prebaci u Kupi mi");
				} else if(wishlistType.equals("javna")){
					viewHolder.forwardToOtherWishlist.setText("Prebaci u privatnu listu \u017eelja");
				}

			}

		}

		ViewHolder holder = (ViewHolder) rowView.getTag();

		Article article = (Article) wishlistArticles.get(position);

		String imagePath;

		try {
			// If getImages() returns null, the exception lands in the catch below, which only
			// prints the stack trace and leaves the thumbnail unchanged.
			imagePath = article.getImages().getImagesM();
			String uri = null;
			if (imagePath != null) {
				// Only a path that parses to a URI with a host is loaded from the network; a null
				// or relative path falls back to the no-image drawable.
				uri = Uri.parse(imagePath).getHost();
			}
			if (uri != null) {
				// Removes every character outside letters, digits and the listed punctuation, so
				// "a b.jpg" becomes "ab.jpg"; ",-." inside the class is the range ',' to '.',
				// which admits ',', '-' and '.'.
				String regex = "[^A-Za-z0-9():/_,-.\\[\\]]";
				imagePath = (imagePath.replaceAll(regex, ""));
				holder.thumb.setImageUrl(
						imagePath,
						ImageCacheManager.getInstance().getImageLoader());
			} else {
				holder.thumb.setImageResource(R.drawable.nema_slike_l);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The discount string must parse as an integer, or parseInt throws out of getView; only
		// 10, 20, 30, 40 and 50 get a badge, so 25 hides the image just like a missing discount.
		if(article.getIsDiscount() != null){
			holder.discountImage.setVisibility(View.VISIBLE);
			Integer tmp = Integer.parseInt(article.getIsDiscount().getDiscount());
			switch(tmp){
			case 10:
				holder.discountImage.setImageResource(R.drawable.discount_10pcnt);
				break;
			case 20:
				holder.discountImage.setImageResource(R.drawable.discount_20pcnt);
				break;
			case 30:
				holder.discountImage.setImageResource(R.drawable.discount_30pcnt);
				break;
			case 40:
				holder.discountImage.setImageResource(R.drawable.discount_40pcnt);
				break;
			case 50:
				holder.discountImage.setImageResource(R.drawable.discount_50pcnt);
				break;
			default:
				holder.discountImage.setVisibility(View.GONE);
				break;
			}
		} else {
			holder.discountImage.setVisibility(View.GONE);
		}
		
		// Visibility is set in both branches because a recycled row still carries the previous
		// item's state.
		if(wishlistArticles.get(position).isFreeShipping()){
			holder.textViewFreeDelivery.setVisibility(View.VISIBLE);
		} else {
			holder.textViewFreeDelivery.setVisibility(View.GONE);
		}

		// fromHtml decodes entities and tags and toString drops the styling, so "A &amp; B" is
		// shown as "A & B".
		String articleNameString = Html.fromHtml(article.getArticleName()).toString();
		holder.articleName.setText(articleNameString);


		String articlePriceStr = (article.getArticlePrice());
		if (articlePriceStr != null) {
			// A price that already contains '.' is shown as given; otherwise it is parsed as a
			// double and passed to RoundUtil.customFormat. A null price leaves the row's previous
			// text.
			if(articlePriceStr.contains(".")){
				holder.articlePrice.setText(articlePriceStr);
			}else{
				holder.articlePrice.setText(RoundUtil.customFormat(Double.parseDouble(articlePriceStr)));

			}
		}
		// Quantity 0 with inactive means sold and inactive with stock means not active; both hide
		// the currency. An active article shows it.
		if (article.getQuantity() != null
				&& article.getActive() != null) {
			// Quantity must be numeric. The sold and not-active texts overwrite the price set just
			// above, and if quantity or active is null, neither the text nor the currency
			// visibility is changed.
			if (Integer.parseInt(article.getQuantity()) == 0
					&& article.getActive() == 0) {
				holder.articlePrice.setText(context.getResources().getString(
						R.string.article_has_been_sold));
				holder.currency.setVisibility(View.GONE);
			} else if (Integer.parseInt(article.getQuantity()) != 0
					&& article.getActive() == 0) {
				holder.articlePrice.setText(context.getResources().getString(
						R.string.article_not_active));
				holder.currency.setVisibility(View.GONE);
			} else if (article.getActive() != 0) {
				holder.currency.setVisibility(View.VISIBLE);
			}
		}

			
		holder.municipality.setText(article.getMunicipality());

		// Listeners are replaced on every bind so each one captures this call's position; the
		// article at that position is only read when the dialog is confirmed.
		holder.removeWishlistEntry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				@SuppressWarnings("unused")
				ConfirmationDialog dialogExit = new ConfirmationDialog(activity, R.string.do_you_wish_to_delete_article_from_wishlist, R.color.rate_negative_dialog_background) {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.confirmation_dialog_positive_button:
							dismiss();
							//call for deletion of wishlist entry
							if (DialogUtil.isProgressDialogShowing()) {
								DialogUtil.dismissProgressDialog(activity);
							}
							DialogUtil.showProgressDialog(activity);
							// Integer.valueOf throws NumberFormatException for a null or
							// non-numeric article id.
							PrepareRestUtil.getWishListDeletion(Integer.valueOf(wishlistArticles.get(position).getArticleId()));
							break;
						case R.id.confirmation_dialog_negative_button:
							dismiss();
							// Cancelling clears the swiped state and redraws, so the first branch
							// of getView resets the revealed row's container.
							swipedPosition = -1;
							WishListAdapter.this.notifyDataSetChanged();
							break;
						}
					}
				};
			}
		});

		holder.forwardToOtherWishlist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(wishlistType == "javna"){
				}
				@SuppressWarnings("unused")
				ConfirmationDialog dialogExit = new ConfirmationDialog(activity, R.string.do_you_wish_to_move_to_selected_wishlist, R.color.rate_negative_dialog_background) {

					@Override
					public void onClick(View v) {

						switch (v.getId()) {
						case R.id.confirmation_dialog_positive_button:
							dismiss();
							System.out.println(wishlistArticles.get(position).getArticleId());
							if (DialogUtil.isProgressDialogShowing()) {
								DialogUtil.dismissProgressDialog(activity);
							}
							DialogUtil.showProgressDialog(activity);
							// Any type other than "privatna", including "javna", takes the
							// move-to-private request.
							if(wishlistType.equals("privatna")){
								PrepareRestUtil.getWishListMoveToPublic(Integer.valueOf(wishlistArticles.get(position).getArticleId()));
							} else {
								System.out.println("Pozvan servis za prebacivanje u privatnu listu zelja.");
								PrepareRestUtil.getWishListMoveToPrivate(Integer.valueOf(wishlistArticles.get(position).getArticleId()));
							}
							
							break;
						case R.id.confirmation_dialog_negative_button:
							dismiss();
							swipedPosition = -1;
							WishListAdapter.this.notifyDataSetChanged();
							break;
						}
					}
				};
			}
		});

		// Long-press menus stand in for swiping on SDK 11 and below, where the swipe listener is
		// not attached.
		if(Build.VERSION.SDK_INT <= 11){
			holder.backgroundContainer.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					if(wishlistType.equals("privatna")){
						List<Integer> listItems = new ArrayList<Integer>();
						Integer articleId;
						// A null id becomes a null Integer passed to the request, while a
						// non-numeric id throws here, when the menu is built.
						if(wishlistArticles.get(position).getArticleId() != null){
							articleId = Integer.valueOf(wishlistArticles.get(position).getArticleId());
						} else {
							articleId = null;
						}
						final Integer finalarticleId = articleId;
						// Menu entries are string resource ids; their order must match the index
						// checks in onItemClick below.
						listItems.add(Integer.valueOf(R.string.move_to_public_wishlist));
						listItems.add(Integer.valueOf(R.string.remove_from_private_wihlist));
						@SuppressWarnings("unused") CustomAlertDialog dialog = new CustomAlertDialog(activity, listItems, R.string.choose_action) {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
								if (DialogUtil.isProgressDialogShowing()) {
									DialogUtil.dismissProgressDialog(activity);
								}
								DialogUtil.showProgressDialog(activity);
								if(position == 0){
									PrepareRestUtil.getWishListMoveToPublic(finalarticleId);
								} else {
									PrepareRestUtil.getWishListDeletion(finalarticleId);
								}
								dismiss();
							}
						};
					} else {
						List<Integer> listItems = new ArrayList<Integer>();
						Integer articleId;
						if(wishlistArticles.get(position).getArticleId() != null){
							articleId = Integer.valueOf(wishlistArticles.get(position).getArticleId());
						} else {
							articleId = null;
						}
						final Integer finalarticleId = articleId;
						listItems.add(Integer.valueOf(R.string.move_to_private_wishlist));
						listItems.add(Integer.valueOf(R.string.remove_from_public_wishlist));
						@SuppressWarnings("unused") CustomAlertDialog dialog = new CustomAlertDialog(activity, listItems, R.string.choose_action) {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {

								if (DialogUtil.isProgressDialogShowing()) {
									DialogUtil.dismissProgressDialog(activity);
								}
								DialogUtil.showProgressDialog(activity);
								if(position == 0){
									PrepareRestUtil.getWishListMoveToPrivate(finalarticleId);
								} else {
									PrepareRestUtil.getWishListDeletion(finalarticleId);
								}
								dismiss();
							}
						};
					}
					// Returning true consumes the long press, so the container's click listener
					// does not also fire.
					return true;

				}
			});
		}
		
		holder.backgroundContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears any swiped state, then opens the article screen with the id passed as a
				// Long extra under "articleId".
				swipedPosition = -1;
				notifyDataSetChanged();
				Intent i1;
				i1 = new Intent(activity, ArticleFragmentActivity.class);
				i1.putExtra("articleId", Long.valueOf(wishlistArticles.get(position).getArticleId()));
				activity.startActivity(i1);
			}
		});


		RelativeLayout linerarL = (RelativeLayout) rowView.findViewById(R.id.backgroundContainerWishlist);
		if(Build.VERSION.SDK_INT > 11){
			// canDismiss allows every row. On dismiss, this row becomes swipedPosition, and the
			// redraw keeps it out of the reset branch above while any previously swiped row is
			// reset.
			linerarL.setOnTouchListener(new SwipeDismissTouchListener(linerarL, rowView.findViewById(R.id.buttonWishlistContainer),null, new SwipeDismissTouchListener.DismissCallbacks() {
				@Override
				public boolean canDismiss(Object token) {
					return true;
				}

				@Override
				public void onDismiss(View view, Object token, Boolean isDismissed) {
					swipedPosition = position;
					notifyDataSetChanged();
				}
			}));
		}





		return rowView;
	}


	/**
	 * Custom ViewHolder class.
	 */
	private class ViewHolder {
		/**
		 * Child views looked up once per inflated row and kept in the row's tag, so rebinding a
		 * recycled row skips findViewById.
		 */
		NetworkImageView thumb;
		TextView articleName;
		TextView articlePrice;
		TextView municipality;
		TextView textViewFreeDelivery;
		TextView currency;
		ImageView discountImage;
		Button forwardToOtherWishlist;
		Button removeWishlistEntry;
		RelativeLayout backgroundContainer;

	}

}
