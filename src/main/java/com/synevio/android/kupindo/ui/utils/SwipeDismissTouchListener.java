/*
 * Each row gets its own listener. ACTION_DOWN records where the finger landed; ACTION_MOVE decides
 * once per gesture whether it is a swipe and then follows the finger leftward; ACTION_UP or
 * ACTION_CANCEL settles the row open or closed. The swiping flag carries that decision across the
 * events of one gesture.
 */
package com.synevio.android.kupindo.ui.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Slides a list row to the left under the finger. Past half the width of the view behind it, the
 * row stays open, showing that view (a delete button), and the callbacks are told; otherwise it
 * slides back. A touch that does not move sideways is left to the row's click listeners.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener
{
	public interface DismissCallbacks
	{
		boolean canDismiss(Object token);

		void onDismiss(View view, Object token, Boolean isDismissed);
	}

	private final View				view;
	private final View				behindView;
	private final Object			token;
	private final DismissCallbacks	callbacks;
	private final int				slop;
	private float					downX;
	private boolean					swiping;

	public SwipeDismissTouchListener(View view, View behindView, Object token, DismissCallbacks callbacks)
	{
		this.view = view;
		this.behindView = behindView;
		this.token = token;
		this.callbacks = callbacks;
		slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				swiping = false;
				// Returning false on down lets the row still receive its clicks when no swipe
				// follows.
				return false;
			case MotionEvent.ACTION_MOVE:
				float deltaX = event.getRawX() - downX;
				// The slop and canDismiss checks are tried on every move until a swipe starts, so
				// a row that may not be dismissed never moves.
				if (!swiping && Math.abs(deltaX) > slop && callbacks.canDismiss(token))
				{
					swiping = true;
					// Once sideways movement is confirmed, the parent list is stopped from taking
					// over the gesture as a scroll.
					if (view.getParent() != null)
						view.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (swiping)
					view.setTranslationX(Math.min(0, deltaX));
				return swiping;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!swiping)
					return false;
				swiping = false;
				// Example: a 200 px behind view opens when dragged past 100 px and then rests at
				// -200; with no measured behind view, a 600 px row uses 200.
				float openWidth = behindView != null && behindView.getWidth() > 0 ? behindView.getWidth()
						: view.getWidth() / 3f;
				// A cancel never opens the row; it always slides back to zero.
				boolean open = event.getActionMasked() == MotionEvent.ACTION_UP
						&& -view.getTranslationX() > openWidth / 2;
				view.setTranslationX(open ? -openWidth : 0);
				if (open)
					callbacks.onDismiss(view, token, true);
				return true;
			default:
				return false;
		}
	}
}
