/*
 * Shows a small toast with a view's label when the view is long-pressed. The toast sits just above
 * the view, or just below it when the view is near the top of the screen. Each setup overload
 * installs a long-click listener that hands the label text to showCheatSheet, which measures the
 * view on screen and positions the toast; remove clears the listener.
 */
package com.synevio.android.kupindo.ui.utils;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class CheatSheet {
    /**
     * An assumed toast height, used because no toast has been laid out yet; it is scaled by
     * display density, so 48 dp is 96 px at density 2.
     */
    private static final int ESTIMATED_TOAST_HEIGHT_DIPS = 48;

    public static void setup(final View view) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The content description is read at press time, so later changes to it are picked
                // up.
                return showCheatSheet(view, view.getContentDescription());
            }
        });
    }

    public static void setup(final View view, final int textResId) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The string resource is resolved on each long press through the view's own
                // context.
                return showCheatSheet(view, view.getContext().getString(textResId));
            }
        });
    }

    public static void setup(final View view, final CharSequence text) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showCheatSheet(view, text);
            }

        });
    }
    
    public static void remove(View view) {
        view.setOnLongClickListener(null);
    }

    private static boolean showCheatSheet(View view, CharSequence text) {
        // Empty or null text returns false, so the long press is not consumed and other handling
        // can go ahead.
        if (TextUtils.isEmpty(text))
            return false;

        int[] screenPos = new int[2]; // origin is device display
        Rect displayFrame = new Rect(); // includes decorations (e.g. status bar)
        view.getLocationOnScreen(screenPos);
        view.getWindowVisibleDisplayFrame(displayFrame);

        final Context context = view.getContext();
        final int viewWidth = view.getWidth();
        final int viewHeight = view.getHeight();
        final int viewCenterX = screenPos[0] + viewWidth / 2;
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        final int estimatedToastHeight = (int)(ESTIMATED_TOAST_HEIGHT_DIPS * context.getResources().getDisplayMetrics().density);
        
        Toast cheatSheet = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // The toast goes below when the view's top is closer to the screen top than one toast
        // height, for example a top of 50 px with a 96 px estimate.
        boolean showBelow = screenPos[1] < estimatedToastHeight;
        // The X offset moves the centered toast to the view's center: a view at x 900 that is 100
        // wide on a 1080 px screen gives 950 - 540 = 410. Y is measured from the visible frame's
        // top, so a view at y 50, under a 48 px status bar and 100 high, puts the toast's top at
        // 102, which is the view's bottom edge.
        if (showBelow) {
            // Show below
            // Offsets are after decorations (e.g. status bar) are factored in
            cheatSheet.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, viewCenterX - screenWidth / 2, screenPos[1] - displayFrame.top + viewHeight);
        } else {
            // Show above
            // Offsets are after decorations (e.g. status bar) are factored in
            cheatSheet.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, viewCenterX - screenWidth / 2, screenPos[1] - displayFrame.top - estimatedToastHeight);
        }
        cheatSheet.show();
        // Returning true consumes the long press.
        return true;
    }

}
