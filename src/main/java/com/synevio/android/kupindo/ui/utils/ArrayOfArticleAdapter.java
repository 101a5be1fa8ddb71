/*
 * Fills the rows of a list or grid with search-result articles, one row for each entry of the list
 * passed in. getView takes the ViewHolder from a recycled row's tag. For a new row it inflates the
 * layout, looks up the child views once, applies the Roboto fonts and stores the holder as the
 * tag. It then binds the article at that position: the network thumbnail through the shared image
 * loader, the place, discount badge, name, price, top-offer icon, free-delivery label and
 * background color. Each badge, label and background is set in both branches of its condition,
 * because a recycled row still carries the state of the article it showed before.
 */
package com.synevio.android.kupindo.ui.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.search.Article;
import com.synevio.android.kupindo.utils.ImageCacheManager;
import com.synevio.android.kupindo.utils.RoundUtil;

import java.util.List;

public class ArrayOfArticleAdapter extends ArrayAdapter<Article> {

    private Context context;
    private int layoutResourceId;
    /**
     * This is the same list object handed to the superclass, and count, item and id lookups read
     * it directly.
     */
    private List<Article> arrayOfArticle;
    private Typeface roboto_light;
    private Typeface roboto_medium;
    private LayoutInflater inflater;

    public ArrayOfArticleAdapter(Context context, int layoutResourceId, List<Article> arrayOfArticle) {
        super(context, layoutResourceId, arrayOfArticle);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.arrayOfArticle = arrayOfArticle;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both typefaces are loaded from assets once per adapter and applied only when a row is
        // first inflated, not on every bind.
        roboto_light = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        roboto_medium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    public int getCount() {
        return arrayOfArticle.size();
    }

    @Override
    public Article getItem(int position) {
        return arrayOfArticle.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The article's own id serves as the row id, so the id stays tied to the article rather
        // than to its position.
        return arrayOfArticle.get(position).getArticleId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = new ViewHolder();

        // convertView is a row that scrolled out of view and came back for reuse; its holder was
        // stored as its tag when it was inflated, so the view lookups below run only for new rows.
        if (row != null) {
            holder = (ViewHolder) row.getTag();
        } else {
            row = inflater.inflate(layoutResourceId, null);
            holder.thumb = (NetworkImageView) row.findViewById(R.id.imageviewArticleAndWishlistRow);
            holder.articleName = (TextView) row.findViewById(R.id.textviewArticleArticleAndWishlistRow);
            holder.articlePrice = (TextView) row.findViewById(R.id.textviewPriceOfArticleArticleAndWishlistRow);
            holder.municipality = (TextView) row.findViewById(R.id.textviewMunicipalityPlaceArticleAndWishlistRow);
            holder.discountImage = (ImageView) row.findViewById(R.id.imageviewDiscountImage);
            holder.currency = (TextView) row.findViewById(R.id.textviewPriceOfArticleCurrencyArticleAndWishlistRow);
            holder.backGrounContainer = (RelativeLayout) row.findViewById(R.id.backgroundContainerWishlist);
            holder.topInCategory = (ImageView) row.findViewById(R.id.imageviewTopOfferArticleAndWishlistRow);
            holder.textViewFreeDeliveryGrid = (TextView)row.findViewById(R.id.textViewFreeDelivery);
            
            holder.articleName.setTypeface(roboto_light);
            holder.articlePrice.setTypeface(roboto_medium);
            holder.municipality.setTypeface(roboto_light);
            holder.currency.setTypeface(roboto_light);
            
            row.setTag(holder);
        }
        
        Article article = arrayOfArticle.get(position);

        /**
         * Proverava da li je url za sliku ispravan.
         * Ukoliko je ispravan - dohvata sliku sa servera.
         * Ukoliko nije ispravan postavlja default sliku koja ne postoji.
         */
        
        String thumbnailUrl = article.getImages().getImagesM();
        
        // Stays null when the URL is null or has no host, for example a relative path such as
        // "/img/a.jpg", which selects the placeholder branch.
        String hostName = null;
        
        try {
                    
            if(thumbnailUrl != null) {
                hostName = Uri.parse(thumbnailUrl).getHost();
            }   
                       
            if (hostName != null){
                String thumbNail = thumbnailUrl.replaceAll("[^A-Za-z0-9():/_,-.\\[\\]]", "");              
                holder.thumb.setImageUrl(thumbNail, ImageCacheManager.getInstance().getImageLoader());
            } else {
                // A recycled row drops the address of its earlier article.
                holder.thumb.setImageUrl(null, ImageCacheManager.getInstance().getImageLoader());
                holder.thumb.setImageResource(R.drawable.nema_slike_l);
            }
        } catch (Exception e) {
            // An exception while parsing or loading is only printed; the rest of the row is still
            // bound, and the image view keeps whatever it showed before.
            e.printStackTrace();
        }
        holder.municipality.setText(article.getMunicipalityAreaName());
        
        
        // Inserting discount icon
        if(article.getDiscount() != null && !article.getDiscount().equals("")) {
            holder.discountImage.setVisibility(View.VISIBLE);
            Integer discount = Integer.parseInt(article.getDiscount());
            switch (discount) {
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
            }
        } else {
            holder.discountImage.setVisibility(View.GONE);
        }
        
        // The name may hold HTML entities or tags. For example "A &amp; B" becomes "A & B", and
        // toString drops any styling.
        String articleName = Html.fromHtml(article.getArticleName()).toString();
        holder.articleName.setText(articleName);
        
        String price = article.getPrice();
        // A price that already has a dot, such as "99.90", is shown as received; one without, such
        // as "1500", is parsed as a double and passed through RoundUtil.customFormat.
        if (price.contains(".")) {            
            holder.articlePrice.setText(price);
        } else {
                holder.articlePrice.setText(RoundUtil.customFormat(Double.parseDouble(price)));
        }
        
        /**
         * Show icon if item is top in category or in sub category
         */
        if ((article.getTopInCategory()!=null && article.getTopInCategory()==1) 
                || (article.getTopInSubCategory() != null && article.getTopInSubCategory()==1)) {
            holder.topInCategory.setVisibility(View.VISIBLE);
        } else {
            holder.topInCategory.setVisibility(View.INVISIBLE);
        }
        
     // if article has free delivery sets visibility to visible
        if (article.isFreeShipping()){
        	holder.textViewFreeDeliveryGrid.setVisibility(View.VISIBLE);
        } else {
        	holder.textViewFreeDeliveryGrid.setVisibility(View.GONE);
        }
        
        // A value of 1 highlights the row in brighter yellow; null or any other value restores the
        // normal list background.
        if (article.getColoredBackground()!=null && article.getColoredBackground() == 1) {
        	holder.backGrounContainer.setBackgroundColor(context.getResources().getColor(R.color.brighter_yellow));
        } else {
        	holder.backGrounContainer.setBackgroundColor(context.getResources().getColor(R.color.message_list_element_background_color));
        }
        
        return row;
    }

    /**
     * Caches the child views of one inflated row so binding does not repeat findViewById; each
     * row's tag holds one instance.
     */
    static class ViewHolder {
        NetworkImageView thumb;
        TextView articleName;
        TextView articlePrice;
        ImageView discountImage;
        TextView municipality;
        TextView currency;
        RelativeLayout backGrounContainer;
        ImageView topInCategory;
        TextView textViewFreeDeliveryGrid;
    }
}
