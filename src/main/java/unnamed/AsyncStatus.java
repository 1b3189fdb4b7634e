package unnamed;

/**
 * The stages of a BackgroundTask2, each entered once, in this order.
 */
public enum AsyncStatus {
    PENDING,
    RUNNING,
    FINISHED
}
