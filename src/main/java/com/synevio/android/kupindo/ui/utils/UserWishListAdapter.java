/*
 * Binds a list of wishlist Article objects to list rows. The constructor keeps the list, an
 * inflater and two fonts loaded once from assets. getView creates a row's child views only when no
 * recycled row is given, caches them in a ViewHolder stored as the row's tag, and then on every
 * call rebinds the thumbnail, discount badge, name, price or status text, municipality and
 * free-delivery label from the article at that position. Count, item and id are all read from the
 * same wishlistArticles list.
 */
package com.synevio.android.kupindo.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.wishlist.Article;
import com.synevio.android.kupindo.utils.ImageCacheManager;
import com.synevio.android.kupindo.utils.RoundUtil;

import java.util.List;

public class UserWishListAdapter extends ArrayAdapter {
    private Activity activity;
    private Context context;
    private List<Article> wishlistArticles;
    private int layoutResourceId;
    private LayoutInflater inflater;
    private Typeface roboto_light;
    private Typeface roboto_medium;

    /**
     * Both fonts are read from assets once here, so every row reuses the same Typeface objects
     * instead of loading them per row.
     */
    public UserWishListAdapter(Activity context, int layoutResourceId, List<Article> articles) {
        super(context, layoutResourceId, articles);
        this.activity = context;
        this.context = context;
        this.wishlistArticles = articles;
        this.layoutResourceId = layoutResourceId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        roboto_light = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        roboto_medium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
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
        // The id is the article id parsed as a long, so a null or non-numeric id throws
        // NumberFormatException here.
        return Long.parseLong(wishlistArticles.get(position).getArticleId());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        // Inflation, view lookups and font setup happen only for a new row; a recycled convertView
        // carries its ViewHolder in its tag, so later binds skip findViewById.
        if (row == null) {
            row = inflater.inflate(layoutResourceId, null);
            holder = new ViewHolder();
            holder.thumb = (NetworkImageView) row.findViewById(R.id.imageviewArticleAndWishlistRow);
            holder.articleName = (TextView) row.findViewById(R.id.textviewArticleArticleAndWishlistRow);
            holder.articlePrice = (TextView) row.findViewById(R.id.textviewPriceOfArticleArticleAndWishlistRow);
            holder.municipality = (TextView) row.findViewById(R.id.textviewMunicipalityPlaceArticleAndWishlistRow);
            holder.discountImage = (ImageView) row.findViewById(R.id.imageviewDiscountImage);
            holder.currency = (TextView) row.findViewById(R.id.textviewPriceOfArticleCurrencyArticleAndWishlistRow);
            holder.topImage = (ImageView) row.findViewById(R.id.imageviewTopOfferArticleAndWishlistRow);
            // The top-offer image is hidden only here, when the row is created; rebinding never
            // changes it.
            holder.topImage.setVisibility(View.INVISIBLE);

            holder.textViewFreeDelivery = (TextView) row.findViewById(R.id.textViewFreeDelivery);

            holder.articleName.setTypeface(roboto_light);
            holder.articlePrice.setTypeface(roboto_medium);
            holder.municipality.setTypeface(roboto_light);
            holder.currency.setTypeface(roboto_light);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // The thumbnail is fetched over the network only when the medium image URL parses to a
        // host; a null URL or a relative one such as "img/a.jpg" has no host and shows
        // R.drawable.nema_slike_l instead.
        String url = wishlistArticles.get(position).getImages().getImagesM();
        String host = null;
        if (url != null) {
            host = Uri.parse(url).getHost();
        }
        if (host != null) {
            holder.thumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
        } else {
            holder.thumb.setImageResource(R.drawable.nema_slike_l);
        }

        // Only the exact values 10, 20, 30, 40 and 50 have a badge drawable, so "25" falls to
        // default and hides the badge, and a non-integer string throws NumberFormatException. Each
        // branch sets visibility because a recycled row keeps its last state.
        if (wishlistArticles.get(position).getIsDiscount() != null) {

            holder.discountImage.setVisibility(View.VISIBLE);
            Integer tmp = Integer.parseInt(wishlistArticles.get(position).getIsDiscount().getDiscount());
            switch (tmp) {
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

        // fromHtml renders entities and tags and toString drops the markup, so "A &amp; B" shows
        // as "A & B".
        String s = Html.fromHtml(wishlistArticles.get(position).getArticleName()).toString();
        holder.articleName.setText(s);
        // A price containing a dot is shown as given; otherwise it is parsed as a double and
        // passed through RoundUtil.customFormat. So "1500" is formatted, while "1500.00" is not.
        final String price = wishlistArticles.get(position).getArticlePrice();
        if (price.contains(".")) {
            holder.articlePrice.setText(price);
        } else {
            holder.articlePrice.setText(RoundUtil.customFormat(Double.parseDouble(price)));
        }
        // The currency is made visible first because a recycled row may have hidden it while
        // showing a sold or inactive article.
        holder.currency.setVisibility(View.VISIBLE);
        // The status text replaces the price only when quantity and active are both present and
        // active is 0. Quantity 0 means sold, and any other quantity means not active. An active
        // value other than 0 keeps the price.
        if (wishlistArticles.get(position).getQuantity() != null && wishlistArticles.get(position).getActive() != null) {
            if (Integer.parseInt(wishlistArticles.get(position).getQuantity()) == 0 && wishlistArticles.get(position).getActive() == 0) {
                holder.articlePrice.setText(context.getResources().getString(R.string.article_has_been_sold));
                holder.currency.setVisibility(View.GONE);
            } else if (Integer.parseInt(wishlistArticles.get(position).getQuantity()) != 0 && wishlistArticles.get(position).getActive() == 0) {
                holder.articlePrice.setText(context.getResources().getString(R.string.article_not_active));
                holder.currency.setVisibility(View.GONE);
            }
        }

        holder.municipality.setText(wishlistArticles.get(position).getMunicipality());

        // Both branches set visibility so a recycled row does not keep the label from its previous
        // article.
        if (wishlistArticles.get(position).isFreeShipping()) {
            holder.textViewFreeDelivery.setVisibility(View.VISIBLE);
        } else {
            holder.textViewFreeDelivery.setVisibility(View.GONE);
        }


        return row;

    }

    /**
     * Holds the child views of one row; an instance is kept as that row's tag so recycled rows can
     * be rebound without looking the views up again.
     */
    private class ViewHolder {
        NetworkImageView thumb;
        TextView articleName;
        TextView articlePrice;
        TextView municipality;
        TextView currency;
        ImageView discountImage;
        ImageView topImage;

        TextView textViewFreeDelivery;
    }
}
