/*
 * Base fragment for the desktop grid widgets. It inflates a shared grid layout, labels the header
 * and wires the footer, and leaves filling and styling to subclasses through populate(), which
 * runs on every resume and every theme update. Tapping a cell launches the Intent kept in that
 * cell's view tag. A long press wraps the bookmark into an ApplicationInfo and passes it to the
 * launcher's drag layer, with this widget as drag source. The activity captured in attach() is
 * later cast to Launcher, so the long-press and footer paths need a Launcher host.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.ralmebex.enlaunch.launcher.Launcher;
import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

public abstract class AbstractGridWidget extends BaseWidget
        implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        DragSource {

    /**
     * Fetched from the app component at construction, so the component must exist before any
     * widget is built.
     */
    private final LauncherThemeManager manager;

    private View footerView;

    private Activity activity;

    public AbstractGridWidget() {
        this.manager = LauncherApplication.getAppComponent().getThemeManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.widget_grid, container, false);
        return rootView;
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        View view = getView();

        TextView headerText = (TextView) view.findViewById(R.id.widget_header_text);
        headerText.setText(R.string.quick_popup_bookmarks);

        footerView = view.findViewById(R.id.widget_footer);
        footerView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-styling on every resume covers theme broadcasts missed while paused, because the base
        // class unregisters its receivers in onPause.
        populate(manager);
    }

    @Override
    protected void onThemeUpdated() {
        populate(manager);
    }

    @Override
    public void attach(EnHomeActivity activity) {
        super.attach(activity);
        this.activity = activity;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LauncherApplication.launchIntent((Intent) view.getTag());
    }

    @Override
    public void onDropCompleted(View v, boolean ending) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at the pressed position must be a Bookmark, but the Intent comes from
        // the cell's tag rather than from the bookmark.
        Bookmark bookmark = (Bookmark) ((Adapter) parent.getAdapter()).getItem(position);

        ApplicationInfo info = new ApplicationInfo();
        info.title = bookmark.title;
        info.intent = (Intent) view.getTag();

        // A null holder and a holder whose get() returns null both end up with the bundled
        // no-favicon drawable as the icon.
        Bitmap favicon =
                bookmark.thumbnail == null ? null : bookmark.thumbnail.get();

        info.icon = favicon == null ?
                BitmapFactory.decodeResource(getResources(), R.drawable.widget_bookmark_nofavicon) :
                favicon;

        // These flag values are the same for every bookmark dragged out of the grid.
        info.hasCustomIcon = true;
        info.itemType = 1;
        ((Launcher) activity).dragLayer.onDrop(view, this, info, 1);

        // Returning true consumes the long press, so the normal item click does not also fire.
        return true;
    }

    abstract void populate(LauncherThemeManager manager);

    @Override
    public void onClick(View view) {
        // onRestoreState registers this listener only on the footer.
        if (view == footerView) {
            ((Launcher) activity).refreshPhoneBarAdapters();
        }
    }
}
