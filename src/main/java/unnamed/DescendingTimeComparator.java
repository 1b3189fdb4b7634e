/*
 * Orders feed items newest first by time, falling back to ascending id and then type, so equal
 * times sort stably.
 */
package unnamed;

import java.util.Comparator;

class DescendingTimeComparator implements Comparator {

  @Override
  public int compare(Object o, Object o2) {
    return compareNewestFirst((FeedItem) o, (FeedItem) o2);
  }

  public int compareNewestFirst(FeedItem feedItem, FeedItem feedItem2) {
    long feedItem1Date = feedItem.getTime();
    long i1 = feedItem2.getTime();

    // Example: times 100 and 200 give 1, so the later item comes first.
    if (feedItem1Date < i1)
      return 1;
    if (feedItem1Date > i1)
      return -1;
    int compare = feedItem.getId().compareTo(feedItem2.getId());
    if (compare != 0)
      return compare;
    return feedItem.getType().compareTo(feedItem2.getType());
  }
}
