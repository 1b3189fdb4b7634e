/*
 * Runs each Twitter widget job end to end. Every test gets a fresh Launcher with a Twitter widget
 * from TwitterTestHost.start and seeds the server with users' tweets, messages, replies or
 * favourites. It then drives the widget's real views, dialogs and started screens through the
 * host's helpers. Finally it checks the outcome on the server, in the widget's list and header, or
 * in the account store, widget preferences and file cache. Checks that depend on fetched or posted
 * data go through waitUntil, which keeps running the main looper until they hold. The two private
 * helpers at the end find an action bar entry by its label and flatten a view tree's text.
 */
package org.ralmebex.enlaunch.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.ralmebex.enlaunch.launcher.TwitterTestHost.alice;
import static org.ralmebex.enlaunch.launcher.TwitterTestHost.bob;
import static org.ralmebex.enlaunch.launcher.TwitterTestHost.latestDialog;
import static org.ralmebex.enlaunch.launcher.TwitterTestHost.me;
import static org.ralmebex.enlaunch.launcher.TwitterTestHost.pickItem;
import static org.ralmebex.enlaunch.launcher.TwitterTestHost.server;
import static org.ralmebex.enlaunch.launcher.TwitterTestHost.typeAndConfirm;
import static org.ralmebex.enlaunch.launcher.TwitterTestHost.waitUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import unnamed.Account;
import unnamed.AccountStore;
import unnamed.FileCache;
import unnamed.LauncherContract;
import unnamed.RemoteImageCache;

/**
 * One test a Twitter job, each from the Launcher as it starts, with a Twitter widget added from
 * the widget list and signed in through the PIN screen, against the Twitter stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class TwitterJobsTest {

    /**
     * Appends a space and the current nanosecond reading, so "Hello from alice" becomes e.g.
     * "Hello from alice 812345678901". Each call yields a new text, and the exact-match checks on
     * the widget list and the server can only hit the text made in this test.
     */
    private static String unique(String text) {
        return text + " " + System.nanoTime();
    }

    /**
     * Before sign-in the header shows the setup prompt. After the PIN flow the seeded tweet must
     * appear, and the account store must hold the signed-in user.
     */
    @Test
    public void signInStoresTheAccountAndFillsTheWidget() {
        final String tweet = unique("Hello from alice");
        final TwitterTestHost host = TwitterTestHost.start();
        server.addTweet(alice, tweet);
        assertEquals(host.launcher.getString(R.string.setup_your_twitter_account), host.header());

        host.signInWithNewAccount();

        host.waitForTweet(tweet);
        // The flag is OR-ed, so it stays true once any collected account's uid equals the
        // signed-in user's id written as a decimal string.
        boolean stored = false;
        for (Account account : AccountStore.getInstance().collectType0Accounts(null)) {
            stored |= account.getUid().equals(String.valueOf(me));
        }
        assertTrue(stored);
    }

    /**
     * An account with unusable credentials is written straight into the store, chosen in the
     * header's chooser, and must fail to load tweets. A fresh PIN sign-in must then repair that
     * same account.
     */
    @Test
    public void anInvalidAccountSignsInAgain() {
        final String tweet = unique("Back again");
        final TwitterTestHost host = TwitterTestHost.start();
        server.addTweet(alice, tweet);
        final Account stale = AccountStore.getInstance().addCredentialAccount("En Launch", String.valueOf(me),
                "revoked", "revoked");
        // Clicking the header with no bound account opens the chooser, where the stored account is
        // listed under its name.
        host.click(R.id.text);
        final AlertDialog chooser = latestDialog();
        pickItem(chooser, "En Launch");
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertFalse(host.shownTweets().contains(tweet));

        // Once the account is refused, the header starts the sign-in again (request 40100).
        final ShadowActivity.IntentForResult[] signIn = new ShadowActivity.IntentForResult[1];
        // The header is clicked on every polling pass, because it offers sign-in only after the
        // refusal has come back. The one-element array carries the started screen out of the
        // lambda, which cannot assign a local.
        waitUntil("the header to offer signing in again", () -> {
            host.click(R.id.text);
            signIn[0] = host.startedFor(40100);
            return signIn[0] != null;
        });
        host.completePinSignIn(signIn[0]);

        host.waitForTweet(tweet);
        // The same Account object read before sign-in now holds new credentials, so the sign-in
        // updated the stale account rather than adding another.
        assertTrue(stale.getCredentials1().startsWith("at"));
    }

    /**
     * Removing the account through the widget menu must undo the binding everywhere: header, list,
     * widget preferences and the accounts table.
     */
    @Test
    public void removeAccountDropsItAndOffersSetupAgain() {
        final String tweet = unique("Before the account goes");
        final TwitterTestHost host = TwitterTestHost.start();
        server.addTweet(alice, tweet);
        host.signInWithNewAccount();
        host.waitForTweet(tweet);

        host.chooseMenuAction(R.string.actionbar_twitter_remove_account);

        assertEquals(host.launcher.getString(R.string.setup_your_twitter_account), host.header());
        assertTrue(host.shownTweets().isEmpty());
        // -1 is both the default passed in and the expected value, so this holds whether the key
        // was removed or set to -1.
        assertEquals(-1, LauncherApplication.getWidgetPrefs(host.widget.getId()).getInt("active_t_account_id", -1));
        // The whole accounts table is queried with no projection or filter. The cursor is closed
        // once its count is read.
        final Cursor rows = host.launcher.getContentResolver().query(LauncherContract.ACCOUNTS_URI, null, null, null, null);
        assertEquals(0, rows.getCount());
        rows.close();
    }

    /**
     * The content is added only after signInWithNewAccount has seen "Last updated", so it can only
     * arrive through the footer-triggered refresh and the tab switches that follow.
     */
    @Test
    public void tabsRefreshFromTheServerWithSpinnerAndLastUpdate() {
        final TwitterTestHost host = TwitterTestHost.start();
        host.signInWithNewAccount();
        final String post = unique("Timeline post");
        final String mention = unique("Hi @enlaunch_user");
        final String message = unique("A direct message");
        server.addTweet(alice, post);
        server.addTweet(bob, mention);
        server.addDirectMessage(alice, me, message);

        // The spinner is checked right after the click, with no looper run in between, so it must
        // be shown synchronously by the click itself.
        host.find(R.id.widget_footer).performClick();
        assertEquals(View.VISIBLE, host.find(R.id.spinner).getVisibility());
        host.waitForTweet(post);
        assertEquals(View.INVISIBLE, host.find(R.id.spinner).getVisibility());
        assertTrue(host.header().startsWith("Last updated"));

        // Switching to mentions replaces the list: the timeline post must be gone once the mention
        // shows.
        host.click(R.id.widget_mentions_button);
        host.waitForTweet(mention);
        assertFalse(host.shownTweets().contains(post));
        host.click(R.id.widget_dm_button);
        host.waitForTweet(message);

        // What was fetched is kept in the file cache for the next start without network.
        final int accountId = AccountStore.getInstance().collectType0Accounts(null).get(0).getId();
        assertTrue(FileCache.readText("timeline-" + accountId).contains(post));
        assertTrue(FileCache.readText("dm-" + accountId).contains(message));
    }

    /**
     * Covers composing, retweeting, favouriting twice, and replying from the details screen. Each
     * step is confirmed on the server, not in the widget.
     */
    @Test
    public void composeReplyRetweetAndFavorite() {
        final String original = unique("Worth sharing");
        final TwitterTestHost host = TwitterTestHost.start();
        final long originalId = server.addTweet(alice, original);
        host.signInWithNewAccount();
        host.waitForTweet(original);

        host.click(R.id.widget_compose_button);
        final String composed = unique("My own tweet");
        typeAndConfirm(latestDialog(), R.id.reply_text, composed);
        // Composing goes through the dialog's reply_text field and positive button. Success means
        // the server lists the text among the user's tweets.
        waitUntil("the tweet to be posted", () -> server.tweetTexts(me).contains(composed));

        host.tapRow(original);
        // Tapping a row makes the Launcher start TwitterPostDetailsActivity for request 40101, and
        // the host builds that screen.
        final TwitterPostDetailsActivity details = host.startedActivity(TwitterPostDetailsActivity.class, 40101);
        details.findViewById(R.id.twitter_post_details_retweet_button).performClick();
        waitUntil("the retweet", () -> server.isRetweetedBy(me, originalId));
        final View favorite = details.findViewById(R.id.twitter_post_details_favorite_button);
        favorite.performClick();
        // The button's visibility is part of the condition, so the second click is only made once
        // the button is shown again.
        waitUntil("the favourite", () -> server.isFavorite(me, originalId) && favorite.getVisibility() == View.VISIBLE);
        favorite.performClick();
        waitUntil("the favourite to be taken back",
                () -> !server.isFavorite(me, originalId) && favorite.getVisibility() == View.VISIBLE);

        details.findViewById(R.id.twitter_post_details_reply_button).performClick();
        final String reply = unique("@alice agreed");
        typeAndConfirm(latestDialog(), R.id.reply_text, reply);
        // inReplyTo returns the id of the tweet the given text replied to, which must be the
        // original's id.
        waitUntil("the reply", () -> server.inReplyTo(reply) == originalId);
    }

    @Test
    public void detailsShowSpansMediaRelatedTweetsAndUserPosts() {
        // The text holds one link, one mention and one hashtag. addTweetWithMedia adds a picture
        // to the tweet.
        final String text = unique("Look @enlaunch_user #launcher http://example.com/a");
        final TwitterTestHost host = TwitterTestHost.start();
        final long pictureId = server.addTweetWithMedia(alice, text);
        final String related = unique("Nice picture");
        server.addReply(bob, related, pictureId);
        final String olderPost = unique("Earlier post by alice");
        server.addTweet(alice, olderPost);
        host.signInWithNewAccount();
        String shown = null;
        // Rows are matched by prefix, because the shown text may carry more after the seeded text.
        // If several rows match, the last one is kept.
        for (String t : host.shownTweets()) {
            shown = t.startsWith(text) ? t : shown;
        }
        assertNotNull(shown);

        host.tapRow(shown);
        final TwitterPostDetailsActivity details = host.startedActivity(TwitterPostDetailsActivity.class, 40101);
        final TextView body = (TextView) details.findViewById(R.id.widget_messaging_message_body);
        final Spanned spanned = (Spanned) body.getText();
        // link, mention, hashtag and the picture link
        assertEquals(4, spanned.getSpans(0, spanned.length(), ClickableSpan.class).length);
        waitUntil("the picture", () -> ((ImageView) details.findViewById(R.id.fbd_image)).getDrawable() != null);
        final ListView relatedList = (ListView) details.findViewById(R.id.fb_comment_list);
        waitUntil("the related tweet", () -> details.adapter.getCount() == 1);
        // getView with a null convertView builds a fresh row from the adapter, so the check does
        // not depend on the list having laid out.
        final View row = details.adapter.getView(0, null, relatedList);
        assertTrue(String.valueOf(((TextView) row.findViewById(R.id.widget_messaging_message_body)).getText())
                .contains(related));

        // The action bar's "Posts by" hands the author back to the widget, which lists the posts.
        clickAction(details, "Posts by @alice");
        // Choosing "Posts by" must finish the details screen. Its result is then handed to the
        // Launcher with returnResult.
        assertTrue(details.isFinishing());
        host.returnResult(details);
        host.waitForTweet(olderPost);
        assertEquals("@alice", host.header());
    }

    /**
     * Every long press opens a fresh row dialog, which is why the press is repeated before each
     * action.
     */
    @Test
    public void longPressActionsRetweetMessageAndReportSpam() {
        final String tweet = unique("Spammy offer");
        final TwitterTestHost host = TwitterTestHost.start();
        final long tweetId = server.addTweet(alice, tweet);
        host.signInWithNewAccount();
        host.waitForTweet(tweet);

        host.longPressRow(tweet);
        pickItem(latestDialog(), "Retweet");
        waitUntil("the retweet", () -> server.isRetweetedBy(me, tweetId));

        host.longPressRow(tweet);
        pickItem(latestDialog(), "Send DM");
        final String message = unique("Please stop");
        typeAndConfirm(latestDialog(), R.id.dm_text, message);
        waitUntil("the message", () -> server.messagesTo(alice).contains(message));

        // "More..." opens a second dialog, so latestDialog is read again for the spam report row.
        host.longPressRow(tweet);
        pickItem(latestDialog(), "More...");
        pickItem(latestDialog(), "Report alice as spammer");
        waitUntil("the spam report", () -> server.isReportedSpammer(alice));
    }

    /**
     * After the session's tokens are revoked and the static account caches dropped, the widget is
     * given its stored account id again. Its saved tweets must still show and its header must
     * offer sign-in.
     */
    @Test
    public void retweetFromTheRowActionsOfARefusedAccountLeavesTheWidgetRunning() {
        final String tweet = unique("Seen before the refusal");
        final TwitterTestHost host = TwitterTestHost.start();
        final long tweetId = server.addTweet(alice, tweet);
        host.signInWithNewAccount();
        host.waitForTweet(tweet);

        // the tokens are revoked; after a restart the account is refused, its saved tweets still show
        server.revokeTokens();
        TwitterTestHost.resetAccountCaches();
        // The id comes from the widget's own preferences, with -1 if none is stored.
        host.widget.setTitleResource(LauncherApplication.getWidgetPrefs(host.widget.getId())
                .getInt("active_t_account_id", -1));
        host.waitForTweet(tweet);
        waitUntil("the header to offer signing in again", () -> {
            host.click(R.id.text);
            return host.startedFor(40100) != null;
        });

        host.longPressRow(tweet);
        pickItem(latestDialog(), "Retweet");
        host.settle();
        // Only one settle runs after the pick. The retweet must not have reached the server, and
        // all steps must complete without an exception.
        assertFalse(server.isRetweetedBy(me, tweetId));
    }

    @Test
    public void userInfoFollowsAndUnfollows() {
        final String mention = unique("Say hi to @bob");
        final TwitterTestHost host = TwitterTestHost.start();
        server.addTweet(alice, mention);
        final String latest = unique("Bob's latest");
        server.addTweet(bob, latest);
        host.signInWithNewAccount();
        host.waitForTweet(mention);

        host.longPressRow(mention);
        pickItem(latestDialog(), "User info...");
        pickItem(latestDialog(), "@bob");
        final AlertDialog info = latestDialog();
        // The follow button's visibility is the sign that bob's details have loaded, so the text
        // checks below come after it.
        waitUntil("bob's info", () -> info.findViewById(R.id.twitter_follow_button).getVisibility() == View.VISIBLE);
        assertTrue(String.valueOf(((TextView) info.findViewById(R.id.twitter_last_status)).getText()).contains(latest));
        assertEquals("Follow @bob", String.valueOf(((TextView) info.findViewById(R.id.twitter_follow_button)).getText()));
        waitUntil("bob's avatar", () -> ((ImageView) info.findViewById(R.id.twitter_profile_image)).getDrawable() != null);

        info.findViewById(R.id.twitter_follow_button).performClick();
        waitUntil("the follow", () -> server.isFollowing(me, bob));
        waitUntil("the button to offer unfollowing", () -> "Unfollow @bob".equals(
                String.valueOf(((TextView) info.findViewById(R.id.twitter_follow_button)).getText())));

        info.findViewById(R.id.twitter_follow_button).performClick();
        // Unfollowing asks for confirmation, so the dialog that opened is confirmed with its
        // positive button.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the unfollow", () -> !server.isFollowing(me, bob));
    }

    @Test
    public void trendsSearchAndFavorites() {
        // The remainder keeps at most five digits, e.g. a reading ending in ...712345 gives
        // "#t12345".
        final String tag = "#t" + (System.nanoTime() % 100000);
        final String tagged = unique("All about " + tag);
        final TwitterTestHost host = TwitterTestHost.start();
        final long taggedId = server.addTweet(bob, tagged);
        server.addTweet(alice, unique("Also " + tag));
        // The favourite is stored on the server before sign-in, so the Favorites view can only
        // learn of it from the server.
        server.favorite(me, taggedId);
        host.signInWithNewAccount();
        final ViewGroup pager = (ViewGroup) host.find(R.id.widget_message_pager);
        waitUntil("the worldwide trends", () -> allText(pager).contains(tag));

        // A location fix brings the nearby trends.
        final Location here = new Location("network");
        here.setLatitude(52.5);
        here.setLongitude(13.4);
        // The fix travels as the "location" extra of the broadcast. Success is the pager showing
        // the "Trending nearby" section.
        host.launcher.sendBroadcast(new Intent("twitteraccount.update.local.trending").putExtra("location", here));
        waitUntil("the nearby trends", () -> allText(pager).contains("Trending nearby"));

        host.chooseMenuAction(R.string.actionbar_twitter_search);
        typeAndConfirm(latestDialog(), R.id.reply_text, tag);
        host.waitForTweet(tagged);
        // After a search the header shows the searched tag.
        assertEquals(tag, host.header());

        // The view is switched back to the timeline first, so the Favorites result is not read
        // from the search view.
        host.click(R.id.widget_timeline_button);
        host.chooseMenuAction(R.string.actionbar_twitter_favorites);
        host.waitForTweet(tagged);
        assertEquals("Favorites", host.header());
    }

    @Test
    public void clearImageCacheRemovesTwitterImages() {
        final TwitterTestHost host = TwitterTestHost.start();
        server.addTweet(alice, unique("With avatar"));
        server.addTweet(alice, unique("With avatar again"));
        host.signInWithNewAccount();
        // The cache name joins the prefix, two underscores and alice's numeric user id.
        final String avatar = RemoteImageCache.twitterPrefix + "__" + alice;
        waitUntil("alice's avatar in the cache", () -> FileCache.hasFile(avatar));

        host.chooseMenuAction(R.string.actionbar_twitter_clear_cache);

        // chooseMenuAction has already settled the looper, so the file must be gone without
        // further waiting.
        assertFalse(FileCache.hasFile(avatar));
    }

    /**
     * Only the action bar's direct children are scanned, and each one is cast to TextView. The
     * first child whose text equals the label is clicked; if none matches, the test fails.
     */
    private static void clickAction(Activity activity, String label) {
        final ViewGroup bar = (ViewGroup) activity.findViewById(R.id.actionbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (label.equals(String.valueOf(((TextView) bar.getChildAt(i)).getText()))) {
                bar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no action " + label);
    }

    /**
     * Depth-first. A TextView, which includes buttons, returns only its own text. A ViewGroup
     * returns each child's text followed by '\n', and any other view gives "". For example, a
     * group with TextViews "a" and "b" gives "a\nb\n".
     */
    private static String allText(View view) {
        if (view instanceof TextView) {
            return String.valueOf(((TextView) view).getText());
        }
        final StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(allText(((ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return out.toString();
    }
}
