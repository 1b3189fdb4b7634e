/*
 * Orders feed items oldest first by time, then by id, then by conversation type, so items with
 * equal times still get a fixed order.
 */
package unnamed;

import java.util.Comparator;

class AscendingTimeComparator implements Comparator {

  @Override
  public int compare(Object o, Object o2) {
    return compareOldestFirst((FeedItem) o, (FeedItem) o2);
  }

  // this is the method that compares the oldest items first.
  public int compareOldestFirst(FeedItem feedItem, FeedItem feedItem2) {
    long feedItem1Date = feedItem.getTime();
    long i1 = feedItem2.getTime();

    // Example: times 100 and 200 give -1, placing the first item ahead.
    if (feedItem1Date < i1)
      return -1;
    if (feedItem1Date > i1)
      return 1;
    int compare = feedItem.getId().compareTo(feedItem2.getId());
    if (compare != 0)
      return compare;
    return feedItem.getType().compareTo(feedItem2.getType());
  }
}
