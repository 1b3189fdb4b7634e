/*
 * Sorts merged entries newest first by comparing the item each entry was created from with
 * FeedStore.newestFirst.
 */
package unnamed;

import java.util.Comparator;

class MergedEntryComparator implements Comparator {
  final MergedFeedAdapter adapter;

  MergedEntryComparator(MergedFeedAdapter mergedFeedAdapter) {
    adapter = mergedFeedAdapter;
  }

  @Override
  public int compare(Object o, Object o2) {
    return compareEntries((MergedEntry)o, (MergedEntry)o2);
  }

  public int compareEntries(MergedEntry mergedEntry, MergedEntry mergedEntry2) {
    Object item1 = mergedEntry.isFacebook
        ? mergedEntry.facebookItem
        : mergedEntry.twitterItem;
    Object item2 = mergedEntry2.isFacebook
        ? mergedEntry2.facebookItem
        : mergedEntry2.twitterItem;
    // Both items must implement FeedItem, since newestFirst casts them; otherwise this throws
    // ClassCastException.
    return ((Comparator) FeedStore.newestFirst).compare(item1, item2);
  }
}
