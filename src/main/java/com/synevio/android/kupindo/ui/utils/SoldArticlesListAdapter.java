/*
 * Binds a list of sold-article records to list rows, each showing a thumbnail, a plain-text title,
 * a reformatted sale date, the buyer's name and a free-shipping tag. For every row, getView first
 * decides whether rating is still allowed by comparing the server time in Info with the sale date.
 * It then either wires the row button to open the rating screen with a nested Bundle of article
 * and buyer ids, or turns it into a delete button that asks for confirmation and sends a delete
 * request. Tapping the row body opens the detail screen with the numeric item id. Info can be
 * replaced through setInfo, and rows drawn afterwards use the new server time.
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
import com.synevio.android.kupindo.common.data.article.sold.ArticlePurchased;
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

public class SoldArticlesListAdapter extends ArrayAdapter {
    private Context context;
    private Activity activity;

    private LayoutInflater inflater;
    private List<ArticlePurchased> articlesSold;
    private int layoutResourceId;

    /**
     * These keys name values in the inner Bundle built by the rate click handler, except
     * BUNDLE_EXTRA_RATING_SOLD, which is the Intent extra that carries that Bundle.
     */
    public static String BUNDLE_SOLD_ARTICLE_ID = "articleID";
    public static String BUNDLE_BUYER_ID = "memberID";
    public static String BUNDLE_SOLD_ARTICLE_NAME = "purchasedArticleName";
    public static String BUNDLE_EXTRA_RATING_SOLD = "dataForRatePurchasedUserBundled";
    public static String BUNDLE_IS_PURCHASED_TYPE = "isPurchasedType";

    /** Roboto fonts. */
    private Typeface roboto_light;
    private Typeface roboto_regular;
    private int swipedPosition = -1;

    /**
     * Server-side info whose system time is the reference for the rating window; while it is null,
     * no row offers rating.
     */
    Info info;
    /**
     * Recomputed at the start of each getView call, so it holds the result for the row bound most
     * recently.
     */
    Boolean evaluationAllowed = false;

    public void setInfo(Info info){
        this.info = info;
    }

    /**
     * The activity serves as the Context for starting screens and as the Activity for resources
     * and dialogs. Both typefaces are loaded from assets once here rather than once per row.
     */
    public SoldArticlesListAdapter(Activity context, int layoutResourceId, List<ArticlePurchased> articlesSold,Info info) {
        super(context, layoutResourceId, articlesSold);
        this.context = context;
        this.activity = context;
        this.info = info;
        this.articlesSold = articlesSold;
        this.layoutResourceId = layoutResourceId;
        inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        roboto_light = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Light.ttf");
        roboto_regular = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Regular.ttf");

    }

    @Override
    public int getCount() {
        return articlesSold.size();
    }

    @Override
    public Object getItem(int position) {
        return articlesSold.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is parsed from the string article-sold id, so a non-numeric id throws
        // NumberFormatException. The row click handler reuses this value as the detail-screen id.
        return Integer.parseInt(articlesSold.get(position).getArticleSoldId());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        System.out.println("info="+info);
        // Reset before the check so that, when info is null, a row never inherits the previous
        // row's result.
        evaluationAllowed = false;
        if (info != null){
            evaluationAllowed = isEvaluationTimeUp(info.getSystemTime(), articlesSold.get(position).getDateSold());
        }
        // Child views are looked up and styled only when a new row is inflated. Recycled rows
        // reuse the ViewHolder stored in the tag, so setting typefaces here covers all later
        // bindings.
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
            viewHolder.dateTitle = (TextView) rowView
                                        .findViewById(R.id.textviewDateWhatIBoughtItem);
            viewHolder.userTitle = (TextView) rowView
                                        .findViewById(R.id.textviewUserWhatIBoughtItem);
            viewHolder.textViewFreeDelivery = (TextView) rowView.findViewById(R.id.textViewFreeDelivery);

            viewHolder.articleName.setTypeface(roboto_light);
            viewHolder.dateWhenArticleWasBought.setTypeface(roboto_light);
            viewHolder.user.setTypeface(roboto_light);
            viewHolder.dateTitle.setTypeface(roboto_light);
            viewHolder.userTitle.setTypeface(roboto_light);
            viewHolder.userTitle.setText(activity.getResources().getString(R.string.article_bought_by)+" ");
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        // When there is no URL, or the URL has no parsable host, the row falls back to the bundled
        // placeholder image.
        String url = articlesSold.get(position).getImages().getImagesL();
        String host = null;
        if (url != null) {
            host = Uri.parse(url).getHost();
        }
        if (host != null) {
            String newUrl = new String();
            // Strips every character except letters, digits, ( ) : / _ [ ] and the range from
            // comma to dot (comma, hyphen and dot). For example, a path segment "a b.jpg" becomes
            // "ab.jpg" because the space is dropped.
            newUrl = url.replaceAll("[^A-Za-z0-9():/_,-.\\[\\]]", "");
            holder.thumb.setImageUrl(newUrl, ImageCacheManager
                    .getInstance().getImageLoader());
        } else {

            holder.thumb.setImageResource(R.drawable.nema_slike_l);
        }

        /* Convert the HTML title to plain text. */
        String s = Html.fromHtml(articlesSold.get(position).getArticleTitle())
                .toString();

        holder.articleName.setText(s);
        // The sale date arrives as year-month-day hour:minute and is shown as day.month.year
        // hour:minute. Any failure to parse, including a missing value, leaves the date text empty
        // rather than showing the raw string.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat myTimeFormat = new SimpleDateFormat(
                "dd.MM.yyyy HH:mm");
        String dateArticlePurchased = articlesSold.get(position).getDateSold();


        try {
            Date myRegDate = dateFormat.parse(dateArticlePurchased);
            dateArticlePurchased = myTimeFormat.format(myRegDate);

        }catch (Exception e) {
            e.printStackTrace();
            dateArticlePurchased = "";
        }
        holder.dateWhenArticleWasBought.setText(dateArticlePurchased);
        holder.user.setText(articlesSold.get(position).getUserBoughtUsername());

        // The button and containers are looked up on every bind rather than cached, and both
        // listeners are set again each time, so a recycled row always acts on its current
        // position.
        Button rateKupindoMember = (Button)rowView.findViewById(R.id.buttonRateKupindoMember);


        LinearLayout rateMemberConatiner = (LinearLayout)rowView.findViewById(R.id.rateKupindoMemberContainer);


        RelativeLayout purchasedAndSodlContainer = (RelativeLayout) rowView.findViewById(R.id.relativelayoutPurchasedAndSoldContainer);
        // Rating is offered only when the seller rating, parsed as an integer, equals
        // RatingGrade.ALL's value and the sale lies within the 30-day window. In both branches the
        // container is made visible; only the button text and action differ.
        if(Integer.valueOf(articlesSold.get(position).getRatingSeller()) == RatingGrade.ALL.getValue() && evaluationAllowed){
            System.out.println("Enabled to rate.");
            rateMemberConatiner.setVisibility(View.VISIBLE);
            rateKupindoMember.setText(activity.getResources().getString(R.string.rate_user_rate_title));
            rateKupindoMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("PurchasedArticlesListAdapter.getView(...).new OnClickListener() {...}.onClick()");
                    Intent i = new Intent(context, RateUserFragmentActivity.class);
                    // The article id, the raw title (still HTML, not the plain text shown in the
                    // row) and the buyer id travel inside one Bundle under
                    // BUNDLE_EXTRA_RATING_SOLD, with BUNDLE_IS_PURCHASED_TYPE set to false for
                    // this sold list.
                    Bundle extra = new Bundle();
                    extra.putInt(BUNDLE_SOLD_ARTICLE_ID, Integer.valueOf(articlesSold.get(position).getArticleSoldId()));
                    extra.putString(BUNDLE_SOLD_ARTICLE_NAME, articlesSold.get(position).getArticleTitle());
                    extra.putInt(BUNDLE_BUYER_ID, Integer.valueOf(articlesSold.get(position).getUserBoughtId()));
                    extra.putBoolean(BUNDLE_IS_PURCHASED_TYPE, false);
                    i.putExtra(BUNDLE_EXTRA_RATING_SOLD, extra);
                    context.startActivity(i);
                }
            });

        } else {
            System.out.println("Disabled to rate.");
            rateMemberConatiner.setVisibility(View.VISIBLE);
            /* Rating is not possible, the button removes the entry instead. */
            rateKupindoMember.setText(activity.getResources().getString(R.string.delete_button_text));
            rateKupindoMember.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new ConfirmationDialog(activity,
                            R.string.delete_item_from_sold_list, R.color.rate_negative_dialog_background) {

                        @Override
                        public void onClick(View v) {
                            // The positive button sends the delete only when a network is
                            // available, first closing any progress dialog already on screen and
                            // then showing a new one; the list itself is not changed here. Without
                            // a network, and on the negative button, the dialog is simply
                            // dismissed.
                            switch (v.getId()) {
                                case R.id.confirmation_dialog_positive_button:
                                    /**
                                     * Check if internet connection is enabled
                                     */
                                    if (NetworkService.isInternetNetworkEnabled(activity)) {
                                        this.dismiss();
                                        if (DialogUtil.isProgressDialogShowing()) {
                                            DialogUtil.dismissProgressDialog(activity);
                                        }
                                        DialogUtil.showProgressDialog(activity);
                                        PrepareRestUtil.getArticleSoldDelete(Integer.parseInt(articlesSold.get(position).getArticleSoldId()));
                                    } else {
                                        this.dismiss();
                                    }

                                    break;
                                case R.id.confirmation_dialog_negative_button:
                                    this.dismiss();
                                    break;
                                default:
                                    break;
                            }

                        }

                    };
                }
            });

        }

        TextView userTitle = (TextView) rowView
                .findViewById(R.id.textviewUserWhatIBoughtItem);
        // Replaces, on each bind, the label text that was set when the row was inflated.
        userTitle.setText("Kupac: ");

        // Tapping the row body opens the detail screen, passing the numeric id from getItemId
        // under the key articlePurchasedAndSoldId.
        purchasedAndSodlContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArticlePurchasedAndndSoldDetailFragmentActivity.class);
                intent.putExtra("articlePurchasedAndSoldId", (int)getItemId(position));
                context.startActivity(intent);
            }
        });

        /* Check if the shipping is free of charge. */
        if (articlesSold.get(position).isFreeShipping()) {
            holder.textViewFreeDelivery.setVisibility(View.VISIBLE);
        } else {
            holder.textViewFreeDelivery.setVisibility(View.GONE);
        }

        return rowView;
    }

    private class ViewHolder {
        NetworkImageView thumb;
        TextView user, dateWhenArticleWasBought, removeEntry;
        TextView articleName, dateTitle, userTitle;
        RelativeLayout purchasedAndSodlContainer;
        TextView textViewFreeDelivery;
    }

    /**
     * Returns true when server time minus sale date is less than 30 days. Both dates are cut to
     * the day by format, so a sale 29 days earlier gives 29 × 86400000 = 2505600000 ms, which is
     * below 2592000000, and returns true. A sale exactly 30 days earlier is not before the limit
     * and returns false. A sale date later than the server time gives a negative difference and
     * also returns true. If either string fails to parse, the result is false.
     */
    private Boolean isEvaluationTimeUp(String systemTime, String datePurchased){
        Boolean ret = false;
        Calendar info = format(systemTime);
        Calendar purchased = format(datePurchased);

        if(info != null && purchased != null){
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(info.getTimeInMillis() - purchased.getTimeInMillis());
            Calendar maxEvaluationPeriod = Calendar.getInstance();
            /*
            Set max evaluation period 30 days.
            One day in milliseconds = 86400000
            30 days in milliseconds = 86400000 * 30 = 2592000000
            */
            maxEvaluationPeriod.setTimeInMillis(86400000L*30);
            // Calendar.before compares the millisecond values, so this is a plain comparison of
            // the difference against the 30-day limit.
            if (cal.before(maxEvaluationPeriod)) {
                ret = true;
            } else {
                ret = false;
            }
            System.out.println("systemTime=" + systemTime + "\ndatePurchased=" + datePurchased);
        }

        return ret;
    }
    /**
     * Parses only the leading year-month-day part of the text in the default time zone, so any
     * trailing time is ignored and the Calendar lands at midnight of that day. Returns null when
     * the text does not parse.
     */
    private Calendar format(String dateText){
        Calendar ret = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("y-M-d");
        try {
            ret.setTime(formatter.parse(dateText));
        } catch (ParseException e) {
            e.printStackTrace();
            ret = null;
        }

        return ret;
     }


}
