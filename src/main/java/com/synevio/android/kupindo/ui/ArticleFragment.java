/*
 * Builds and drives the detail screen for one article. onCreateView reads the ArticleDetail and
 * UserInfo from the fragment arguments and binds them to text views, styled value spans and an
 * image pager. It also wires the buy, description, seller and footer buttons. Buy and description
 * taps go to the host activity through OnShowArticleDescriptionListener, which onAttach captures.
 * Adding to a wishlist runs a chooser dialog and then a confirmation dialog, and registers this
 * fragment with PrepareRestUtil as a WishListHandler. The response callbacks unregister it, record
 * the list type on articleDetail and report the outcome on the UI thread. Most actions check for a
 * network first and show a warning when there is none.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.synevio.android.kupindo.Kupindo;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.article.ArticleDetail;
import com.synevio.android.kupindo.common.data.article.StockFieldsOption;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.common.data.user.UserInfo;
import com.synevio.android.kupindo.common.data.wishlist.TypeList;
import com.synevio.android.kupindo.common.data.wishlist.WishList;
import com.synevio.android.kupindo.data.CachedConstants;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.WishListHandler;
import com.synevio.android.kupindo.ui.utils.ArticleDetailPagerAdapter;
import com.synevio.android.kupindo.ui.utils.CheatSheet;
import com.synevio.android.kupindo.ui.utils.ConfirmationDialog;
import com.synevio.android.kupindo.ui.utils.CustomAlertDialog;
import com.synevio.android.kupindo.ui.utils.DepthPageTransformer;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.utils.ImageCacheManager;
import com.synevio.android.kupindo.utils.NavigationEnumUtil;
import com.synevio.android.kupindo.utils.RoundUtil;
import com.synevio.android.network.util.NetworkService;

import java.util.ArrayList;
import java.util.List;

public class ArticleFragment extends BaseFragment implements View.OnClickListener,
		WishListHandler {

	/**
	 * Bundle keys written into the extras for the message screen opened by the ask button;
	 * BUNDLE_IS_FILTER_BUTTON_HIDING_NEEDED is declared here but not read in this class.
	 */
	public static final String BUNDLE_ARTICLE_ID = "articleId";
	public static final String BUNDLE_IS_FILTER_BUTTON_HIDING_NEEDED = "isGilterButtonHidingNeeded";
	public static String BUNDLE_KEY_RECEIVER_NAME = "receiverName";
	public static String BUNDLE_KEY_RECEIVER_ID = "receiverId";

	/**
	 * Comes from the fragment arguments; supplies the seller's feedback score, city, user name and
	 * user id shown and sent from this screen.
	 */
	private UserInfo userInfo;

	/**
	 * Pager bounds used by the page listener to hide arrows at either end: lastImage is noImages -
	 * 1, so it is -1 when there are no images.
	 */
	private int firstImage = 0;
	private int lastImage;
	private int noImages;
	/**
	 * With fewer pages than this, the whole arrow panel is hidden.
	 */
	private int MIN_IMAGES = 2;
	private RelativeLayout buy_item;
	/**
	 * A single span instance shared by every labelled row; it marks the value part of each row,
	 * not the label.
	 */
	private TypefaceSpan roboto_regular;
	private Typeface roboto_light;
	private Typeface roboto_medium;
	private Typeface roboto_thin;

	private ImageButton footerBtnAsk;
	private ImageButton footerBtnAllItems;
	private ImageButton footerBtnAddWish;
	private ImageButton footerBtnShare;

	private ArticleDetail articleDetail;
	private ViewPager articleViewPager;
	private TextView articleTitleText;
	private TextView articlePriceText;
	private TextView articleSellerText;
	private TextView articleDescriptionText;
	private TextView articleWishesText;
	private TextView articleConditionText;
	private TextView articleCityText;
	private TextView articleShippingText;
	private TextView articlePaymentText;

	private RelativeLayout articleNavigationPanel;
	private RelativeLayout articleDescriptionContainer;
	private ImageView articleRightArrowImage;
	private ImageView articleLeftArrowImage;
	private TextView articleDiscountPriceText;
	private ImageView articleDiscountImage;
	private TextView articleDiscountPriceCurrencyText;
	private TextView articlePriceCurrencyText;
	private LinearLayout articleDiscountPriceContainer;

	// on single item click
	private NetworkImageView articleImage;

	/**
	 * Assigned in onAttach from the host activity; the buy and description click handlers call it
	 * without a null check.
	 */
	OnShowArticleDescriptionListener showArticleDescription;
	private TextView textViewFreeDeliveryArticleDetails;

	/**
	 * Set when a wishlist request is sent and read in onWishListResponse to choose the success
	 * message and the type stored on articleDetail.
	 */
	private boolean isAddToPrivateWishlist;

	/**
	 * Must be implemented by the host activity, or onAttach throws.
	 */
	public interface OnShowArticleDescriptionListener {
		void articleDescriptionClicked();

		void articleBuyClicked();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.article_details, container,
				false);

		// The font files are loaded from the app assets on every onCreateView and applied later by
		// setTypefaces.
		roboto_light = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Light.ttf");
		roboto_medium = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Medium.ttf");
		roboto_regular = new TypefaceSpan("sans-serif");
		roboto_thin = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Thin.ttf");

		// Precondition: the arguments must hold a serialized ArticleDetail under "articleDetail"
		// and a UserInfo under "userInfo". getArguments() returning null throws here.
		Bundle arg = getArguments();
		articleDetail = ((ArticleDetail) arg.getSerializable("articleDetail"));

		userInfo = ((UserInfo) arg.getSerializable("userInfo"));
		// Without a UserInfo the warning-and-finish dialog is shown and the inflated view is
		// returned unbound, with no text filled in and no listeners set.
		if (userInfo == null) {
			DialogUtil.displayWarningFinishDialog(getActivity(),
					R.string.error_acquired);
		} else {

			articleViewPager = (ViewPager) view
					.findViewById(R.id.article_view_pager);
			articleTitleText = (TextView) view
					.findViewById(R.id.article_title_text);
			articleNavigationPanel = (RelativeLayout) view
					.findViewById(R.id.article_navigation_panel);
			articleRightArrowImage = (ImageView) view
					.findViewById(R.id.article_right_arrow_image);
			articleLeftArrowImage = (ImageView) view
					.findViewById(R.id.article_left_arrow_image);
			articleDiscountImage = (ImageView) view
					.findViewById(R.id.article_discount_image);
			articleDiscountPriceContainer = (LinearLayout) view
					.findViewById(R.id.article_discount_price_container);
			articleDiscountPriceText = (TextView) view
					.findViewById(R.id.article_discount_price_text);
			articlePriceText = (TextView) view
					.findViewById(R.id.article_price_text);
			articleDescriptionContainer = (RelativeLayout) view
					.findViewById(R.id.article_description_container);
			articleDescriptionText = (TextView) view
					.findViewById(R.id.article_description_text);
			articleSellerText = (TextView) view
					.findViewById(R.id.article_seller_text);
			articleWishesText = (TextView) view
					.findViewById(R.id.article_wishes_text);
			articleConditionText = (TextView) view
					.findViewById(R.id.article_condition_text);
			articleCityText = (TextView) view
					.findViewById(R.id.article_city_text);
			articleShippingText = (TextView) view
					.findViewById(R.id.article_shipping_text);
			articlePaymentText = (TextView) view
					.findViewById(R.id.article_payment_text);
			articleDescriptionContainer = (RelativeLayout) view
					.findViewById(R.id.article_description_container);
			articleDiscountPriceCurrencyText = (TextView) view
					.findViewById(R.id.article_discount_price_currency_text);
			articlePriceCurrencyText = (TextView) view
					.findViewById(R.id.article_price_currency_text);

			textViewFreeDeliveryArticleDetails = (TextView)view.findViewById(R.id.textViewFreeDeliveryArticleDetails);

			buy_item = (RelativeLayout) view
					.findViewById(R.id.article_buy_button);

			// Buying is handled by the host activity; this handler only checks for a network
			// first.
			buy_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetworkService
							.isInternetNetworkEnabled(getActivity())) {
						showArticleDescription.articleBuyClicked();
					} else {
						DialogUtil
								.displayWarningDialog(getActivity(),
										R.string.no_network_message);
					}
				}
			});

			String seller = articleDetail.getSeller();
			// Placeholder user name for a logged-out visitor. The seller comparison below also
			// requires a login, so this value never marks the visitor as the seller.
			String user = "-1";
			if (Preferences.getLoggedIn()) {
				user = Preferences.getUsername();
			}
			System.out.println("User: " + user + "; Seller: " + seller);
			Log.d(Kupindo.TAG, "" + this.getClass().getSimpleName()
					+ " user=" + user + " seller=" + seller);

			// Sellers cannot buy their own articles
			if (articleDetail.getStockFields() == null || articleDetail.getStockFields().size() == 0
					|| articleDetail.getStockFieldsOptions() == null || articleDetail.getStockFieldsOptions().size() == 0
					|| Integer.valueOf(0).equals(articleDetail.getActive())
					|| Preferences.getLoggedIn() && user.equals(seller)) {
				// The order matters: setOnClickListener above makes the view clickable, so
				// disabling it has to come afterwards or the listener would re-enable it. Buying
				// is disabled when there are no stock fields or options, when active is 0, or when
				// the logged-in user is the seller.
				buy_item.setClickable(false);
				buy_item.setBackgroundResource(R.drawable.buy_button_innactive_background);
			}

			// Must run after the findViewById calls above, because it dereferences those view
			// fields.
			setTypefaces();

			articleDescriptionContainer
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showArticleDescription
									.articleDescriptionClicked();
						}
					});

			// Counts the image URLs, treating a missing image block or URL list as zero. Example:
			// 3 URLs gives noImages 3 and lastImage 2.
			if (articleDetail.getImages() != null && articleDetail.getImages().getImageUrl() != null) {
				noImages = articleDetail.getImages().getImageUrl().size();
			} else {
				noImages = 0;
			}
			lastImage = noImages - 1;

			footerBtnAsk = (ImageButton) view
					.findViewById(R.id.footerBtnAsk);

			footerBtnAllItems = (ImageButton) view
					.findViewById(R.id.footerBtnAllItems);

			footerBtnAddWish = (ImageButton) view
					.findViewById(R.id.footerBtnAddWish);

			footerBtnShare = (ImageButton) view
					.findViewById(R.id.footerBtnShare);

			CheatSheet.setup(footerBtnAsk, R.string.af_footer_ask);
			CheatSheet.setup(footerBtnAllItems,
					R.string.af_footer_all_items);
			CheatSheet.setup(footerBtnAddWish,
					R.string.af_footer_add_to_wishlist);
			CheatSheet.setup(footerBtnShare, R.string.af_footer_share);

			// Zero or one image leaves nothing to page through, so the whole arrow panel is
			// hidden.
			if (noImages < MIN_IMAGES) {
				articleNavigationPanel.setVisibility(View.INVISIBLE);
			}
			// The pager starts on page 0 (firstImage), so the left arrow starts hidden.
			articleLeftArrowImage.setVisibility(View.INVISIBLE);

			articleViewPager
					.setPageTransformer(true, new DepthPageTransformer());
			// Both arrows are shown first and then at most one is hidden at an edge. Example with
			// 3 images: page 0 hides the left arrow, page 1 shows both, page 2 hides the right
			// arrow.
			articleViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				public void onPageSelected(int position) {
					articleLeftArrowImage.setVisibility(View.VISIBLE);
					articleRightArrowImage.setVisibility(View.VISIBLE);
					if (position == firstImage) {
						articleLeftArrowImage.setVisibility(View.INVISIBLE);
					} else if (position == lastImage) {
						articleRightArrowImage
								.setVisibility(View.INVISIBLE);
					}

				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				public void onPageScrollStateChanged(int arg0) {
				}
			});

			// Passes the URL list to the adapter, or null when articleDetail, its image block or
			// its URL list is missing.
			if (articleDetail != null) {
				if (articleDetail.getImages() != null) {
					if (articleDetail.getImages().getImageUrl() != null) {
						articleViewPager
								.setAdapter(new ArticleDetailPagerAdapter(
										getActivity(),
										articleDetail.getImages()
												.getImageUrl()));
					} else {
						articleViewPager
								.setAdapter(new ArticleDetailPagerAdapter(
										getActivity(), null));
					}
				} else {
					articleViewPager
							.setAdapter(new ArticleDetailPagerAdapter(
									getActivity(), null));
				}
			} else {
				articleViewPager
						.setAdapter(new ArticleDetailPagerAdapter(
								getActivity(), null));
			}

			if (articleDetail.getArticleName() != null) {
				// Html.fromHtml turns entities and tags in the name into plain characters, and
				// toString drops the resulting styling, so the title is plain text.
				String iconizedStringTitle = Html.fromHtml(
						articleDetail.getArticleName()).toString();
				articleTitleText.setText(iconizedStringTitle);
			}
			if (articleDetail.getDescription() != null) {
				articleDescriptionText
						.setText(articleDetail.getDescription());
			}
			if (articleDetail.getSeller() != null) {
				String sellerScore = "";
				// The feedback score comes from userInfo, not from the article, and is appended in
				// parentheses only when it is non-empty. Example: seller "bob" with score "12"
				// gives "bob (12)".
				if (userInfo.getTotalFeedbackScore() != null
						&& !userInfo.getTotalFeedbackScore().equals("")) {
					sellerScore += " (" + userInfo.getTotalFeedbackScore()
							+ ")";
				} else {
					sellerScore += "";
				}
				String quotePattern = articleDetail.getSeller()
						+ sellerScore;
				String quoteMessage = getResources().getString(
						R.string.seller_text_label)
						+ " " + quotePattern;
				// The value part starts where quotePattern first occurs in the full message.
				// Example: a 7-character label plus a space puts "bob (12)" at index 8, so the
				// spans cover 8 to 16.
				int smallTextStartTransaction = quoteMessage
						.indexOf(quotePattern);
				SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(
						quoteMessage);
				spannableBuilder.setSpan(roboto_regular,
						smallTextStartTransaction, quotePattern.length()
								+ smallTextStartTransaction, 0);
				spannableBuilder
						.setSpan(
								new ForegroundColorSpan(getResources()
										.getColor(
												R.color.manuf_purple_value_color)),
								smallTextStartTransaction,
								quotePattern.length()
										+ smallTextStartTransaction, 0);
				spannableBuilder.setSpan(new UnderlineSpan(),
						smallTextStartTransaction, quotePattern.length()
								+ smallTextStartTransaction, 0);
				articleSellerText.setText(spannableBuilder);

			}

			// Opens the seller's profile screen, passing the seller name under "userName"; the
			// view is clickable whether or not the seller text was filled in.
			articleSellerText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (NetworkService
							.isInternetNetworkEnabled(getActivity())) {
						Intent userDetails = new Intent(getActivity(),
								UserDetailsFragmentActivity.class);
						userDetails.putExtra("userName",
								articleDetail.getSeller());
						startActivity(userDetails);

					} else {
						DialogUtil
								.displayWarningDialog(getActivity(),
										R.string.no_network_message);
					}

				}
			});
			if (articleDetail.getPrice() != null) {
				// A price that already contains a decimal point is shown as received. Any other
				// price must parse as a double and is formatted through RoundUtil.customFormat.
				if (articleDetail.getPrice().contains(".")) {
					articlePriceText.setText(articleDetail.getPrice());
				} else {
					articlePriceText.setText(RoundUtil
							.customFormat(Double
									.parseDouble(articleDetail.getPrice())));
				}
			}
			// The count must parse as an int. A null or zero count hides the row entirely instead
			// of showing an empty label.
			if (articleDetail.getWishListsCount() != null
					&& Integer.parseInt(articleDetail.getWishListsCount()) != 0) {
				String quotePattern = articleDetail.getWishListsCount();
				String quoteMessage = getResources().getString(
						R.string.wishes_text_label)
						+ " " + quotePattern;
				int smallTextStartTransaction = quoteMessage
						.indexOf(quotePattern);
				SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(
						quoteMessage);
				spannableBuilder
						.setSpan(roboto_regular,
								smallTextStartTransaction,
								quotePattern.length()
										+ smallTextStartTransaction, 0);
				spannableBuilder
						.setSpan(
								new ForegroundColorSpan(getResources()
										.getColor(
												R.color.manuf_purple_value_color)),
								smallTextStartTransaction,
								quotePattern.length()
										+ smallTextStartTransaction, 0);
				articleWishesText.setText(spannableBuilder);
			} else {
				articleWishesText.setVisibility(View.GONE);
			}
			// The user's city, when non-empty, comes before the municipality as "city,
			// municipality". When the city is empty, only the municipality is shown.
			if (articleDetail.getMunicipality() != null) {
				String city = "";
				if (userInfo.getCity() != null
						&& !userInfo.getCity().equals("")) {
					city += userInfo.getCity() + ", ";
				}
				city += articleDetail.getMunicipality();
				String quotePattern = city;
				String quoteMessage = getResources().getString(
						R.string.city_text_label)
						+ " " + quotePattern;
				int smallTextStartTransaction = quoteMessage
						.indexOf(quotePattern);
				SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(
						quoteMessage);
				spannableBuilder
						.setSpan(roboto_regular,
								smallTextStartTransaction,
								quotePattern.length()
										+ smallTextStartTransaction, 0);
				spannableBuilder
						.setSpan(
								new ForegroundColorSpan(getResources()
										.getColor(
												R.color.manuf_purple_value_color)),
								smallTextStartTransaction,
								quotePattern.length()
										+ smallTextStartTransaction, 0);
				articleCityText.setText(spannableBuilder);
			}
			if (articleDetail.getPaymentMethods() != null) {

				// CachedConstants turns the article's payment method ids into the text for this
				// row; the same label and span pattern as the other rows follows.
				String preparedPMs = CachedConstants
						.getInstance()
						.getPreparedPaymentMethods(
								articleDetail.getPaymentMethods()
										.getPaymentMethodId());
				String quotePattern = preparedPMs;
				String quoteMessage = getResources().getString(
						R.string.payment_text_label)
						+ " " + quotePattern;
				int smallTextStartTransaction = quoteMessage
						.indexOf(quotePattern);
				SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(
						quoteMessage);
				spannableBuilder
						.setSpan(roboto_regular,
								smallTextStartTransaction,
								quotePattern.length()
										+ smallTextStartTransaction, 0);
				spannableBuilder
						.setSpan(
								new ForegroundColorSpan(getResources()
										.getColor(
												R.color.manuf_purple_value_color)),
								smallTextStartTransaction,
								quotePattern.length()
										+ smallTextStartTransaction, 0);
				articlePaymentText.setText(spannableBuilder);

			}
			if (articleDetail.getShipingMethods() != null) {

				// Same as the payment row, using the shipping method ids and the cached shipping
				// text.
				String preparedSMs = CachedConstants
						.getInstance()
						.getPreparedShippingMethods(
								articleDetail.getShipingMethods()
										.getShippingMethodId());
				String quotePattern = preparedSMs;
				String quoteMessage = getResources().getString(
						R.string.shipping_text_label)
						+ " " + quotePattern;
				int smallTextStartTransaction = quoteMessage
						.indexOf(quotePattern);
				SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(
						quoteMessage);
				spannableBuilder
						.setSpan(roboto_regular,
								smallTextStartTransaction,
								quotePattern.length()
										+ smallTextStartTransaction, 0);
				spannableBuilder
						.setSpan(
								new ForegroundColorSpan(getResources()
										.getColor(
												R.color.manuf_purple_value_color)),
								smallTextStartTransaction,
								quotePattern.length()
										+ smallTextStartTransaction, 0);
				articleShippingText.setText(spannableBuilder);

			}
			if (articleDetail.getArticleConditionName() != null) {
				String preparedACs = articleDetail
						.getArticleConditionName();
				String quotePattern = preparedACs;
				String quoteMessage = getResources().getString(
						R.string.condition_text_label)
						+ " " + quotePattern;
				int smallTextStartTransaction = quoteMessage
						.indexOf(quotePattern);
				SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(
						quoteMessage);
				spannableBuilder
						.setSpan(roboto_regular,
								smallTextStartTransaction,
								quotePattern.length()
										+ smallTextStartTransaction, 0);
				spannableBuilder
						.setSpan(
								new ForegroundColorSpan(getResources()
										.getColor(
												R.color.manuf_purple_value_color)),
								smallTextStartTransaction,
								quotePattern.length()
										+ smallTextStartTransaction, 0);
				articleConditionText.setText(spannableBuilder);

			}
			// The old price uses the same rule as the main price: kept as is if it has a decimal
			// point, otherwise parsed and formatted.
			if (articleDetail.getIsDiscount() != null) {
				if (articleDetail.getIsDiscount().getOldPrice()
						.contains(".")) {
					articleDiscountPriceText.setText(articleDetail
							.getIsDiscount().getOldPrice());
				} else {
					articleDiscountPriceText.setText(RoundUtil
							.customFormat(Double.parseDouble(articleDetail
									.getIsDiscount().getOldPrice())));
				}
				if(articleDetail.getIsDiscount().getDiscount() != null && !articleDetail.getIsDiscount().getDiscount().equals("")){
					//Discount
					articleDiscountImage.setVisibility(View.VISIBLE);
					// The discount string must parse as an integer. Only 10, 20, 30, 40 and 50
					// have a badge, and any other value hides the badge again. The old-price
					// container below is shown whenever a discount block exists, even when the
					// discount value is empty.
					switch (Integer.valueOf(articleDetail.getIsDiscount().getDiscount())) {

					case 10:
						articleDiscountImage
						.setImageResource(R.drawable.discount_10pcnt);
						break;
					case 20:
						articleDiscountImage
						.setImageResource(R.drawable.discount_20pcnt);
						break;
					case 30:
						articleDiscountImage
						.setImageResource(R.drawable.discount_30pcnt);
						break;
					case 40:
						articleDiscountImage
						.setImageResource(R.drawable.discount_40pcnt);
						break;
					case 50:
						articleDiscountImage
						.setImageResource(R.drawable.discount_50pcnt);
						break;
					default:
						articleDiscountImage.setVisibility(View.GONE);
						break;
					}
					
				}
				articleDiscountPriceContainer.setVisibility(View.VISIBLE);
			} else {
				articleDiscountPriceContainer.setVisibility(View.GONE);
			}
			// getActive() is checked for null here because it is unboxed in the comparisons below.
			if (articleDetail.getStockFields() != null
					&& articleDetail.getActive() != null
					&& articleDetail.getStockFieldsOptions() != null
					&& !articleDetail.getStockFieldsOptions().isEmpty()) {
				if (articleDetail.getStockFieldsOptions().get(0)
						.getQuantity() != null) {
					// Only the first stock option's quantity is checked. Quantity 0 with active 0
					// shows the sold text, a non-zero quantity with active 0 shows the not-active
					// text, and both replace the price and hide its currency. When active is
					// non-zero, the price stays.
					if (Integer.parseInt(articleDetail
							.getStockFieldsOptions().get(0).getQuantity()) == 0
							&& articleDetail.getActive() == 0) {
						articlePriceText
								.setText(getActivity().getResources()
										.getString(
												R.string.article_has_been_sold));
						articlePriceCurrencyText
								.setVisibility(View.GONE);

					} else if (Integer.parseInt(articleDetail
							.getStockFieldsOptions().get(0).getQuantity()) != 0
							&& articleDetail.getActive() == 0) {
						articlePriceText
								.setText(getActivity().getResources()
										.getString(
												R.string.article_not_active));
						articlePriceCurrencyText
								.setVisibility(View.GONE);
					}
				}
			}

			// getFreeShipping() is compared with 1, so the badge appears only for exactly 1.
			if (articleDetail.getFreeShipping() == 1) {
				// Free shipping is activated.
				textViewFreeDeliveryArticleDetails
						.setVisibility(View.VISIBLE);
			} else {
				textViewFreeDeliveryArticleDetails.setVisibility(View.GONE);
			}

			// footer buttons actions

			// Asking a question requires a logged-in user; otherwise the
			// login screen is opened first
			footerBtnAsk.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (Preferences.getLoggedIn()) {
						if (NetworkService
								.isInternetNetworkEnabled(getActivity())) {
							// Sets a Preferences flag before opening the message screen. The
							// receiver name and id come from userInfo, and the article id, which
							// must parse as a long, comes from articleDetail.
							Preferences.putIsOnlySend(true);

							Intent messageDetails = new Intent(
									getActivity(),
									MessageDetailsFragmentActivity.class);
							Bundle arg = new Bundle();
							arg.putString(BUNDLE_KEY_RECEIVER_NAME,
									userInfo.getUserName());
							arg.putInt(BUNDLE_KEY_RECEIVER_ID,
									Integer.valueOf(userInfo.getUserId()));
							arg.putLong(BUNDLE_ARTICLE_ID, Long
									.valueOf(articleDetail.getArticleId()));
							arg.putString("articleName",
									articleDetail.getArticleName());
							System.out.println("ArticleFragment.BUNDLE_ARTICLE_ID "
									+ arg.getLong(BUNDLE_ARTICLE_ID));
							messageDetails.putExtras(arg);
							startActivity(messageDetails);
						} else {
							DialogUtil
									.displayWarningDialog(
											getActivity(),
											R.string.no_network_message);
						}

					} else {
						if (NetworkService
								.isInternetNetworkEnabled(getActivity())) {
							Intent mainFr = new Intent(getActivity(),
									MainFragmentActivity.class);

							// A logged-out user is sent to MainFragmentActivity. The request is
							// started from the host activity, not the fragment, so the host's
							// onActivityResult receives the ASK_USER_A_QUESTION request code.
							getActivity()
									.startActivityForResult(
											mainFr,
											NavigationEnumUtil.ASK_USER_A_QUESTION
													.getRequestType());
						} else {
							DialogUtil
									.displayWarningDialog(
											getActivity(),
											R.string.no_network_message);
						}

					}
				}
			});

			footerBtnAllItems.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (NetworkService
							.isInternetNetworkEnabled(getActivity())) {
						// Opens the results screen filtered to this seller, titled with the string
						// resource followed by the seller name.
						Intent results = new Intent(getActivity(),
								ResultsFragmentActivity.class);
						FilterSearchBundle fsb = new FilterSearchBundle();
						fsb.setSeller(articleDetail.getSeller());
						fsb.setSearchResultsTitle(getActivity()
								.getResources().getString(
										R.string.items_by_seller_results_text)
								+ " " + articleDetail.getSeller());
						results.putExtra("filterSearchBundle", fsb);
						startActivity(results);
					} else {
						DialogUtil
								.displayWarningDialog(getActivity(),
										R.string.no_network_message);
					}

				}
			});

			footerBtnShare.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (NetworkService
							.isInternetNetworkEnabled(getActivity())) {
						// Shares the article URL as plain text with its name as the subject,
						// through the system chooser titled with the literal string.
						Intent i = new Intent(Intent.ACTION_SEND);
						i.putExtra(Intent.EXTRA_SUBJECT,
								articleDetail.getArticleName());
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_TEXT,
								articleDetail.getArticleUrl());
						startActivity(Intent.createChooser(i, "Podeli"));
					} else {
						DialogUtil
								.displayWarningDialog(getActivity(),
										R.string.no_network_message);
					}

				}
			});

			footerBtnAddWish.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// A null type list means the article is in no wishlist. onWishListResponse
					// sets it to "0" or "1" after a successful add, so a later tap shows the
					// already-in-wishlist warning and sends nothing.
					String typeList = articleDetail.getTypeList();

					if (typeList == null) {
						// CASE: artical not in wishlist
						if (Preferences.getLoggedIn()) {

							if (NetworkService
									.isInternetNetworkEnabled(getActivity())) {
								// navigate to choosing privacy type of
								// Wishlist
								createChooseWishlistType();

							} else {
								DialogUtil
										.displayWarningDialog(
												getActivity(),
												R.string.no_network_message);
							}

						} else {
							if (NetworkService
									.isInternetNetworkEnabled(getActivity())) {
								Intent mainFr = new Intent(getActivity(),
										MainFragmentActivity.class);

								// Same login detour as the ask button, using the ADD_TO_WISHLIST
								// request code on the host activity.
								getActivity()
										.startActivityForResult(
												mainFr,
												NavigationEnumUtil.ADD_TO_WISHLIST
														.getRequestType());
							} else {
								DialogUtil
										.displayWarningDialog(
												getActivity(),
												R.string.no_network_message);
							}

						}
					} else {
						// CASE: article is in wishlist
						DialogUtil.displayWarningDialog(getActivity(),
								R.string.article_already_in_users_wishlist);

					}
				}
			});

		}
		return view;
	}

	/**
	 * Shows the public/private chooser and then a confirmation dialog. On confirm it shows a
	 * progress dialog, registers this fragment as the wishlist handler and sends the request;
	 * onWishListResponse or onWishListException later dismisses the progress dialog and
	 * unregisters the handler.
	 */
	private void createChooseWishlistType() {

		// Holds string resource ids, not text. Their order fixes the meaning of the clicked
		// position: 0 is public and 1 is private.
		List<Integer> listItems = new ArrayList<Integer>();

		// Stays null when the article has no id, and that null is passed to the request. Otherwise
		// the id must parse as an int.
		Integer articleId = null;
		if (articleDetail.getArticleId() != null) {
			articleId = Integer.valueOf(articleDetail.getArticleId());
		}
		final Integer finalarticleId = articleId;

		listItems.add(R.string.choose_public_wishlist);
		listItems.add(R.string.choose_private_wishlist);

		new CustomAlertDialog(getActivity(), listItems,
				R.string.choose_type_of_wishlist_to_save_article) {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The confirmation dialog is created inside the chooser's item handler and
				// captures finalarticleId.
				if (position == 0) {
					// CASE: public was chosen

					new ConfirmationDialog(
							ArticleFragment.this.getActivity(),
							R.string.do_you_wish_to_add_article_to_selected_wishlist,
							R.color.manuf_purple_value_color) {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.confirmation_dialog_negative_button:
								dismiss();
								break;
							case R.id.confirmation_dialog_positive_button:
								if (NetworkService
										.isInternetNetworkEnabled(ArticleFragment.this.getActivity())) {
									// CASE: there is internet, create
									// wishlist with public type

									DialogUtil.showProgressDialog(ArticleFragment.this.getActivity());

									// The handler is registered before the request is sent so the
									// response can reach this fragment. It is removed again in
									// both response callbacks.
									PrepareRestUtil
											.addWishListHandler(ArticleFragment.this);
									PrepareRestUtil.getWishList(
											TypeList.PUBLIC, finalarticleId);

									// Recorded for onWishListResponse, which uses it to pick the
									// public message and the "1" type.
									isAddToPrivateWishlist = false;

									dismiss();
								} else {

									dismiss();

									DialogUtil.displayWarningDialog(
											ArticleFragment.this.getActivity(),
											R.string.no_network_message);
								}
								break;
							default:
								break;
							}
						}

					};
					// Closes the chooser once the confirmation dialog is created; the confirmation
					// dialog stays open.
					dismiss();
				} else {
					// CASE: private was chosen

					new ConfirmationDialog(
							ArticleFragment.this.getActivity(),
							R.string.do_you_wish_to_add_article_to_selected_wishlist,
							R.color.manuf_purple_value_color) {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.confirmation_dialog_negative_button:
								dismiss();
								break;
							case R.id.confirmation_dialog_positive_button:

								if (NetworkService
										.isInternetNetworkEnabled(ArticleFragment.this.getActivity())) {
									// CASE: there is internet, create
									// wishlist with private type

									DialogUtil.showProgressDialog(ArticleFragment.this.getActivity());

									PrepareRestUtil
											.addWishListHandler(ArticleFragment.this);
									PrepareRestUtil.getWishList(
											TypeList.PRIVATE, finalarticleId);

									// Marks the request as private, so a success stores type "0"
									// and shows the private-list message.
									isAddToPrivateWishlist = true;

									dismiss();
								} else {

									dismiss();

									DialogUtil.displayWarningDialog(
											ArticleFragment.this.getActivity(),
											R.string.no_network_message);
								}
								break;
							default:
								break;
							}
						}
					};
					// Closes the chooser, as in the public branch.
					dismiss();
				}

			}
		};

	}

	/**
	 * Applies the asset fonts loaded in onCreateView: medium for both prices, light for the other
	 * listed texts. The values inside each row also get the sans-serif span.
	 */
	private void setTypefaces() {

		// set fonts to all textviews
		articleTitleText.setTypeface(roboto_light);
		articleDiscountPriceText.setTypeface(roboto_medium);
		articleDiscountPriceCurrencyText.setTypeface(roboto_light);
		articlePriceText.setTypeface(roboto_medium);
		articlePriceCurrencyText.setTypeface(roboto_light);
		articleDescriptionText.setTypeface(roboto_light);
		articleSellerText.setTypeface(roboto_light);
		articleWishesText.setTypeface(roboto_light);
		articleConditionText.setTypeface(roboto_light);
		articleCityText.setTypeface(roboto_light);
		articleShippingText.setTypeface(roboto_light);
		articlePaymentText.setTypeface(roboto_light);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Reports this screen under the string resource title through the base class, before the
		// listener cast, which may throw.
		sendScreenName(activity.getResources().getString(
				R.string.article_details_ga_title));

		try {
			// The cast is rethrown as a ClassCastException whose message names the required
			// interface, so a wrong host fails at attach time.
			showArticleDescription = (OnShowArticleDescriptionListener) activity;
		} catch (ClassCastException ex) {
			throw new ClassCastException(
					activity.toString()
							+ " must implemenet ArticleFragment.OnShowArticleDescriptionListener");
		}

	}

	
	// Set images

	@Override
	public void onClick(View v) {
		// Expects the clicked view's tag to be a Number used as an index into the article's image
		// URL list. That image is loaded into articleImage with the shared Volley image loader.
		int index = ((Number) v.getTag()).intValue();
		System.out.println("On Clicik =" + index);
		articleImage.setImageUrl(articleDetail.getImages().getImageUrl()
				.get(index), ImageCacheManager.getInstance().getImageLoader());
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onWishListResponse(final WishList wishList) {

		// Unregistering happens first, before the activity check, so the handler is removed even
		// when the fragment has already been detached.
		PrepareRestUtil.removeWishListHandler(this);

		if (getActivity() != null) {
			// The response may arrive off the main thread, so all dialog work is posted to the UI
			// thread. When the fragment is detached, getActivity() is null and nothing is shown.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					DialogUtil.dismissProgressDialog(getActivity());

					// After 2.5 seconds (1-second ticks, unused) this calls
					// DialogUtil.displayWarningDialogDismiss. It starts whatever the response
					// contains.
					new CountDownTimer(2500, 1000) {

						public void onTick(long millisUntilFinished) {
						}

						public void onFinish() {

							DialogUtil.displayWarningDialogDismiss(
									getActivity());

						}
					}.start();
					
					// An error block takes precedence over an info block, and in both an id or
					// response type of 1 counts as success. The private flag picks the message and
					// the type stored on articleDetail: "0" for private, "1" for public. If the
					// response, its error and its info are all null, only the progress dialog is
					// dismissed.
					if(wishList!=null && wishList.getError()!=null){
						if(wishList!=null && wishList.getError().getId().intValue()==1 && isAddToPrivateWishlist){
							
							//successfully added to private list
							DialogUtil.displayWarningDialog(getActivity(), R.string.article_saved_in_wishlist);
							//set articleDetail type
							articleDetail.setTypeList("0");
							
						}
						else if(wishList!=null && wishList.getError().getId().intValue()==1 && !isAddToPrivateWishlist){
							
							//sucessfully added to public list
							DialogUtil.displayWarningDialog(getActivity(), R.string.article_saved_in_public_wishlist);
							//set type
							articleDetail.setTypeList("1");
							
						}
						else if(wishList!=null && wishList.getError().getId().intValue()!=1){
							//not saved in wishlist
							DialogUtil.displayWarningDialog(getActivity(), R.string.article_not_saved_in_wishlist);
						}
					}					
					else if(wishList!=null && wishList.getInfo()!=null){
						// Same success rule as the error branch, read from the info response type.
						// Any other value reports that the article was not saved.
						if(wishList!=null && wishList.getInfo().getResponseType().intValue()==1 && isAddToPrivateWishlist){
							
							//successfully added to private list
							DialogUtil.displayWarningDialog(getActivity(), R.string.article_saved_in_wishlist);
							//set articleDetail type
							articleDetail.setTypeList("0");
							
						}
						else if(wishList!=null && wishList.getInfo().getResponseType().intValue()==1 && !isAddToPrivateWishlist){
							
							//sucessfully added to public list
							DialogUtil.displayWarningDialog(getActivity(), R.string.article_saved_in_public_wishlist);
							//set type
							articleDetail.setTypeList("1");
							
						}
						else{
							//not saved in wishlist
							DialogUtil.displayWarningDialog(getActivity(), R.string.article_not_saved_in_wishlist);
						}
					}

				
				}
			});
		}

	}
	
	/**
	 * Called when the wishlist request fails. It unregisters first and prints the stack trace when
	 * there is one.
	 */
	@Override
	public void onWishListException(Exception exception) {

		PrepareRestUtil.removeWishListHandler(this);

		if (exception != null) {
			exception.printStackTrace();
		}

		if (getActivity() != null) {
			// Dismisses the progress dialog and shows the generic communication error on the UI
			// thread, only while the fragment is still attached.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					DialogUtil.dismissProgressDialog(getActivity());
					DialogUtil.displayWarningDialog(getActivity(),
							R.string.communication_error_message);

				}
			});
		}

	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
