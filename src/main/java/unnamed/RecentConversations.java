/*
 * Keeps the SMS/MMS entries of a FeedStore current and offers static helpers over the SMS content
 * provider. The constructor wires a broadcast receiver and an SMS content observer, both of which
 * call refresh, then loads once. refresh replaces any running ConversationsLoader with a new one
 * after clearing the old SMS_MMS entries. loadLatest reads the newest received SMS and fills in
 * the contact name and photo through the two phone-lookup helpers, and markAllAsRead flips unread
 * messages to read for MarkReadTask.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract.PhoneLookup;
import android.util.Log;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

public class RecentConversations {

    RecentConversation conversation;

    final BroadcastReceiver receiver = new ConversationReceiver(this);

    private static final String LOG_TAG = "RecentConversations";

    final Context context;
    FeedStore source;

    ConversationsLoader loader;

    private ContentObserver observer;


    public RecentConversations(FeedStore source, Context context) {
        this.context = context;
        this.source = source;
        // The loader must exist before the receiver and observer are registered, because their
        // callbacks go straight to refresh, which cancels the current loader.
        this.loader = new ConversationsLoader(this.source, this);
        LauncherApplication.listenForBroadcast(receiver, "org.example.enlaunch.launcher.desktop.ready");
        // A Handler built with no arguments is bound to the constructing thread's looper, so
        // onChange, and with it refresh, runs on that thread.
        observer = new SmsObserver(this, new Handler());
        context.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, observer);
        refresh();
    }

    public void refresh() {
        // The previous loader is cancelled before the SMS_MMS entries are cleared, and only then
        // is a new loader started to fill the store again.
        loader.cancel(true);
        source.removeByType(ConversationType.SMS_MMS);
        loader = new ConversationsLoader(source, this);
        loader.execute(context);
    }

    /**
     * Returns the newest received SMS as a RecentConversation, or null when the query yields no
     * cursor or no rows.
     */
    public static RecentConversation loadLatest(Context context) {
        RecentConversation first = null;
        ContentResolver resolver = context.getContentResolver();
        final String[] RECENT_PROJECTION = new String[] {
                "thread_id",
                "date",
                "read",
                "body",
                "address",
                "_id"
        };

        // Sort by newest messages first.
        final String sortOrder = "date DESC";

        // Only received messages.
        String where = "type = 1";

        // Only the first row is read, which under this filter and sort order is the latest
        // received message.
        Cursor cursor = resolver.query(Uri.parse("content://sms"), RECENT_PROJECTION,
                where, null, sortOrder);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int smsIdIndex = cursor.getColumnIndex("_id");
                    int bodyColumn = cursor.getColumnIndex("body");
                    int dateColumn = cursor.getColumnIndex("date");
                    int threadIdColumn = cursor.getColumnIndex("thread_id");
                    int addressColumn = cursor.getColumnIndex("address");
                    first = new RecentConversation();
                    first.messageId = cursor.getLong(smsIdIndex);
                    first.snippet = cursor.getString(bodyColumn);
                    first.address = cursor.getString(addressColumn);
                    first.date = cursor.getLong(dateColumn);
                    first.threadId = cursor.getLong(threadIdColumn);
                    // lookupContactId gives -1 when no contact matches, and that value is passed
                    // on to loadContactPhoto unchanged.
                    long personId = lookupContactId(context, first.address);
                    first.photo = ContactPhotoLoader.loadContactPhoto(personId);
                    resolveContactName(context, first);
                    // resolveContactName already falls back to the address, but a matching contact
                    // with a null or empty stored name would overwrite it, so the address is
                    // applied again.
                    if (first.displayName == null || first.displayName.equals("")) {
                        first.displayName = first.address;
                    }
                }
            } finally {
                // The finally block closes the cursor even if a column read throws.
                cursor.close();
            }
        }
        return first;
    }

    /**
     * Sets displayName to the address, then replaces it with the DISPLAY_NAME of the first
     * phone-lookup match; with no match, a null cursor or one of the two caught exceptions, the
     * address stays.
     */
    private static void resolveContactName(Context context,
            final RecentConversation conversation) {
        // default to first address
        conversation.displayName = conversation.address;

        // check for display name from contact lookup
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri
                .encode(conversation.address));
        try {
            Cursor contactLookup = context.getContentResolver()
                    .query(
                            uri,
                            new String[]{
                                    PhoneLookup.DISPLAY_NAME,
                                    PhoneLookup._ID
                            },
                            null,
                            null,
                            null
                    );

            if (contactLookup != null) {
                try {
                    if (contactLookup.moveToFirst()) {
                        conversation.displayName = contactLookup.getString(contactLookup
                                .getColumnIndex(PhoneLookup.DISPLAY_NAME));

                    }
                } finally {
                    contactLookup.close();
                }
            }
        } catch (IllegalArgumentException ex) {
            Log.e(LOG_TAG, "recent conversations not available", ex);
        } catch (IllegalStateException ex) {
            Log.w(LOG_TAG, "error updating recent conversations", ex);
        }
    }

    /**
     * Returns the _ID of the first contact whose phone number matches address, or -1 when nothing
     * matches, the cursor is null or the lookup throws one of the two caught exceptions.
     */
    private static long lookupContactId(Context context, String address) {
        // Return the contact id, if possible.
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri
                .encode(address));
        try {
            Cursor contactLookup = context.getContentResolver()
                    .query(
                            uri,
                            new String[]{
                                    PhoneLookup.DISPLAY_NAME,
                                    PhoneLookup._ID
                            },
                            null,
                            null,
                            null
                    );

            if (contactLookup != null) {
                try {
                    if (contactLookup.moveToFirst()) {
                        contactLookup.getColumnIndex(PhoneLookup.DISPLAY_NAME);
                        return contactLookup.getLong(contactLookup.getColumnIndex(PhoneLookup._ID));
                    }
                } finally {
                    contactLookup.close();
                }
            }
        } catch (IllegalArgumentException ex) {
            Log.e(LOG_TAG, "recent conversations not available", ex);
        } catch (IllegalStateException ex) {
            Log.w(LOG_TAG, "error updating recent conversations", ex);
        }
        return -1;
    }

    public static void startMarkAsRead(final Context context) {
        new MarkReadTask(context).execute();
    }

    /**
     * Counts unread messages, sets read=1 on rows with read=0 only when that count is positive,
     * and returns the count taken before the update, e.g. 3 unread gives 3; any exception is
     * logged and yields 0.
     */
    static int markAllAsRead(final Context context) {
        try {
            final ContentValues values = new ContentValues();
            values.put("read", 1);
            Cursor c = context.getContentResolver().query(Uri.parse("content://sms/"), new String[] {"_id"}, "read=0", null, null);
            // Counting first skips the update call entirely when nothing is unread.
            int count = c.getCount();
            c.close();
            if (count > 0) {
                context.getContentResolver().update(Uri.parse("content://sms/"), values, "read=0", null);
            }
            return count;
        } catch (Exception ex) {
            Log.w(LOG_TAG, "error marking all as read", ex);
            return 0;
        }
    }

}
