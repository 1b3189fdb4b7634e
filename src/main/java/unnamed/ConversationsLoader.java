/*
 * Loads recent SMS conversations off the calling thread. doInBackground reads the SMS provider
 * newest first and keeps one row per address. It then looks up each address in contacts for a
 * name, id and photo, and publishes each result as a Conversation. onProgressUpdate adds the
 * published items to the FeedStore. The task's result is the latest stored conversation from
 * RecentConversations. onPostExecute saves it into the store and sends the local
 * "recentconversations.last.sms.updated" broadcast that SingleConversationWidget listens for.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Encapsulates conversations load task
 */
class ConversationsLoader extends BackgroundTask<Context, Conversation, RecentConversation> {

    /**
     * Target list; every published Conversation goes into it through addItem.
     */
    private FeedStore conversations;
    /**
     * Receives the final result, and its context is used to send the local broadcast.
     */
    private RecentConversations store;

    public ConversationsLoader(FeedStore target, RecentConversations store) {
        super();
        this.conversations = target;
        this.store = store;
    }

    @Override
    protected void onProgressUpdate(Conversation... values) {
        addConversations((Conversation[]) values);
    }

    @Override
    protected RecentConversation doInBackground(Context... context) {
        Cursor cursor = null;

        try {
            // Holds the addresses already published. Because rows arrive sorted by date
            // descending, the first row for an address is its newest message. For example, rows A
            // at 10:05, B at 10:00 and A at 9:00 publish A (10:05) and B, and the older A row is
            // skipped.
            final Set<Object> chars = new HashSet<>();
            Context ctx = context[0];

            // With no context the task cancels itself and returns null without querying anything.
            if (ctx == null) {
                cancel(false);
                return null;
            }

            cursor = openSmsCursor(ctx);

            // A null cursor means the query failed or returned nothing. The task then skips
            // publishing and still returns the stored latest conversation.
            if (cursor == null) {
                return loadStoredConversation(ctx);
            }

            // Checks for cancellation before every row, so a cancelled task stops publishing
            // partway through.
            while (cursor.moveToNext() && !isCancelled()) {
                String address = cursor.getString(cursor.getColumnIndex("address"));
                if (chars.contains(address)) {
                    continue;
                }
                chars.add(address);

                long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                String body = cursor.getString(cursor.getColumnIndex("body"));
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));

                Uri phoneUri = Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(address));
                // These defaults are published when no contact matches: the raw address as the
                // name, no photo and contactId -1.
                String displayName = address;
                Bitmap displayImage = null;
                long contactId = -1;

                try {
                    Cursor contactCursor = context[0].getContentResolver().query(phoneUri,
                            new String[] {
                                    ContactsContract.PhoneLookup.DISPLAY_NAME,
                                    ContactsContract.PhoneLookup._ID
                            },
                            null, null, null);

                    if (contactCursor != null) {
                        try {
                            // Only the first matching contact is used; later matches are ignored.
                            if (contactCursor.moveToFirst()) {
                                int index = contactCursor
                                        .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                                contactId = contactCursor
                                        .getLong(contactCursor
                                                .getColumnIndex(ContactsContract.PhoneLookup._ID));
                                displayImage = ContactPhotoLoader
                                        .loadContactPhoto(contactId);
                                displayName = contactCursor
                                        .getString(index);
                            }
                        }
                        finally {
                            // Closes the contact cursor even if the photo load or a column read
                            // throws.
                            contactCursor.close();
                        }
                    }
                }
                catch (IllegalArgumentException e) {
                    // The lookup failure is logged, and the row is still published with the
                    // address-only defaults.
                    Log.e("RecentConversations", "recent conversations not available", e);
                }
                catch (IllegalStateException e) {
                    Log.w("RecentConversations", "error updating recent conversations", e);
                    // Stops the whole loop and returns the stored latest conversation. Rows not
                    // yet reached are never published; the outer finally still closes the SMS
                    // cursor.
                    return RecentConversations.loadLatest(context[0]);
                }

                // publish
                Conversation conv = new Conversation();
                conv.threadId = threadId;
                conv.displayName = displayName;
                conv.address = address;
                conv.photo = displayImage;
                conv.contactId = contactId;
                conv.body = body;
                conv.date = date;
                conv.messageType = type;
                // Hands the conversation to onProgressUpdate, which adds it to the FeedStore.
                publishProgress(conv);
            }

            return loadStoredConversation(ctx);
        }
        catch (Exception e) {
            // Any other failure makes the task's result null, which onPostExecute writes into the
            // store unchanged.
            Log.e("ConversationsLoader", "Error accessing sms messages", e);
            return null;
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
    }

    static RecentConversation loadStoredConversation(Context c) {
        return RecentConversations.loadLatest(c);
    }

    protected void addConversations(Conversation... conversation) {
        for (Conversation t : conversation) {
            this.conversations.addItem(t);
        }
    }

    /**
     * Overwrites the store's conversation even with a null result, then broadcasts. The order
     * matters: listeners that read store.conversation on the broadcast see the new value.
     */
    @Override
    protected void onPostExecute(RecentConversation result) {

        // Update the recent conversation
        store.conversation = result;

        // Broadcast changes
        Intent i = new Intent("recentconversations.last.sms.updated");
        LocalBroadcastManager.getInstance(store.context).sendBroadcast(i);
    }

    private static Cursor querySms(Context c) {
        String[] columns = new String[] {
                "address", // caller
                "thread_id",
                "body", // message body
                "date",
                "_id",
                "type"
        };
        Uri uri = Uri.parse("content://sms");
        // The newest-first order is what makes the per-address skip keep each address's latest
        // message.
        String sortOrder = "date DESC";

        ContentResolver r = c.getContentResolver();
        Cursor cursor = r.query(uri, columns, null, null, sortOrder);
        return cursor;
    }

    /**
     * Logs any exception from the query and returns null instead, so doInBackground takes its
     * fallback path.
     */
    Cursor openSmsCursor(Context ctx) {
        Cursor cursor = null;

        try {
            cursor = querySms(ctx);
        }
        catch (Exception e) {
            Log.e("ConversationsLoader", "Error", e);
        }

        return cursor;
    }
}
