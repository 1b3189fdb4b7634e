/*
 * Bookmark widget that shows the shared bookmark adapters either as a multi-column grid or as a
 * single-column list. The stored display mode is applied once the widget's preferences load, and
 * the style dialog lets the user switch it. In grid mode the column count is recomputed from the
 * view width on every global layout, at one column per 100dp. populate() only applies the theme
 * background.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.model.WidgetInfo;

public class BookmarkWidget extends AbstractGridWidget
        implements ViewTreeObserver.OnGlobalLayoutListener {

    private GridView gridView;

    // 0: grid mode, 1: list mode
    int columnMode;

    /**
     * The WidgetInfo given to onPreferencesLoaded must be a BookmarkWidgetInfo, or the cast
     * throws.
     */
    WidgetInfo.BookmarkWidgetInfo bookmarkInfo;

    @Override
    protected void onPreferencesLoaded(WidgetInfo info, SharedPreferences preferences) {
        bookmarkInfo = (WidgetInfo.BookmarkWidgetInfo) info;

        // Only modes 0 and 1 are handled; any other value leaves the grid as it was.
        switch (bookmarkInfo.displayMode) {
            case 0:
                showGridMode();
                break;
            case 1:
                showListMode();
                break;
        }
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        View view = getView();

        // Each layout pass calls onGlobalLayout, which keeps the grid's column count in step with
        // width changes.
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(this);

        gridView = (GridView) view.findViewById(R.id.widget_grid_p_b);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
    }

    protected void updateColumns() {
        // List mode keeps the single column set in showListMode.
        if (columnMode == 0) {
            // one column per 100dp of width
            int maxCells = getView().getMeasuredWidth() / (int) (100 * BuildFlags.displayMetrics.density);
            gridView.setNumColumns(maxCells);
        }
    }

    @Override
    void populate(LauncherThemeManager manager) {
        manager.applyBackground((ViewGroup) getView());
    }

    /**
     * Dialog positions 0 and 1 match the columnMode values, which WidgetStyleClickListener relies
     * on.
     */
    public void showStyleDialog() {
        EnHomeActivity activity = getActivity();
        List<String> list = new ArrayList<String>();
        list.add("Grid mode");
        list.add("List mode");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.ic_widget_bookmarks_small);
        builder.setAdapter(
                new ArrayAdapter<String>(activity, android.R.layout.select_dialog_item, list),
                new WidgetStyleClickListener(this)
        );

        builder.setTitle("Widget style");
        builder.create().show();
    }

    protected void showListMode() {
        // Set before switching adapters so a later layout pass skips the column recompute.
        columnMode = 1;
        gridView.setNumColumns(1);
        AppComponent component = LauncherApplication.getAppComponent();
        BookmarkAdapters adapters = component.getBookmarkAdapters();
        gridView.setAdapter(adapters.getListAdapter());
    }

    protected void showGridMode() {
        // Must be set before updateColumns, which only acts in grid mode.
        columnMode = 0;
        AppComponent component = LauncherApplication.getAppComponent();
        BookmarkAdapters adapters = component.getBookmarkAdapters();
        gridView.setAdapter(adapters.getGridAdapter());
        updateColumns();
    }

    @Override
    public void onGlobalLayout() {
        // The listener outlives the widget's view once the widget is removed from the desktop.
        if (getView() != null) {
            updateColumns();
        }
    }
}
