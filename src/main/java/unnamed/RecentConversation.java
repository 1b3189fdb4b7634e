/*
 * Plain holder for the latest message that SingleConversationWidget shows.
 */
package unnamed;

import android.graphics.Bitmap;

class RecentConversation {
    Bitmap photo;
    String displayName;
    String address;
    long threadId;
    long messageId;
    long date;
    String snippet;
}
