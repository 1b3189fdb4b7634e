/*
 * Posted to the main thread to attach a loaded thumbnail to its tweet; retweets get it in the
 * retweeted slot, matching ThumbnailManager.loadBitmap, which loads the retweeted user's image for
 * them.
 */
package unnamed;

import android.graphics.Bitmap;

class ThumbnailDelivery implements Runnable {

    final TweetThumbnailTask owner;

    private final Tweet item;
    private final Bitmap thumb;

    ThumbnailDelivery(TweetThumbnailTask owner, Tweet item, Bitmap thumb) {
        this.owner = owner;
        this.item = item;
        this.thumb = thumb;
    }


    @Override
    public void run() {
        if (item.isRetweet) {
            item.setRetweetedThumbnail(thumb);
        } else {
            item.setThumbnail(thumb);
        }
    }

}
