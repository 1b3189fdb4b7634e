package unnamed;

/**
 * Receives the result of the launcher's folder colour picker (dialog 3). Code 0 means the colour
 * was confirmed, code 1 that the picker was cancelled.
 */
public interface FolderColorListener {
    void onColorSelected(int code, int color);
}
