/*
 * Combines a Twitter adapter and a Facebook adapter into one list sorted newest first. Each time a
 * source is set or reports a change, rebuild reads every item from both, merges a tweet and a
 * Facebook item into one entry when the tweet's uniqueId equals the post's body text, and sorts
 * the result. View types, ids and views are delegated to the source adapter of each entry's item,
 * with an icon showing its origin.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;

public class MergedFeedAdapter extends BaseAdapter {
  private FriendsTwitterAdapter twitterAdapter;
  private FriendsFacebookListAdapter facebookAdapter;
  /**
   * Caps the row count reported by getCount; setting it neither rebuilds nor notifies.
   */
  int maxCount = Integer.MAX_VALUE;
  /**
   * Sum of both sources' view type counts, recomputed on each rebuild; Facebook types take the low
   * numbers and Twitter types are offset after them.
   */
  int viewTypeCount;

  Map<String, MergedEntry> entriesByKey = new HashMap<String, MergedEntry>();
  /**
   * Registered on each source so any change there calls notifyDataSetChanged here, which rebuilds.
   */
  final DataSetObserver dataObserver = new MergedAdapterObserver(this);
  final List<MergedEntry> entries = new ArrayList<MergedEntry>();

  public void setTwitterAdapter(FriendsTwitterAdapter adapter) {
    this.twitterAdapter = adapter;
    adapter.registerDataSetObserver(dataObserver);
    rebuild();
  }

  public void setFacebookAdapter(FriendsFacebookListAdapter adapter) {
    this.facebookAdapter = adapter;
    adapter.registerDataSetObserver(dataObserver);
    rebuild();
  }

  public void setMaxCount(int i) {
    maxCount = i;
  }

  @Override
  public void notifyDataSetChanged() {
    rebuild();
    super.notifyDataSetChanged();
  }

  private void rebuild() {
    entries.clear();
    entriesByKey.clear();
    viewTypeCount = facebookAdapter == null ? 0 : facebookAdapter.getViewTypeCount();
    if (twitterAdapter != null) {
      viewTypeCount += twitterAdapter.getViewTypeCount();
    }
    // Facebook goes first, so a matching tweet joins an existing Facebook entry, which keeps
    // isFacebook true and its body-text key.
    addEntries(facebookAdapter);
    addEntries(twitterAdapter);
    sortEntries();
  }

  private void sortEntries() {
    Collections.sort(entries, new MergedEntryComparator(this));
  }

  private void addEntries(ListAdapter adapter) {
    if (adapter != null) {
      int count = adapter.getCount();
      for (int i = 0; i < count; i++) {
        Object item = adapter.getItem(i);
        if (item instanceof Tweet) {
          Tweet tweet = (Tweet) item;
          String key = tweet.uniqueId;
          MergedEntry entry = entriesByKey.get(key);
          // A repeated key within one source updates the existing entry, so the later item and
          // position replace the earlier ones.
          if (entry == null) {
            MergedEntry mergedEntry = new MergedEntry((Tweet) item, i);
            entries.add(mergedEntry);
            entriesByKey.put(mergedEntry.key, mergedEntry);
          } else {
            entry.updateTwitter(tweet, i);
          }
        } else if (item instanceof FacebookItem) {
          FacebookItem facebookItem = (FacebookItem) item;
          MergedEntry entry = entriesByKey.get(facebookItem.getBodyText());
          if (entry == null) {
            MergedEntry mergedEntry = new MergedEntry(facebookItem, i);
            entries.add(mergedEntry);
            entriesByKey.put(mergedEntry.key, mergedEntry);
          } else {
            entry.updateFacebook(facebookItem, i);
          }
        }
      }
    }
  }

  @Override
  public int getCount() {
    // Example: maxCount 5 with 8 entries reports 5, so only the five newest rows show.
    return Math.min(maxCount, entries.size());
  }

  @Override
  public Object getItem(int i) {
    return entries.get(i);
  }

  @Override
  public long getItemId(int i) {
    MergedEntry entry = entries.get(i);
    // Ids follow the originating item: a hash of the Facebook id, or the tweet's tweetId.
    return (entry.isFacebook ? entry.facebookItem.getId().hashCode() : entry.twitterItem.tweetId);
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    MergedEntry entry = entries.get(i);
    // Merged entries render through the Twitter adapter with the merged icon; single entries use
    // their own adapter and icon.
    return (entry.facebookItem != null && entry.twitterItem != null)
        ? twitterAdapter.bindViewWithOverlay(entry.twitterItem, view, viewGroup, R.drawable.merged_icon)
        : entry.isFacebook
        ? facebookAdapter.getViewWithIcon(entry.facebookItem, view, viewGroup, R.drawable.facebook_icon)
        : twitterAdapter.bindViewWithOverlay(entry.twitterItem, view, viewGroup, R.drawable.twitter_icon);
  }

  @Override
  public int getItemViewType(int i) {
    MergedEntry entry = entries.get(i);
    if (entry.facebookItem != null && entry.twitterItem != null) {
      int count = facebookAdapter.getViewTypeCount();
      // Example: Facebook has 2 view types and the tweet's type is 1, so the merged row reports
      // type 3, matching Twitter's offset.
      return count + twitterAdapter.getItemViewType(entry.twitterPosition);
    }
    return !entry.isFacebook
        ? (facebookAdapter.getViewTypeCount()
        + twitterAdapter.getItemViewType(entry.twitterPosition))
        : facebookAdapter.getItemViewType(entry.facebookPosition);
  }

  @Override
  public int getViewTypeCount() {
    return viewTypeCount;
  }

  @Override
  public boolean isEmpty() {
    // Both adapters must be set, as neither is checked for null here.
    return twitterAdapter.isEmpty() && facebookAdapter.isEmpty();
  }

  @Override
  public boolean areAllItemsEnabled() {
    return true;
  }

  @Override
  public boolean isEnabled(int i) {
    return true;
  }
}
