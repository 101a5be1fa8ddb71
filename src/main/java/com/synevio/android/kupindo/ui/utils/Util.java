/*
 * Static helpers for screen setup. They lock portrait orientation unless the app's boolean
 * resources mark the device as a seven-inch or ten-inch tablet, and they size views as fractions
 * of the window's visible display frame. Which flag is true depends on which resource qualifiers
 * match the device. Every sizing helper measures through retreiveDisplaySize and truncates the
 * scaled result to an int.
 */
package com.synevio.android.kupindo.ui.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;

import com.synevio.android.kupindo.R;

public class Util {

    @SuppressLint("NewApi")
    private static boolean isSevenInchTablet(Context context){
        return context.getResources().getBoolean(R.bool.isSevenInchTablet);
    }

    @SuppressLint("NewApi")
    private static boolean isTenInchTablet(Context context){
        return context.getResources().getBoolean(R.bool.isTenInchTablet);
    }

    public static void lockScreenIfNotTablet(Activity activity) {
        // Portrait is locked unless the seven-inch or the ten-inch flag is true.
        if (!Util.isSevenInchTablet(activity.getApplicationContext()) && !Util.isTenInchTablet(activity.getApplicationContext())) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The frame is the visible area the window is placed in, taking into account screen
     * decorations above the window, not the raw screen size.
     */
    private static Rect retreiveDisplaySize(Activity activity) {
        Rect rect = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);

        return rect;
    }

    private static void adjustViewSize(Rect rect, View view, float wscale, float hscale) {
        view.setMinimumWidth((int)(rect.width()*wscale));
        view.setMinimumHeight((int)(rect.height()*hscale));
    }

    /**
     * These are minimum sizes, so the view may still grow larger. For a 1080x1920 frame with
     * wscale 0.5 and hscale 0.25, the minimums are 540 by 480.
     */
    public static void adjustViewSize(Activity activity, View view, float wscale, float hscale) {
        Rect rect = retreiveDisplaySize(activity);
        view.setMinimumWidth((int)(rect.width()*wscale));
        view.setMinimumHeight((int)(rect.height()*hscale));
    }

    /**
     * The cast truncates toward zero, so a width of 1080 with scale 0.33 gives 356.4, which
     * returns 356.
     */
    public int getScaledDisplayWidth(Activity activity, float scale) {
        Rect rect = retreiveDisplaySize(activity);
        return (int)(rect.width()*scale);
    }

    private int getScaledDisplayHeight(Activity activity, float scale) {
        Rect rect = retreiveDisplaySize(activity);
        return (int)(rect.height()*scale);
    }
}
