/*
 * Pairs a BackgroundTask with an array of data items.
 */
package unnamed;

class ItemBatch<Data> {
    final BackgroundTask source;
    final Data[] items;

    ItemBatch(BackgroundTask task, Data... items) {
        this.source = task;
        this.items = items;
    }
}
