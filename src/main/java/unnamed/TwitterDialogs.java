/*
 * Builds the tweet dialogs and routes their actions to TwitterAccount. buildActions collects the
 * users a tweet involves and shows the "Actions" list, whose TweetActionClickListener leads on to
 * the user picker, the DM dialog or the "More actions" list. The DM dialog and the spam report
 * hand their results to DirectMessageCallback and SpamReportCallback. openPostDetails instead
 * starts the details activity for a result.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.TwitterPostDetailsActivity;

public class TwitterDialogs {

    public static void openPostDetails(Fragment2 fragment, TwitterAccount session,
            Tweet entry, long widgetId, int requestCode) {
        Intent postDetails = new Intent(fragment.getActivity(), TwitterPostDetailsActivity.class);
        // The details activity receives the tweet id, widget id and account id, and its result
        // returns to the fragment under requestCode.
        postDetails.putExtra("id", entry.id);
        postDetails.putExtra("widgetId", widgetId);
        postDetails.putExtra("accountId", session.getAccountId());
        fragment.startActivityForResult(postDetails, requestCode);
    }

    static void showUserPicker(int mode, List<String> users,
            LongList ids, EnHomeActivity activity) {
        // Row positions in the picker equal indexes into nameArr and ids, which UserPickerListener
        // relies on to pair a clicked name with its id.
        String[] nameArr = users.toArray(new String[users.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setAdapter(
                new ArrayAdapter<String>(activity, android.R.layout.select_dialog_item, nameArr),
                new UserPickerListener(nameArr, ids, mode, activity));
        builder.setIcon(R.drawable.ic_widget_twitter_small);
        builder.setTitle("Users");
        builder.create().show();
    }

    protected static void sendDmFromPicker(int mode, String user, long id, EnHomeActivity activity) {
        UserInfoDialog.newInstance(mode, id, user).show2(activity.getDelegate());
    }

    public static boolean showActions(EnHomeActivity activity, TwitterAccount account, Tweet entry,
            Object provider) {
        // Returns true after showing the dialog, whatever the tweet holds.
        buildActions(activity, account, entry, provider);
        return true;
    }

    private static void buildActions(final EnHomeActivity activity, final TwitterAccount account,
            final Tweet entry, final Object provider) {
        // users and usersIds grow together, so the same index always names and identifies one
        // user.
        List<String> users = new ArrayList<String>();
        LongList usersIds = new LongList();

        // Authors without a screen name are listed by plain user name, without the "@".
        if (entry.screenName == null) {
            users.add(entry.userName);
        } else {
            users.add("@" + entry.screenName);
        }
        usersIds.add(entry.userId);

        if (entry.isRetweet) {
            users.add("@" + entry.retweetedScreenName);
            usersIds.add(entry.retweetedUserId);
        }

        int numLinks = entry.entities == null ? 0 : entry.entities.size();
        for (int i = 0; i < numLinks; i++) {
            TwitterEntity link = entry.entities.get(i);
            if (link.getType() == EntityType.USER) {
                String user = "@" + link.getScreenName();
                // Mentions are deduplicated by their "@name" text against everything added so far,
                // so a mention of the author or the retweeted user is not listed twice; a plain
                // user name never matches a mention.
                if (!users.contains(user)) {
                    users.add(user);
                    usersIds.add(link.getUserId());
                }
            }
        }

        List<String> actions = new ArrayList<String>();
        final int retweetIndex;

        if (entry.getType() == ConversationType.TWITTER_DM) {
            retweetIndex = -1;
        } else {
            retweetIndex = 0;
            actions.add("Retweet");
        }
        // userInfoIndex follows retweetIndex, and the DM row follows userInfoIndex: 1 and 2 for
        // tweets, 0 and 1 for direct messages, with every other index falling to "More...".
        final int userInfoIndex = retweetIndex + 1;
        actions.add("User info...");
        actions.add("Send DM");
        actions.add("More...");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.ic_widget_twitter_small);

        ListAdapter adapter = new ArrayAdapter<String>(activity,
                android.R.layout.select_dialog_item, actions);
        builder.setAdapter(adapter, new TweetActionClickListener(retweetIndex, account, entry, provider,
                userInfoIndex + 1, activity, userInfoIndex, users, usersIds));
        builder.setTitle("Actions");
        builder.create().show();
    }

    static void retweet(TwitterAccount account, long id, Object provider) {
        account.loadTweetThread(id, null);
    }

    protected static void showMoreActions(Activity activity,
            TwitterAccount account, Tweet entry, final Object provider) {

        List<String> actions = new ArrayList<String>();
        // This single row has index 0, the only index SpamReportListener acts on.
        actions.add(
                "Report " + entry.screenName + " as spammer");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.ic_widget_twitter_small);

        ListAdapter adapter = new ArrayAdapter<String>(activity,
                android.R.layout.select_dialog_item, actions);
        builder.setAdapter(adapter, new SpamReportListener(account, entry));
        builder.setTitle("More actions");
        builder.create().show();
    }

    protected static void showDmDialog(final Activity activity,
            final TwitterAccount account, final long userId,
            String userName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Message to " + userName);
        builder.setIcon(R.drawable.ic_widget_twitter_small);
        View layout = LayoutInflater.from(activity).inflate(
                R.layout.widget_twitter_dm_dialog, null);
        // The views come from widget_twitter_dm_dialog, which is expected to contain dm_text,
        // dm_character_count and progress_bar.
        final EditText input = (EditText) layout.findViewById(R.id.dm_text);
        final TextView charCount =
                (TextView) layout.findViewById(R.id.dm_character_count);
        final ProgressBar progress =
                (ProgressBar) layout.findViewById(R.id.progress_bar);
        input.addTextChangedListener(new CharCountWatcher(charCount));
        // userId is passed where DirectMessageClickListener expects widgetId, and from there it
        // goes to sendDirectMessage and on to sendReply.
        builder.setPositiveButton("Ok", new DirectMessageClickListener(input,
                activity, progress, account, userId));
        builder.setView(layout);
        builder.setCancelable(true);
        builder.create().show();
    }

    protected static void sendDirectMessage(TwitterAccount account, long widgetId,
            Editable message, MessageCallback callback) {
        account.sendReply(widgetId, message, callback);
    }

    static void reportSpammer(TwitterAccount account, long id,
            TweetCallback callback) {
        account.reportSpam(id, callback);
    }

}
