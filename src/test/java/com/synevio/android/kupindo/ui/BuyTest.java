/*
 * Drives the buy form on the article screen: the payment and shipment spinners, the stock-option
 * and quantity spinners, the confirmation dialog and the server's record of the purchase.
 * `buyScreen` opens the form and returns the window's root view. `choose` selects a spinner row by
 * its text, skipping the hint row, and `custom` reaches the spinners added for each stock field.
 * The tests cover a full purchase, a payment choice that forces the shipment, a stock conflict
 * with another buyer, and buying after logging in.
 */
package com.synevio.android.kupindo.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.synevio.android.kupindo.AppTestBase;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.article.ArticleDetail;
import com.synevio.android.kupindo.common.data.article.buy.BuyResponse;
import com.synevio.android.kupindo.common.data.article.purchased.ArticlePurchasedList;
import com.synevio.android.kupindo.rest.KupindoRestUtil;
import com.synevio.android.kupindo.utils.NavigationEnumUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BuyTest extends AppTestBase
{
	/** Opens the buy screen of the article. */
	static View buyScreen(ArticleFragmentActivity activity)
	{
		// The confirm button is the sign that the form is built. The root view is returned so that
		// every later lookup searches the whole window.
		click(activity.getWindow().getDecorView(), R.id.article_buy_button);
		waitUntil(() -> activity.findViewById(R.id.buyItemConfirmButton) != null);
		return activity.findViewById(R.id.buyItemSpinnersContainer).getRootView();
	}

	/** Picks the spinner's row whose text is given (row 0 is the hint). */
	static void choose(Spinner spinner, String text)
	{
		// Starts at 1 to skip the hint. Items are compared through `String.valueOf`, so any item
		// type whose text matches will do.
		for (int i = 1; i < spinner.getAdapter().getCount(); i++)
			if (text.equals(String.valueOf(spinner.getAdapter().getItem(i))))
			{
				// The first match wins, so a later row with the same text is never chosen.
				spinner.setSelection(i);
				waitUntil(() -> true);
				return;
			}
		// Fails the test if no row has that text rather than leaving the spinner on its hint.
		fail("no row " + text);
	}

	/** The custom spinners: stock fields first, then quantity. */
	static Spinner custom(View screen, int index)
	{
		// `getChildAt` returns null for an index past the last child, so a wrong index ends in a
		// `NullPointerException`.
		return (Spinner) ((ViewGroup) screen.findViewById(R.id.buyItemSpinnersContainer)).getChildAt(index)
				.findViewById(R.id.biCustomSpinner);
	}

	@Test
	public void buyingRecordsThePurchaseLowersStockAndOpensInbox() throws Exception
	{
		logIn("mika", "mika123");
		ArticleFragmentActivity activity = ArticleTest.article(1);
		View screen = buyScreen(activity);
		View confirm = screen.findViewById(R.id.buyItemConfirmButton);
		choose((Spinner) screen.findViewById(R.id.biPaymentSpinner), "Uplata na račun");
		choose((Spinner) screen.findViewById(R.id.biShipmentSpinner), "Pošta");
		// Payment and shipment alone do not enable confirm while a stock option is still unchosen.
		assertFalse("a stock option left unchosen is refused", confirm.isEnabled());

		choose(custom(screen, 0), "Crna");
		// Choosing the stock option and a quantity of 2 enables confirm.
		choose(custom(screen, 1), "2");
		assertTrue(confirm.isEnabled());
		click(screen, R.id.buyItemConfirmButton);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_confirmation_dialog_title)).getText()
				.toString().startsWith("Da li želite da kupite predmet:\n\"Samsung Galaxy S10\"?"));
		clickInDialog(R.id.confirmation_dialog_positive_button);
		Intent inbox = nextStarted(activity);
		assertEquals(MessagingActivity.class.getName(), inbox.getComponent().getClassName());
		// After buying, the messaging screen opens with `goToInbox` set.
		assertTrue(inbox.getBooleanExtra("goToInbox", false));

		ArticlePurchasedList bought = asMember("mika", "mika123", ArticlePurchasedList.class,
				() -> KupindoRestUtil.callForArticlePurchasedList(20, 1, 1));
		assertEquals("1", bought.getArticlePurchased().get(0).getArticleId());
		assertEquals("2", bought.getArticlePurchased().get(0).getQuantity());
		ArticleDetail after = asMember("mika", "mika123", ArticleDetail.class, () -> KupindoRestUtil.callForArticleDetails(1L));
		// The server reports a quantity of "0" for the first stock option after 2 were bought.
		assertEquals("0", after.getStockFieldsOptions().get(0).getQuantity());
	}

	@Test
	public void personalPaymentForcesPersonalPickup() throws Exception
	{
		logIn("mika", "mika123");
		View screen = buyScreen(ArticleTest.article(1));
		choose((Spinner) screen.findViewById(R.id.biPaymentSpinner), "Lično pri preuzimanju");
		// Choosing personal payment moves the shipment spinner to personal pickup on its own.
		assertEquals("Lično preuzimanje", String.valueOf(((Spinner) screen.findViewById(R.id.biShipmentSpinner)).getSelectedItem()));
	}

	@Test
	public void buyingMoreThanIsLeftShowsTheServersWarning() throws Exception
	{
		logIn("mika", "mika123");
		ArticleFragmentActivity activity = ArticleTest.article(2);
		View screen = buyScreen(activity);
		choose((Spinner) screen.findViewById(R.id.biPaymentSpinner), "Uplata na račun");
		choose((Spinner) screen.findViewById(R.id.biShipmentSpinner), "Pošta");
		choose(custom(screen, 0), "1");
		// Another member buys over REST after the form is filled but before it is confirmed, so
		// the stock has already changed when this buyer confirms.
		BuyResponse other = asMember("zika", "zika123", BuyResponse.class,
				() -> KupindoRestUtil.callForArticleBuy(2, 102, 96, 201L, 1));
		assertNull(other.getError());

		click(screen, R.id.buyItemConfirmButton);
		clickInDialog(R.id.confirmation_dialog_positive_button);
		// The warning shown is the server's own text, so this checks that the screen passes on the
		// error message it receives.
		waitUntil(() -> "Nema dovoljno predmeta na stanju.".equals(dialogMessage()));
	}

	@Test
	public void buyingLoggedOutAsksToLogInThenShowsTheBuyScreen() throws Exception
	{
		useAppToken();
		ArticleFragmentActivity activity = ArticleTest.article(1);
		click(activity.getWindow().getDecorView(), R.id.article_buy_button);
		// Runs pending main-thread work so that the login start is recorded before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(NavigationEnumUtil.BUY_BUTTON_REQUEST.getRequestType(), login.requestCode);
		logIn("mika", "mika123");
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		// The test calls `onPostResume` itself after delivering the result, and only then expects
		// the buy form.
		activity.onPostResume();
		waitUntil(() -> activity.findViewById(R.id.buyItemConfirmButton) != null);
	}
}
