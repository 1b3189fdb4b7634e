/*
 * Adapts a caller-supplied list kept sorted by FeedItem time. The list is used directly, not
 * copied. The add methods set a dirty flag and call notifyDataSetChanged while notifyOnChange is
 * set. notifyDataSetChanged sorts only when the list is dirty, then refreshes attached views.
 * Subclasses supply bindView and item ids.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Base Adapter class to use with data stored as a List. Items within List
 * should implement FeedItem and are sorted by time. AdapterViews that use
 * this adapter are automatically updated whenever underlying dataset is
 * modified through this adapter.
 */
public abstract class SortedItemAdapter<T extends FeedItem> extends BaseAdapter {

    /**
     * The same list object passed in; edits made outside this adapter do not set dirty and so are
     * not re-sorted.
     */
    private final List<T> items;
    private boolean notifyOnChange = true;
    private boolean ascending;
    private boolean dirty = false;

    public SortedItemAdapter(List<T> src, boolean ascending) {
        this.items = src;
        this.ascending = ascending;
    }

    @Override
    public void notifyDataSetChanged() {
        // Sorts only after an add through this adapter. For example, with ascending false and
        // times 9 and 5, adding 7 gives 9, 7, 5.
        if (dirty) {
            if (ascending) {
                Collections.sort(items, FeedStore.oldestFirst);
            }
            else {
                Collections.sort(items, FeedStore.newestFirst);
            }
            dirty = false;
        }
        super.notifyDataSetChanged();
        notifyOnChange = true;
    }

    public void clear() {
        items.clear();
        // An empty list needs no sort, so dirty is cleared.
        dirty = false;
        if (notifyOnChange)
            notifyDataSetChanged();
    }

    public void add(T item) {
        items.add(item);
        dirty = true;
        if (notifyOnChange)
            notifyDataSetChanged();
    }

    /**
     * Membership uses equals, so for Conversation any item with the same threadId counts as
     * present. Returns true only when the item was added.
     */
    boolean addIfAbsent(T item) {
        if (!items.contains(item)) {
            items.add(item);
            dirty = true;
            if (notifyOnChange) {
                notifyDataSetChanged();
            }
            return true;
        }
        return false;
    }

    public void addAll(Collection<T> collection) {
        items.addAll(collection);
        // Marks dirty even for an empty collection, which costs one extra sort.
        dirty = true;
        if (notifyOnChange)
            notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    public final T getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public final boolean hasStableIds() {
        // Subclasses must return ids tied to the item (thread id, tweet id), not to the position.
        return true;
    }

    @Override
    public final int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // There is a single view type, so any convertView passed here was made by the same
        // bindView.
        return bindView(getItemAt(position), convertView, parent);
    }

    public abstract View bindView(T t, View convertView, ViewGroup parent);

    @Override
    public final boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public final boolean isEnabled(int position) {
        return true;
    }
}
