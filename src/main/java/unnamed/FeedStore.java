/*
 * Holds feed items of every type in one list and mirrors SMS/MMS conversations into a lazily
 * created MessagingAdapter, keeping both in step on add and remove.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FeedStore {
  static final Date earliestDate = new Date();
  static final Date latestDate = new Date();

  public static final Comparator<FeedItem> newestFirst = new DescendingTimeComparator();
  static final Comparator<FeedItem> oldestFirst = new AscendingTimeComparator();
  MessagingAdapter adapter;
  private final List<FeedItem> items = new ArrayList<FeedItem>();


  public MessagingAdapter getFeedList() {
    // Created on first use, so callers get the same adapter each time.
    if (adapter == null)
      adapter = new MessagingAdapter(new ArrayList<Conversation>());  // create a new adapter
    return adapter;
  }

  public void removeByType(ConversationType type) {
    Iterator<FeedItem> iterator = items.iterator();
    while (iterator.hasNext()) {
      if (iterator.next().getType() == type)
        iterator.remove();
    }
    switch (type) {
      case SMS_MMS:
        getFeedList().clear();
        break;
    }
  }

  public boolean addItem(FeedItem feedItem) {
    switch (feedItem.getType()) {
      case SMS_MMS:
        // Items of type SMS_MMS must be Conversation instances, or this cast throws.
        getFeedList().add((Conversation)feedItem);
        break;
    }
    // No duplicate check: adding the same item twice stores it twice.
    items.add(feedItem);
    return false;
  }
}
