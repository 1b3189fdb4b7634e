/*
 * Holds one SMS/MMS thread as ConversationsLoader fills it from the SMS provider, and as
 * MessagingAdapter displays and caches it. Identity is the thread id alone: getId, hashCode and
 * equals all use threadId.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * SMS/MMS conversation thread shown in the messaging widgets
 */
public class Conversation implements FeedItem {
    /**
     * Category constants; the loader stores the provider's raw "type" column in messageType rather
     * than one of these.
     */
    public static int TYPE_SMS = 1;
    public static int TYPE_MMS = 2;
    public static int TYPE_CALL = 3;
    public static int TYPE_CONTACT = 4;
    public static int TYPE_EMAIL = 5;
    public static int TYPE_OTHER = 6;
    public long date;
    public Bitmap photo;
    public String address;
    public String displayName;
    public String body;
    public long threadId;
    public Intent intent;
    public String formattedDate;
    public int messageType;
    /**
     * -1 when the phone lookup found no contact, which limits the long-press dialog to its first
     * action.
     */
    public long contactId;

    @Override
    public String getId() {
        return "" + threadId;
    }

    @Override
    public long getTime() {
        return date;
    }

    @Override
    public ConversationType getType() {
        return ConversationType.SMS_MMS;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit thread id into an int; threadId 5 gives 31 * 1 + 5 = 36.
        result = prime * result + (int) (threadId ^ (threadId >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Conversation other = (Conversation) obj;
        // Two objects for the same thread are equal even if their body or date differ, so
        // SortedItemAdapter.addIfAbsent rejects a newer copy of a thread already listed.
        if (threadId != other.threadId)
            return false;
        return true;
    }
}
