package unnamed;

/**
 * Receives the action picked from an action bar popup; the id is the action's string resource.
 */
public interface ActionBarListener {
    void onActionSelected(int actionId);
}
