/*
 * Robolectric tests of in-app messaging against the test server's fixed mailboxes. Helpers open
 * the messaging screen on the inbox, reach the ArrayAdapter beneath the pull-to-refresh list's
 * header wrapper, build rows from it, and tap a row to open a message once its content has
 * settled. Server state is read back through REST calls made as a chosen member, so each screen
 * action is tied to what the server then stores: read flags, replies, deletions and a seller
 * rating. Every test logs in first and polls until background loads reach exact counts.
 */
package com.synevio.android.kupindo.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synevio.android.kupindo.AppTestBase;
import com.synevio.android.kupindo.Kupindo;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.message.Message;
import com.synevio.android.kupindo.common.data.message.MessageList;
import com.synevio.android.kupindo.common.data.article.purchased.ArticlePurchasedList;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.KupindoRestUtil;
import com.synevio.android.kupindo.ui.utils.DialogUtil;

import java.net.URLDecoder;
import java.util.Map;

import org.junit.Test;

public class MessagesTest extends AppTestBase
{
	static MessagingActivity messaging()
	{
		Intent intent = new Intent(Kupindo.getContext(), MessagingActivity.class);
		// This extra makes the screen open on the inbox tab.
		intent.putExtra("goToInbox", true);
		return launch(MessagingActivity.class, intent);
	}

	static ListView list(Activity activity)
	{
		// The pull-to-refresh view wraps the real ListView, and adapters and rows are read from
		// that inner list.
		return ((PullToRefreshListView) activity.findViewById(R.id.messagesList)).getRefreshableView();
	}

	@SuppressWarnings("unchecked")
	static ArrayAdapter<Message> messages(Activity activity)
	{
		// The unwrapped adapter gives message positions without the header rows, so position 0 is
		// the first message.
		return (ArrayAdapter<Message>) ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
	}

	static View row(Activity activity, int position)
	{
		// Rows are built fresh from the adapter rather than taken from the screen, so any position
		// can be clicked without scrolling.
		return messages(activity).getView(position, null, list(activity));
	}

	static MessageList box(String user, String password, int sent) throws Exception
	{
		// Queries the server as the given member, independent of the app's own login. The tests
		// pass 1 as the last argument to check received messages and 2 to check sent ones.
		return asMember(user, password, MessageList.class,
				() -> KupindoRestUtil.callForMessageList(-1, -1, 20, 1, 2, null, null, null, null, sent));
	}

	/** Opens the message of the row, as a tap does. */
	static MessageDetailsFragmentActivity open(Activity list, int position) throws Exception
	{
		// Taps the row's backgroundContainer, the view whose click opens the message.
		row(list, position).findViewById(R.id.backgroundContainer).performClick();
		// nextStarted gives the intent the tap started, and follow yields the details activity
		// that is cast here.
		MessageDetailsFragmentActivity details = (MessageDetailsFragmentActivity) follow(nextStarted(list));
		// The details screen is ready only when its content WebView exists and the progress dialog
		// is gone.
		waitUntil(() -> details.findViewById(R.id.msgContentWeb) != null && !DialogUtil.isProgressDialogShowing());
		return details;
	}

	@Test
	public void inboxAndSentTabsListMessagesAndDeleteOneFromTheList() throws Exception
	{
		logIn("pera", "pera123");
		MessagingActivity activity = messaging();
		// The fixture inbox holds four messages at the start of each test.
		waitUntil(() -> messages(activity).getCount() == 4);
		assertEquals("Pozdrav", messages(activity).getItem(0).getTitle());

		click(activity.getWindow().getDecorView(), R.id.sentMsgsRadioButton);
		// Waiting for a reply title as well as the count confirms that the rows now come from the
		// sent box.
		waitUntil(() -> messages(activity).getCount() == 2 && messages(activity).getItem(0).getTitle().startsWith("Re:"));
		row(activity, 0).findViewById(R.id.removeText).performClick();
		clickInDialog(R.id.confirmation_dialog_positive_button);
		// After the deletion, the messaging screen starts itself again to reload the list.
		assertEquals(MessagingActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		// The server is checked directly, and one of the two sent messages is left.
		assertEquals(1, box("pera", "pera123", 2).getMessage().size());
	}

	@Test
	public void readingMarksReadAndTheReplyReachesTheSender() throws Exception
	{
		logIn("pera", "pera123");
		MessagingActivity inbox = messaging();
		waitUntil(() -> messages(inbox).getCount() == 4);
		MessageDetailsFragmentActivity details = open(inbox, 1);
		assertEquals("Laptop", ((android.widget.TextView) details.findViewById(R.id.messageTitleTextView)).getText().toString());
		// Marking as read happens in the background, so the server is polled until the second
		// received message carries "1"; the checked exception is rethrown unchecked to fit the
		// lambda.
		waitUntil(() -> {
			try
			{
				return "1".equals(box("pera", "pera123", 1).getMessage().get(1).getIsRead());
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});

		((EditText) details.findViewById(R.id.answerMessageEditText)).setText("Može 40000.");
		((EditText) details.findViewById(R.id.answerTitleEditText)).setText("Re: Laptop");
		click(details.getWindow().getDecorView(), R.id.sendMessageButton);
		waitUntil(() -> text(R.string.message_succesefully_sent).equals(dialogMessage()));
		// The other member's newest received message must be this reply, carrying its title and
		// the reader as sender.
		Message reply = box("zika", "zika123", 1).getMessage().get(0);
		assertEquals("Re: Laptop", reply.getTitle());
		assertEquals("pera", reply.getSender());
	}

	@Test
	public void aPhoneNumberEndingTheMessageIsLinkedWhole() throws Exception
	{
		logIn("pera", "pera123");
		// Another member sends a message ending in a bare number, which becomes the fifth inbox
		// entry and appears at the top.
		asMember("mika", "mika123", Map.class, () -> KupindoRestUtil.callForMessageSend(1, "Telefon", "Pozovite 381641234567", null, 1L));
		MessagingActivity inbox = messaging();
		waitUntil(() -> messages(inbox).getCount() == 5);
		WebView content = (WebView) open(inbox, 0).findViewById(R.id.msgContentWeb);
		// The content is loaded as URL-encoded data and is decoded before searching; the closing
		// quote right after the last digit shows that the whole number sits in one tel: link.
		assertTrue(URLDecoder.decode(shadowOf(content).getLastLoadData().data, "UTF-8").contains("tel:381641234567\""));
	}

	@Test
	public void pullingDownAtTheTopOfTheInboxShowsANewMessage() throws Exception
	{
		logIn("pera", "pera123");
		MessagingActivity inbox = messaging();
		waitUntil(() -> messages(inbox).getCount() == 4);
		// The message arrives after the list has loaded, so only a refresh can bring it in.
		asMember("mika", "mika123", Map.class, () -> KupindoRestUtil.callForMessageSend(1, "Novo", "Ima li još?", null, 1L));
		PullToRefreshListView pulled = (PullToRefreshListView) inbox.findViewById(R.id.messagesList);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pulled.getCurrentMode());
		// The received-messages fragment's refresh listener is called directly, as a finished pull
		// from the top would call it.
		for (Fragment f : inbox.getSupportFragmentManager().getFragments())
			if (f instanceof MessagesReceivedFragment)
				((MessagesReceivedFragment) f).onRefresh(pulled);
		waitUntil(() -> messages(inbox).getCount() == 5 && messages(inbox).getItem(0).getTitle().equals("Novo"));
	}

	@Test
	public void deletingFromTheMessageScreenRemovesIt() throws Exception
	{
		logIn("pera", "pera123");
		MessagingActivity inbox = messaging();
		waitUntil(() -> messages(inbox).getCount() == 4);
		MessageDetailsFragmentActivity details = open(inbox, 0);
		assertNotEquals("a message without an article opens", text(R.string.error_acquired), dialogMessage());
		click(details.getWindow().getDecorView(), R.id.deleteMessageButton);
		clickInDialog(R.id.confirmation_dialog_positive_button);
		waitUntil(details::isFinishing);
		// Three of the four received messages remain on the server.
		assertEquals(3, box("pera", "pera123", 1).getMessage().size());
	}

	@Test
	public void linksInAMessageOpenMemberArticleBoughtItemAndRateTheSeller() throws Exception
	{
		logIn("pera", "pera123");
		MessagingActivity inbox = messaging();
		waitUntil(() -> messages(inbox).getCount() == 4);
		MessageDetailsFragmentActivity details = open(inbox, 3);
		WebView content = (WebView) details.findViewById(R.id.msgContentWeb);
		// Member names in the message body are rendered as links to the member's page.
		assertTrue(URLDecoder.decode(shadowOf(content).getLastLoadData().data, "UTF-8")
				.contains("<a href=\"http://www.kupindo.com/Clan/mika\">mika</a>"));

		// Each kind of link is intercepted and opens an in-app screen with a value taken from the
		// path: the member name, 7 from the article segment before the underscore, and 2 from the
		// purchased-item path.
		follow("http://www.kupindo.com/Clan/mika", content);
		assertEquals("mika", shadowOf(details).getNextStartedActivity().getStringExtra("userName"));
		follow("http://www.kupindo.com/Knjige/7_Na-Drini-cuprija", content);
		assertEquals(7L, shadowOf(details).getNextStartedActivity().getLongExtra("articleId", 0));
		follow("http://www.kupindo.com/KupljenPredmet/2", content);
		assertEquals(2, shadowOf(details).getNextStartedActivity().getIntExtra("articlePurchasedAndSoldId", 0));

		// A "what I sold" visit before must not turn the seller's rating into a buyer's.
		Preferences.putIsPurchasedClicked(false);
		// The rating link opens the rating screen, which is followed and filled in before a
		// positive rating is sent.
		follow("http://www.kupindo.com/MojKupindo/OceniProdavca/2", content);
		RateUserFragmentActivity rate = (RateUserFragmentActivity) follow(nextStarted(details));
		waitUntil(() -> rate.findViewById(R.id.rate_user_comment_EditText) != null);
		((EditText) rate.findViewById(R.id.rate_user_comment_EditText)).setText("Knjiga kao nova.");
		click(rate.getWindow().getDecorView(), R.id.rate_positive_button);
		waitUntil(() -> text(R.string.user_rated_sucessufull).equals(dialogMessage()));
		// Purchase 2, fetched as the rating member, must now show the buyer rating as "1".
		ArticlePurchasedList bought = asMember("pera", "pera123", ArticlePurchasedList.class,
				() -> KupindoRestUtil.callForArticlePurchased(2));
		assertEquals("1", bought.getArticlePurchased().get(0).getRatingBuyer());
	}

	private static void follow(String url, WebView content)
	{
		// The client must claim each link; false would mean the WebView loads the link itself.
		assertTrue(shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, url));
		waitUntil(() -> true);
	}

	@Test
	public void aSentMessageOpenedFromItsArticlesRelatedListOffersNoReplyAndDeletingItReloadsTheList() throws Exception
	{
		logIn("pera", "pera123");
		MessagingActivity activity = messaging();
		click(activity.getWindow().getDecorView(), R.id.sentMsgsRadioButton);
		waitUntil(() -> messages(activity).getCount() == 2);
		MessageDetailsFragmentActivity sent = open(activity, 0);
		// On a sent message, this button opens the related-messages list, which here holds just
		// that one message.
		click(sent.getWindow().getDecorView(), R.id.itemRelatedMessagesButtonForSentMsg);
		MessagesRelatedFragmentActivity related = (MessagesRelatedFragmentActivity) follow(nextStarted(sent));
		waitUntil(() -> messages(related).getCount() == 1);

		MessageDetailsFragmentActivity again = open(related, 0);
		// Opened from the related list, the sent message shows no reply section.
		assertEquals(View.GONE, again.findViewById(R.id.answerMsgRelativeContainer).getVisibility());
		click(again.getWindow().getDecorView(), R.id.deleteMessageButton);
		clickInDialog(R.id.confirmation_dialog_positive_button);
		waitUntil(again::isFinishing);
		// The open inbox relaunches itself on the deletion too, so the screen started last is read at once.
		shadowOf(related).receiveResult(again.getIntent(), Activity.RESULT_OK, new Intent());
		// Handed the OK result, the related list starts a new copy of itself and finishes.
		assertEquals(MessagesRelatedFragmentActivity.class.getName(), shadowOf(related).getNextStartedActivity().getComponent().getClassName());
		assertTrue(related.isFinishing());
	}
}
