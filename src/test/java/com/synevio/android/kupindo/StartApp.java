/*
 * Follows the app's start screens under Robolectric with native graphics. It launches
 * StartUpActivity, keeps launching whatever each screen starts within two seconds, and clicks the
 * agree button when the terms screen stays. It then lets pending work finish, prints the visible
 * texts of the last screen and draws that screen into a PNG file.
 */
package com.synevio.android.kupindo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synevio.android.kupindo.ui.ApplicationTermsOfUseActivity;
import com.synevio.android.kupindo.ui.StartUpActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stand-in server, launches StartUpActivity under
 * Robolectric, follows the screens it opens until one stays (agreeing to the terms on a first
 * start, as the user would), prints that screen and saves it as target/start-screen.png. Left out
 * of the test run; README's command runs it alone.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase
{
	@Test
	public void start() throws Exception
	{
		Activity screen = launch(StartUpActivity.class);
		for (Intent next; (next = following(screen)) != null;)
		{
			screen = follow(next);
			// following is called again here, so a terms screen that moves on by itself is never
			// clicked; after the click, the loop's own call picks up the screen it starts.
			if (screen instanceof ApplicationTermsOfUseActivity && following(screen) == null)
			{
				System.out.println("Terms of use shown; agreeing.");
				screen.findViewById(R.id.termsOfUseAgreeButton).performClick();
			}
		}
		// A condition that already holds makes waitUntil idle the main looper once for 50 ms. The
		// sleep in between lets worker threads finish and post results for the second idle.
		waitUntil(() -> true);
		Thread.sleep(1500);
		waitUntil(() -> true);
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " - " + screen.getTitle());
		print(root);
		// Each size is at least 1 because createBitmap rejects a zero width or height, which a
		// view that was never laid out would have.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start-screen.png");
	}

	/** The screen the activity opens within two seconds, or null when it stays. */
	private static Intent following(Activity activity)
	{
		long end = System.currentTimeMillis() + 2000;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < end)
		{
			// Each round lets posted work run first, so a screen started by a delayed message is
			// still caught within the two seconds.
			waitUntil(() -> true);
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	private static void print(View view)
	{
		// An invisible view's whole subtree is skipped, and only text views with some text are
		// printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
