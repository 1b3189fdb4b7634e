/*
 * Feeds the icon preview grid with one image for each app in the drawer's app list. Each image is
 * drawn through a theme manager, so a chosen theme can be previewed. The adapter listens to the
 * app list through IconGridObserver and counts its view observers. Listening stops when no view is
 * attached and resumes when one returns. setTheme swaps in a theme manager built for the new
 * theme, and applyTheme is passed through whenever an icon loads.
 */
package unnamed;

import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

class IconGridAdapter extends BaseAdapter {

    IconTheme theme;
    boolean applyTheme = true;
    final DataSetObserver observer = new IconGridObserver(this);
    final AppListModel appInfos = LauncherApplication.getAppComponent().getDrawerModel().getAppList();
    LauncherThemeManager themeManager = LauncherApplication.getAppComponent().getThemeManager();
    /**
     * Number of view observers currently registered on this adapter.
     */
    private int viewObservers;
    private boolean observing = true;

    IconGridAdapter() {
        // Registered at construction and held while a view observes this adapter, so changes to the
        // app list refresh the grid.
        appInfos.registerObserver(observer);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver o) {
        super.registerDataSetObserver(o);
        // Registers again only when the count goes from 0 to 1 after an earlier detach. The first
        // attach after construction finds observing already true and does nothing. A detach from 1
        // to 0 unregisters, and a later attach from 0 to 1 registers again.
        if (viewObservers++ == 0 && !observing) {
            appInfos.registerObserver(observer);
            observing = true;
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver o) {
        super.unregisterDataSetObserver(o);
        if (--viewObservers == 0 && observing) {
            appInfos.unregisterObserver(observer);
            observing = false;
        }
    }

    public void setTheme(IconTheme theme) {
        this.theme = theme;
        // Replaces the adapter's manager with one created for the theme; getItem uses it for every
        // icon afterwards.
        themeManager = themeManager.createWithTheme(this.theme);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return appInfos.getAppCount();
    }

    @Override
    public Object getItem(int position) {
        ApplicationInfo appInfo = appInfos.getApp(position);
        // Loads the icon on each call, using this manager's icon pack and shader, and passes
        // applyTheme through as the theming switch.
        return themeManager.loadAppIcon(appInfo, themeManager.getIconPack(), themeManager.getIconShader(), applyTheme);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null
                ? new ImageView(parent.getContext())
                : convertView;

        ImageView image = (ImageView)view;
        // getItem returns the icon as an Object; here it is used as a Bitmap.
        image.setImageBitmap((Bitmap)getItem(position));
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return view;
    }
}
