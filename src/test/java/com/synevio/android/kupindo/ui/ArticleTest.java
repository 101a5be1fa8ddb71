/*
 * Tests the article screen: details and the image gallery, adding to a wish list logged in and
 * logged out, and asking the seller, either directly or after logging in from the article.
 * `article()` opens an article by id and waits for its price view before returning, and the other
 * tests build on it. `ask()` and `lastReceived()` are shared with other tests: the first fills in
 * and sends the message form, and the second reads a member's newest received message to check
 * what arrived.
 */
package com.synevio.android.kupindo.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.synevio.android.kupindo.AppTestBase;
import com.synevio.android.kupindo.Kupindo;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.message.Message;
import com.synevio.android.kupindo.common.data.wishlist.WishList;
import com.synevio.android.kupindo.rest.KupindoRestUtil;
import com.synevio.android.kupindo.utils.NavigationEnumUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

public class ArticleTest extends AppTestBase
{
	/**
	 * The id goes in as a `long` extra. Callers passing int literals are widened by the parameter
	 * type, which is why the recreation test writes `4L` when it builds the intent itself.
	 */
	static ArticleFragmentActivity article(long id)
	{
		Intent intent = new Intent(Kupindo.getContext(), ArticleFragmentActivity.class);
		intent.putExtra("articleId", id);
		ArticleFragmentActivity activity = launch(ArticleFragmentActivity.class, intent);
		// The price view is the sign that the details have loaded. Every caller relies on this
		// wait before reading or clicking the screen.
		waitUntil(() -> activity.findViewById(R.id.article_price_text) != null);
		return activity;
	}

	static String shown(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowTheArticleAndSellerAndTheGalleryOpensOnItsImages() throws Exception
	{
		// Uses the app's token rather than a member's, so the details load without logging in.
		useAppToken();
		ArticleFragmentActivity activity = article(1);
		assertEquals("Samsung Galaxy S10", shown(activity, R.id.article_title_text));
		assertTrue(shown(activity, R.id.article_price_text).startsWith("25"));
		assertTrue(shown(activity, R.id.article_seller_text).contains("pera"));
		// The pager's page count equals the article's image count, 2, which the gallery intent
		// later carries too.
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.article_view_pager)).getAdapter().getCount());

		click(activity.getWindow().getDecorView(), R.id.article_description_container);
		waitUntil(() -> activity.findViewById(R.id.articleThumbImage) != null);
		assertTrue(shown(activity, R.id.descriptionValue).contains("128 GB"));
		click(activity.getWindow().getDecorView(), R.id.articleThumbImage);
		Intent gallery = nextStarted(activity);
		assertEquals(2, gallery.getStringArrayListExtra("images").size());
		// The gallery's content has a `ViewPager` as its first child, which is expected to hold
		// the same 2 images.
		ViewPager pager = (ViewPager) ((ViewGroup) follow(gallery).findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
	}

	@Test
	public void addToPublicWishlistAsksTypeAndSaves() throws Exception
	{
		logIn("mika", "mika123");
		ArticleFragmentActivity activity = article(3);
		click(activity.getWindow().getDecorView(), R.id.footerBtnAddWish);
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_items_list);
		// The first row of the type list chooses the public wish list, as the saved message and
		// the type-1 list check below confirm.
		types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
		clickInDialog(R.id.confirmation_dialog_positive_button);
		waitUntil(() -> text(R.string.article_saved_in_public_wishlist).equals(dialogMessage()));

		WishList wishes = asMember("mika", "mika123", WishList.class, () -> KupindoRestUtil.callForWishList("mika", 1));
		// Article ids come back as strings, so "3" is compared and not the number.
		assertTrue(wishes.getArticle().stream().anyMatch(a -> a.getArticleId().equals("3")));
	}

	@Test
	public void addToWishlistLoggedOutAsksToLogIn() throws Exception
	{
		useAppToken();
		ArticleFragmentActivity activity = article(3);
		click(activity.getWindow().getDecorView(), R.id.footerBtnAddWish);
		// When logged out, the button starts the login for a result under the `ADD_TO_WISHLIST`
		// request code rather than saving anything.
		assertEquals(NavigationEnumUtil.ADD_TO_WISHLIST.getRequestType(), shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	/** Writes the question on the message screen and sends it. */
	static void ask(MessageDetailsFragmentActivity screen, String title, String content)
	{
		waitUntil(() -> screen.findViewById(R.id.sendMessageButton) != null);
		((EditText) screen.findViewById(R.id.answerMessageEditText)).setText(content);
		// The first send has content but no title and must be refused with the title prompt. This
		// checks that validation runs before anything is sent.
		click(screen.getWindow().getDecorView(), R.id.sendMessageButton);
		assertEquals(text(R.string.please_enter_message_title), dialogMessage());
		((EditText) screen.findViewById(R.id.answerTitleEditText)).setText(title);
		((EditText) screen.findViewById(R.id.answerMessageEditText)).setText(content);
		click(screen.getWindow().getDecorView(), R.id.sendMessageButton);
		// The success message is waited for before returning, so the caller's server checks see
		// the sent message.
		waitUntil(() -> text(R.string.message_succesefully_sent).equals(dialogMessage()));
	}

	static Message lastReceived(String userName, String password) throws Exception
	{
		// Treats the first entry of box 1 as the latest message received.
		return MessagesTest.box(userName, password, 1).getMessage().get(0);
	}

	@Test
	public void askTheSellerSendsTheQuestionAboutTheArticle() throws Exception
	{
		logIn("mika", "mika123");
		ArticleFragmentActivity activity = article(1);
		click(activity.getWindow().getDecorView(), R.id.footerBtnAsk);
		ask((MessageDetailsFragmentActivity) follow(nextStarted(activity)), "Boja", "Da li ima bele boje?");

		Message question = lastReceived("pera", "pera123");
		assertEquals("Boja", question.getTitle());
		assertEquals("mika", question.getSender());
		// The question carries the id of the article it was asked from.
		assertEquals("1", question.getArticleId());
	}

	@Test
	public void askTheSellerAfterLoggingInFromTheArticle() throws Exception
	{
		useAppToken();
		Intent intent = new Intent(Kupindo.getContext(), ArticleFragmentActivity.class);
		intent.putExtra("articleId", 4L);
		// Built with a controller rather than `launch` so the screen can be recreated later.
		ActivityController<ArticleFragmentActivity> controller = Robolectric.buildActivity(ArticleFragmentActivity.class, intent).setup();
		waitUntil(() -> controller.get().findViewById(R.id.footerBtnAsk) != null);
		click(controller.get().getWindow().getDecorView(), R.id.footerBtnAsk);
		// The login intent is kept so its result can be delivered to the recreated screen.
		Intent login = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		// The login happens only after the article screen has sent its user to the login screen.
		logIn("zika", "zika123");
		ArticleFragmentActivity activity;
		// The screen is recreated while the login is open; the stand-in holds back the new
		// screen's own article request until the login result has come back.
		synchronized (server)
		{
			controller.recreate();
			activity = controller.get();
			shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
		}
		// Once the result arrives, the screen goes straight on to the message screen, continuing
		// the question the user began before logging in.
		ask((MessageDetailsFragmentActivity) follow(nextStarted(activity)), "Cena", "Može li 40000?");

		Message question = lastReceived("pera", "pera123");
		assertEquals("Cena", question.getTitle());
		assertEquals("zika", question.getSender());
		assertEquals("4", question.getArticleId());
	}
}
