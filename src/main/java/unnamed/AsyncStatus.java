package unnamed;

/**
 * The stages of a BackgroundTask, each entered once, in this order.
 */
public enum AsyncStatus {
    PENDING,
    RUNNING,
    FINISHED
}
