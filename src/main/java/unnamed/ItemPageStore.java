/*
 * Keeps the items on one page in a SparseArray keyed by position, which matches each item's cellX
 * once saved. insertItem and removeItem shift the keys of later items so positions stay
 * contiguous. savePositions then writes back every item whose cellX, screen or container no longer
 * matches and queues it to ComponentsModel. Listeners are told after changes while autoNotify is
 * true, and notifyListeners itself turns autoNotify back on, so one explicit call ends a batch.
 */
package unnamed;

import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

public class ItemPageStore {
    private static final Comparator<ApplicationInfo> positionComparator = new PositionComparator();
    boolean autoNotify = true;
    private SparseArray<ApplicationInfo> itemsByPosition;
    private final int pageIndex;
    private final List<ItemsChangedListener> listeners;

    public ItemPageStore(int pageIndex) {
        this.pageIndex = pageIndex;
        itemsByPosition = new SparseArray<ApplicationInfo>();
        listeners = new ArrayList<ItemsChangedListener>();
    }

    public void notifyListeners() {
        autoNotify = true;
        for (int i = 0, size = listeners.size(); i < size; i++) {
            final ItemsChangedListener changedListener = listeners.get(i);
            changedListener.onItemsChanged();
        }
    }

    public int size() {
        return itemsByPosition.size();
    }

    public ApplicationInfo getItem(int position) {
        return itemsByPosition.get(position);
    }

    public void addListener(ItemsChangedListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ItemsChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * app must not be null. Only the first equal item is removed; if none matches, nothing is
     * shifted or saved, though listeners are still notified.
     */
    public void removeItem(ApplicationInfo app) {
        int removedIndex = -1;
        for (int i = 0, size = itemsByPosition.size(); i < size; i++) {
            final ApplicationInfo info = itemsByPosition.valueAt(i);
            if (app.equals(info)) {
                removedIndex = itemsByPosition.keyAt(i);
                itemsByPosition.remove(removedIndex);
                break;
            }
        }
        // Every remaining key above the removed one moves down by one: keys 0, 1, 2, 3 with 1
        // removed become 0, 1, 2.
        if (removedIndex != -1) {
            final SparseArray<ApplicationInfo> copy = new SparseArray<ApplicationInfo>();
            for (int i = 0, size = itemsByPosition.size(); i < size; i++) {
                final ApplicationInfo info = itemsByPosition.valueAt(i);
                int pos = itemsByPosition.keyAt(i);
                if (pos >= removedIndex) {
                    pos--;
                }
                copy.put(pos, info);
            }
            itemsByPosition = copy;
            savePositions();
        }
        if (autoNotify) {
            notifyListeners();
        }
    }

    public void insertItem(int insertionIndex, ApplicationInfo app) {
        final SparseArray<ApplicationInfo> copy = new SparseArray<ApplicationInfo>();
        for (int i = 0, size = itemsByPosition.size(); i < size; i++) {
            final ApplicationInfo info = itemsByPosition.valueAt(i);
            int pos = itemsByPosition.keyAt(i);
            // Keys at or above the insertion point move up by one to make room: keys 0, 1, 2 with
            // an insert at 1 become 0, 2, 3, and the new item takes 1.
            if (pos >= insertionIndex) {
                pos++;
            }
            copy.put(pos, info);
        }
        copy.put(insertionIndex, app);
        itemsByPosition = copy;
        savePositions();
        if (autoNotify) {
            notifyListeners();
        }
    }

    private void savePositions() {
        for (int i = 0, size = itemsByPosition.size(); i < size; i++) {
            final ApplicationInfo info = itemsByPosition.valueAt(i);
            int pos = itemsByPosition.keyAt(i);
            // Only items whose stored place differs are written, so unchanged items are skipped;
            // every item on this page ends with container -101.
            if (info.cellX != pos || info.screen != pageIndex || info.container != -101L) {
                // Items whose container was -1 are added; all others are updated.
                final boolean isNew = info.container == -1L;
                info.cellX = pos;
                info.screen = pageIndex;
                info.container = -101L;
                if (isNew) {
                    ComponentsModel.addItemAsync(info, false);
                } else {
                    ComponentsModel.updateItemAsync(info);
                }
            }
        }
    }

    /**
     * Places the item at its own cellX, replacing whatever was there; unlike insertItem, it
     * neither shifts other keys nor saves.
     */
    public void putItem(ApplicationInfo item) {
        itemsByPosition.put(item.cellX, item);
        if (autoNotify) {
            notifyListeners();
        }
    }

    public void putItems(ArrayList<ApplicationInfo> items) {
        for (int i = 0, size = items.size(); i < size; i++) {
            final ApplicationInfo item = items.get(i);
            itemsByPosition.put(item.cellX, item);
        }
        if (autoNotify) {
            notifyListeners();
        }
    }

    /**
     * Items come out in ascending position order, since SparseArray keeps its keys sorted.
     */
    public ArrayList<? extends Parcelable> toList() {
        final ArrayList<ApplicationInfo> ret = new ArrayList<ApplicationInfo>();
        for (int i = 0, size = itemsByPosition.size(); i < size; i++) {
            final ApplicationInfo info = itemsByPosition.valueAt(i);
            ret.add(info);
        }
        return ret;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Renumbers items 0 to n-1 in cellX order, closing gaps, so cellX values 2, 5 and 9 become
     * positions 0, 1 and 2. Saving and notifying happen regardless of autoNotify.
     */
    public void sortByPosition() {
        int size = itemsByPosition.size();
        if (size == 0) {
            return;
        }
        final List<ApplicationInfo> copy = new ArrayList<ApplicationInfo>();
        for (int i = 0; i < size; i++) {
            final ApplicationInfo info = itemsByPosition.valueAt(i);
            copy.add(info);
        }
        Collections.sort(copy, positionComparator);
        size = copy.size();
        itemsByPosition.clear();
        for (int i = 0; i < size; i++) {
            final ApplicationInfo application = copy.get(i);
            itemsByPosition.put(i, application);
        }
        savePositions();
        notifyListeners();
    }
}
