/*
 * One row of the merged feed, holding a Facebook item, a tweet, or both when they share a key,
 * plus each item's position in its source adapter.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;

public class MergedEntry {
  /** The id of the entry */
  String key;
  /** Whether this item is a Facebook item */
  public boolean isFacebook;

  /**
   * Position in the source adapter, or -1 when this entry has no item from that side.
   */
  int facebookPosition;
  int twitterPosition;

  public FacebookItem facebookItem;
  public Tweet twitterItem;

  public MergedEntry(FacebookItem item, int position) {
    initFromFacebook(item, position);
  }

  public MergedEntry(Tweet tweet, int position) {
    initFromTwitter(tweet, position);
  }

  /**
   * Attaches a tweet without changing key or isFacebook, so an entry created from Facebook stays
   * marked as Facebook.
   */
  public void updateTwitter(Tweet tweet, int position) {
    twitterPosition = position;
    twitterItem = tweet;
  }

  public void updateFacebook(FacebookItem item, int position) {
    facebookPosition = position;
    facebookItem = item;
  }

  void initFromTwitter(Tweet tweet, int position) {
    key = tweet.uniqueId;
    twitterItem = tweet;
    twitterPosition = position;
    isFacebook = false;
    facebookPosition = -1;
    facebookItem = null;
  }

  void initFromFacebook(FacebookItem item, int position) {
    key = item.getBodyText();
    isFacebook = true;
    facebookPosition = position;
    facebookItem = item;
    twitterItem = null;
    twitterPosition = -1;
  }


}
