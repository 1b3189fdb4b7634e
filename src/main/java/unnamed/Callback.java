package unnamed;

/**
 * Receives one ModelItem at a time from whoever holds this callback.
 */
public interface Callback {
    void handle(ModelItem model);
}
