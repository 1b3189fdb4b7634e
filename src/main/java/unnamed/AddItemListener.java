/*
 * Receives the id of the entry picked in the add menu grid; AddMenuAdapter makes that id the title
 * string resource id.
 */
package unnamed;

public interface AddItemListener {
    void onItemPicked(long id);
}
