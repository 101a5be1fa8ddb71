/*
 * Applies Roboto typefaces to every TextView under a root view by walking the view tree. Each
 * method casts the view to ViewGroup and recurses into its children. A ClassCastException marks a
 * leaf, which is then cast to TextView and styled; leaves of any other type are skipped. Typefaces
 * are loaded from assets again on every recursive call, so once per visited view, and TextView
 * subclasses such as Button are styled too.
 */
package com.synevio.android.kupindo.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synevio.android.kupindo.R;

/**
 * A util class created for changing
 * typeface to all widgets that supports setTypeface method.
 */
public class TypographyUtil {

    public static final String ROBOTO_REGULAR = "fonts/Roboto-Regular.ttf";
    public static final String ROBOTO_LIGHT = "fonts/Roboto-Light.ttf";
    public static final String ROBOTO_BOLD = "fonts/Roboto-Bold.ttf";
    public static final String ROBOTO_MEDIUM = "fonts/Roboto-Medium.ttf";
    public static final String ROBOTO_THIN = "fonts/Roboto-Thin.ttf";
    public static final String MYRIAD_CONDENSED = "fonts/Myriad_Pro-Condensed.otf";



    /**
     * TextViews whose direct parent is one of the three terms-of-use containers in the given
     * activity get Roboto Regular. The agree and cancel buttons among them are switched to Roboto
     * Medium and the manuf_purple_value_color color. Every other TextView gets Roboto Thin.
     * Parents are compared with views looked up in the activity, so if an id is not found there,
     * no TextView matches it.
     */
    public static void setRobotoToTermsOfUseTitle(Activity ctx, View rootView) {

        // All three typefaces are created on each call, even for views that use none of them.
        Typeface roboto_thin = Typeface.createFromAsset(ctx.getAssets(),ROBOTO_THIN);
        Typeface roboto_regular = Typeface.createFromAsset(ctx.getAssets(),ROBOTO_REGULAR);
        Typeface roboto_medium = Typeface.createFromAsset(ctx.getAssets(),ROBOTO_MEDIUM);

        ViewGroup tmpViewGroup;
        try {
            tmpViewGroup = (ViewGroup) rootView;
            for (int i = 0; i < tmpViewGroup.getChildCount(); i++) {
                setRobotoToTermsOfUseTitle(ctx, tmpViewGroup.getChildAt(i));
            }
        } catch (ClassCastException e) {
            try {
                TextView tmpTextView = (TextView) rootView;

                if (tmpTextView.getParent().equals(ctx.findViewById(R.id.attou_container)) || tmpTextView.getParent().equals(ctx.findViewById(R.id.attou_paragraphs))
                        || tmpTextView.getParent().equals(ctx.findViewById(R.id.termsOfUseButtonsContainer))) {
                    tmpTextView.setTypeface(roboto_regular);
                    if (tmpTextView.getId() == R.id.termsOfUseAgreeButton || tmpTextView.getId() == R.id.termsOfUseCancelButton) {
                        tmpTextView.setTypeface(roboto_medium);
                        tmpTextView.setTextColor(ctx.getResources().getColor(R.color.manuf_purple_value_color));
                    }

                } else {
                    tmpTextView.setTypeface(roboto_thin);
                }

            } catch (ClassCastException exc) {
                /* View is not a TextView. */
            }
        }
    }

    /**
     * Sets Roboto Thin on every TextView in the tree, with no exceptions by parent or id.
     */
    public static void setRobotoToABS(Context ctx, View rootView) {

        final Typeface typeface = Typeface.createFromAsset(ctx.getAssets(),ROBOTO_THIN);




        ViewGroup tmpViewGroup;
        try {
            tmpViewGroup = (ViewGroup) rootView;
            for (int i = 0; i < tmpViewGroup.getChildCount(); i++) {
                setRobotoToABS(ctx, tmpViewGroup.getChildAt(i));
            }
        } catch (ClassCastException e) {
            try {
                TextView tmpTextView = (TextView) rootView;
                tmpTextView.setTypeface(typeface);
            } catch (ClassCastException exc) {
                /* View is not a TextView. */
            }

        }
    }


    /**
     * Same walk as setRobotoToABS, but with Roboto Medium.
     */
    public static void setRobotoToABSSignIn(Context ctx, View rootView) {


        final Typeface typeface = Typeface.createFromAsset(ctx.getAssets(),ROBOTO_MEDIUM);

        ViewGroup tmpViewGroup;
        try {
            tmpViewGroup = (ViewGroup) rootView;
            for (int i = 0; i < tmpViewGroup.getChildCount(); i++) {
                setRobotoToABSSignIn(ctx, tmpViewGroup.getChildAt(i));
            }
        } catch (ClassCastException e) {
            try {
                TextView tmpTextView = (TextView) rootView;
                tmpTextView.setTypeface(typeface);
            } catch (ClassCastException exc) {
                /* View is not a TextView. */
            }

        }
    }

    /**
     * Same walk, with Roboto Light on every TextView.
     */
    public static void setRobotoLightTypeface(Context ctx, View rootView) {

        final Typeface typeface = Typeface.createFromAsset(ctx.getAssets(),ROBOTO_LIGHT);

        ViewGroup tmpViewGroup;
        try {
            tmpViewGroup = (ViewGroup) rootView;
            for (int i = 0; i < tmpViewGroup.getChildCount(); i++) {
                setRobotoLightTypeface(ctx, tmpViewGroup.getChildAt(i));
            }
        } catch (ClassCastException e) {
            try {
                TextView tmpTextView = (TextView) rootView;
                tmpTextView.setTypeface(typeface);
            } catch (ClassCastException exc) {
                /* View is not a TextView. */
            }

        }
    }


}
