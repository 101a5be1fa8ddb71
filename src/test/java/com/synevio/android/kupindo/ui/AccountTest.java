/*
 * Drives the signed-in member's account screens through the UI: the counters summary, the wish
 * lists, the bought and sold lists, rating a seller and another member's page. The helpers at the
 * top read text views and reach the list behind `R.id.LVwishlist`, removing the pull-to-refresh
 * and header wrappers so that positions and counts refer to data rows only. Each test clicks views
 * and dialog buttons and waits on conditions over that list. It then checks the server's state
 * with REST calls made as a given member. Several tests change data by moving, deleting, buying or
 * rating, so the counts asserted later in a test depend on its earlier steps.
 */
package com.synevio.android.kupindo.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synevio.android.kupindo.AppTestBase;
import com.synevio.android.kupindo.Kupindo;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.article.buy.BuyResponse;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.common.data.wishlist.WishList;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.KupindoRestUtil;
import com.synevio.android.kupindo.ui.utils.DialogUtil;

import org.junit.Test;

/** My Kupindo, wish lists, bought and sold items, ratings and member pages. */
public class AccountTest extends AppTestBase
{
	/**
	 * Throws `ClassCastException` if the view is not a `TextView`, and `NullPointerException` if
	 * no view has that id.
	 */
	static String shown(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The same id can be a `PullToRefreshListView` that wraps the real `ListView`, or a plain
	 * `ListView`. Returning the inner view lets the same adapter and `getView` calls serve the
	 * wish lists, the bought and sold lists and a member's wish list.
	 */
	static ListView listView(Activity activity)
	{
		View list = activity.findViewById(R.id.LVwishlist);
		return list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
	}

	/**
	 * A `ListView` with header views wraps its adapter in a `HeaderViewListAdapter`, whose
	 * positions and count include the headers. Unwrapping it makes position 0 the first data row.
	 * The result is null until an adapter is set.
	 */
	static ListAdapter rows(Activity activity)
	{
		ListAdapter adapter = listView(activity).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/**
	 * Builds a new row view from the adapter, with no view to recycle, so a test can find and
	 * click the row's buttons without the list having been laid out.
	 */
	static View row(Activity activity, int position)
	{
		return rows(activity).getView(position, null, listView(activity));
	}

	/**
	 * Returns -1 while no adapter is attached, so a wait such as `count(...) == 1` stays false
	 * until the list has loaded instead of throwing.
	 */
	static int count(Activity activity)
	{
		ListAdapter adapter = rows(activity);
		return adapter == null ? -1 : adapter.getCount();
	}

	@Test
	public void myKupindoShowsCountersAndEachOpensItsScreen() throws Exception
	{
		logIn("pera", "pera123");
		MyKupindoActivity activity = launch(MyKupindoActivity.class);
		// Waits for the message counter to fill before reading all four counters.
		waitUntil(() -> shown(activity, R.id.textviewMessageNumber).length() > 0);
		assertEquals("2", shown(activity, R.id.textviewMessageNumber));
		assertEquals("2", shown(activity, R.id.textviewWishlistNumber));
		assertEquals("1", shown(activity, R.id.textviewWhatIBoughtNumber));
		assertEquals("1", shown(activity, R.id.textviewWhatISoldNumber));

		View root = activity.getWindow().getDecorView();
		click(root, R.id.linearlayoutMessage);
		assertEquals(MessagingActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		click(root, R.id.linearlayoutWishlist);
		assertEquals(WishlistFragmentActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		// The sold and the bought entries both lead to a screen chosen by the purchased flag in
		// `Preferences`. The flag is therefore asserted false after the sold click and true after
		// the bought click, and the bought click's intent is only consumed.
		click(root, R.id.linearlayoutWhatISold);
		assertEquals(PurchasedAndSoldArticleFragmentActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertFalse(Preferences.getIsPurchasedClicked());
		click(root, R.id.linearlayoutWhatIBought);
		nextStarted(activity);
		assertTrue(Preferences.getIsPurchasedClicked());
	}

	@Test
	public void wishListsShowPrivatePublicFollowedAndAFollowedMembersList() throws Exception
	{
		logIn("pera", "pera123");
		WishlistFragmentActivity activity = launch(WishlistFragmentActivity.class);
		// The first tab starts with one article. The public tab also shows one, and the followed
		// tab shows two entries.
		waitUntil(() -> count(activity) == 1);
		click(activity.getWindow().getDecorView(), R.id.radioPublic);
		waitUntil(() -> count(activity) == 1 && ((com.synevio.android.kupindo.common.data.wishlist.Article) rows(activity).getItem(0))
				.getArticleName().equals("Na Drini ćuprija"));
		click(activity.getWindow().getDecorView(), R.id.radioFollowed);
		waitUntil(() -> count(activity) == 2);

		// This step casts the view straight to `ListView`, unlike `listView()`, so it relies on
		// the followed tab's view being a plain list.
		ListView followed = (ListView) activity.findViewById(R.id.LVwishlist);
		// Clicking the first followed entry replaces the list with that entry's articles: one
		// article, whose name is checked.
		followed.performItemClick(followed.getAdapter().getView(0, null, followed), 0, 0);
		waitUntil(() -> count(activity) == 1 && ((com.synevio.android.kupindo.common.data.wishlist.Article) rows(activity).getItem(0))
				.getArticleName().startsWith("Laptop"));
	}

	/**
	 * Type 1 is the public list, as the move test shows: after an article is moved "to public",
	 * type 1 grows and type 0 shrinks.
	 */
	static WishList list(int type) throws Exception
	{
		return asMember("pera", "pera123", WishList.class, () -> KupindoRestUtil.callForWishList("pera", type));
	}

	@Test
	public void moveBetweenWishListsAndDelete() throws Exception
	{
		logIn("pera", "pera123");
		WishlistFragmentActivity activity = launch(WishlistFragmentActivity.class);
		// Worked counts: the first list holds 1 and the public list 1. After the move the first
		// holds 0 and the public list 2, and after one delete the public list holds 1.
		waitUntil(() -> count(activity) == 1);
		row(activity, 0).findViewById(R.id.forwardToOtherWishlist).performClick();
		clickInDialog(R.id.confirmation_dialog_positive_button);
		waitUntil(() -> text(R.string.moved_to_public_wishlist).equals(dialogMessage()));
		assertEquals(0, list(0).getArticle().size());
		assertEquals(2, list(1).getArticle().size());

		// A second screen is launched so that the public tab loads the list as it stands after the
		// move.
		WishlistFragmentActivity again = launch(WishlistFragmentActivity.class);
		click(again.getWindow().getDecorView(), R.id.radioPublic);
		waitUntil(() -> count(again) == 2);
		row(again, 0).findViewById(R.id.removeWishlistEntry).performClick();
		clickInDialog(R.id.confirmation_dialog_positive_button);
		waitUntil(() -> text(R.string.wishlist_item_deleted).equals(dialogMessage()));
		assertEquals(1, list(1).getArticle().size());
	}

	@Test
	public void sharingThePublicWishListSendsItsAddress() throws Exception
	{
		logIn("pera", "pera123");
		WishlistFragmentActivity share = launch(WishlistFragmentActivity.class);
		click(share.getWindow().getDecorView(), R.id.radioPublic);
		// Waits until the progress dialog has closed as well as until the list has loaded, so the
		// share button is pressed once loading is done.
		waitUntil(() -> count(share) == 1 && !DialogUtil.isProgressDialogShowing());
		click(share.getWindow().getDecorView(), R.id.sharePublicWishlistButton);
		// The started intent is a chooser, and the actual send intent travels inside it as
		// `EXTRA_INTENT`.
		Intent chooser = nextStarted(share);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/ListaZelja/pera"));
	}

	@Test
	public void rateTheSellerFromTheBoughtListAndTheRatingShowsOnTheirPage() throws Exception
	{
		logIn("laza", "laza123");
		// The purchase is made over REST as the buyer, so the bought list has one row to rate. Its
		// arguments are used as they stand.
		BuyResponse bought = asMember("laza", "laza123", BuyResponse.class,
				() -> KupindoRestUtil.callForArticleBuy(17, 102, 96, 1701L, 1));
		assertNull(bought.getError());
		// Setting the purchased flag before launching makes the screen show the bought list rather
		// than the sold one.
		Preferences.putIsPurchasedClicked(true);
		PurchasedAndSoldArticleFragmentActivity activity = launch(PurchasedAndSoldArticleFragmentActivity.class);
		waitUntil(() -> count(activity) == 1);
		// On a bought row this button opens the rating screen. On a sold row the same id asks to
		// delete the entry, as the next test shows.
		row(activity, 0).findViewById(R.id.buttonRateKupindoMember).performClick();
		RateUserFragmentActivity rate = (RateUserFragmentActivity) follow(nextStarted(activity));
		waitUntil(() -> rate.findViewById(R.id.rate_negative_button) != null);
		click(rate.getWindow().getDecorView(), R.id.rate_negative_button);
		// The first negative rating is sent without a comment and must be refused with the prompt
		// to enter one.
		clickInDialog(R.id.confirmation_dialog_positive_button);
		assertEquals(text(R.string.please_enter_message_content_for_rate_user), dialogMessage());

		((EditText) rate.findViewById(R.id.rate_user_comment_EditText)).setText("Prostirka je bila oštećena.");
		click(rate.getWindow().getDecorView(), R.id.rate_negative_button);
		clickInDialog(R.id.confirmation_dialog_positive_button);
		waitUntil(() -> text(R.string.user_rated_sucessufull).equals(dialogMessage()));

		Intent intent = new Intent(Kupindo.getContext(), UserDetailsFragmentActivity.class);
		intent.putExtra("userName", "mika");
		UserDetailsFragmentActivity member = launch(UserDetailsFragmentActivity.class, intent);
		ListView ratings = (ListView) member.findViewById(R.id.userDetailsList);
		// The member page lists 3 rows, and 2 remain once only negative ratings are shown.
		// Position 0 holds the member's details, as the member-page test reads them there, so
		// position 1 is the first rating.
		waitUntil(() -> ratings.getAdapter() != null && ratings.getAdapter().getCount() == 3);
		member.showOnlyNegativeRatings(null);
		waitUntil(() -> ratings.getAdapter().getCount() == 2);
		View rating = ratings.getAdapter().getView(1, null, ratings);
		// The comment label may carry text before the comment, hence `endsWith`.
		assertTrue(((TextView) rating.findViewById(R.id.commentLabelText)).getText().toString().endsWith("Prostirka je bila oštećena."));
	}

	@Test
	public void soldListDeletesAnEntryAndTheBoughtItemOpensWithItsDescription() throws Exception
	{
		logIn("pera", "pera123");
		// With the flag false the screen shows the sold list.
		Preferences.putIsPurchasedClicked(false);
		PurchasedAndSoldArticleFragmentActivity sold = launch(PurchasedAndSoldArticleFragmentActivity.class);
		waitUntil(() -> count(sold) == 1);
		row(sold, 0).findViewById(R.id.buttonRateKupindoMember).performClick();
		clickInDialog(R.id.confirmation_dialog_positive_button);
		waitUntil(() -> text(R.string.deleted_item_from_sold_list).equals(dialogMessage()));
		// Confirms on the server that the sold list is now empty after the delete.
		assertEquals(0, asMember("pera", "pera123", com.synevio.android.kupindo.common.data.article.sold.ArticleSoldList.class,
				() -> KupindoRestUtil.callForArticleSoldList(20, 1, 1)).getArticlePurchased().size());

		Preferences.putIsPurchasedClicked(true);
		PurchasedAndSoldArticleFragmentActivity bought = launch(PurchasedAndSoldArticleFragmentActivity.class);
		waitUntil(() -> count(bought) == 1);
		// The bought row's date label is compared exactly, so any change to its date format breaks
		// this check.
		assertEquals("01.12.2026 21:40",
				((TextView) row(bought, 0).findViewById(R.id.textviewDateChangebleWhatIBoughtItem)).getText().toString());
		// Tapping the row's container opens the detail screen, and tapping the description
		// container there shows the description text.
		row(bought, 0).findViewById(R.id.relativelayoutPurchasedAndSoldContainer).performClick();
		ArticlePurchasedAndndSoldDetailFragmentActivity detail = (ArticlePurchasedAndndSoldDetailFragmentActivity) follow(nextStarted(bought));
		waitUntil(() -> detail.findViewById(R.id.article_title_text_pas) != null);
		assertEquals("Na Drini ćuprija", shown(detail, R.id.article_title_text_pas));
		click(detail.getWindow().getDecorView(), R.id.article_description_container_pas);
		waitUntil(() -> detail.findViewById(R.id.descriptionValue) != null);
		assertTrue(shown(detail, R.id.descriptionValue).startsWith("Ivo Andrić"));
	}

	@Test
	public void memberPageFiltersRatingsAndOpensItemsWishListAndQuestion() throws Exception
	{
		logIn("laza", "laza123");
		Intent intent = new Intent(Kupindo.getContext(), UserDetailsFragmentActivity.class);
		intent.putExtra("userName", "pera");
		UserDetailsFragmentActivity member = launch(UserDetailsFragmentActivity.class, intent);
		ListView ratings = (ListView) member.findViewById(R.id.userDetailsList);
		// 3 rows for all ratings and 2 with only positive ones. Position 0 is the header with the
		// member's details.
		waitUntil(() -> ratings.getAdapter() != null && ratings.getAdapter().getCount() == 3);
		member.showOnlyPositiveRatings(null);
		waitUntil(() -> ratings.getAdapter().getCount() == 2);

		View title = ratings.getAdapter().getView(0, null, ratings);
		// The expected value keeps its leading space exactly as the view shows it.
		assertEquals(" 01.03.2015 09:15", ((TextView) title.findViewById(R.id.userMemberSinceValueText)).getText().toString());
		member.titleLayouButtonClicked(title.findViewById(R.id.userItemsButton));
		Intent items = shadowOf(member).getNextStartedActivity();
		// The items button starts a search whose filter bundle has the seller set to the member
		// whose page this is.
		assertEquals("pera", ((FilterSearchBundle) items.getSerializableExtra(ResultsFragmentActivity.ARG_FILER_SEARCH)).getSeller());
		member.titleLayouButtonClicked(title.findViewById(R.id.userQuestionButton));
		Intent question = shadowOf(member).getNextStartedActivity();
		// `receiverId` defaults to 0 here, so a missing extra fails the check.
		assertEquals(1, question.getIntExtra("receiverId", 0));
		ArticleTest.ask((MessageDetailsFragmentActivity) follow(question), "Saradnja", "Imate li još knjiga?");
		// A question sent from a member page is tied to no article, so the server records the
		// article id "0".
		assertEquals("0", ArticleTest.lastReceived("pera", "pera123").getArticleId());
		member.titleLayouButtonClicked(title.findViewById(R.id.userBuyMeButton));
		// The buy-me button shows the member's wish list in this same activity under
		// `R.id.LVwishlist`, so `count()` works on it.
		waitUntil(() -> member.findViewById(R.id.LVwishlist) != null && count(member) == 1);
	}
}
