package unnamed;

/**
 * Pairs produced items with the task that made them. The array is stored as passed, not copied.
 */
class ItemBatch<Data> {
    final BackgroundTask2 source;
    final Data[] items;

    ItemBatch(BackgroundTask2 task, Data... items) {
        this.source = task;
        this.items = items;
    }
}
