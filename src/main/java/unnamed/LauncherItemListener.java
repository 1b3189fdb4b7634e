/*
 * Callback by which a dialog fragment reports an added item with an action code, with or without
 * extra data.
 */
package unnamed;

public interface LauncherItemListener {
	void onItemAdded(AbstractDialogFragment f, int actionCode);
	void onItemAddedWithData(AbstractDialogFragment f, Object extra, int actionCode);
}
