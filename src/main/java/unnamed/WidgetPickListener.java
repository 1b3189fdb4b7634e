/*
 * Receives the widget picker's outcome: the key of a listed widget, or a request for the Other
 * choice.
 */
package unnamed;

public interface WidgetPickListener {
    void onOtherPicked();
    void onWidgetPicked(String key);
}
