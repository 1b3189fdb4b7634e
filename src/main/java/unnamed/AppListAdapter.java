/*
 * Backs a list of installed-app entries with a plain list and inflates a boxed icon-and-label row
 * for each entry. Icons load lazily: getView asks an entry without an icon to request one and
 * shows whatever bitmap is present. The adapter registers with ApplicationInfo on construction and
 * refreshes all rows whenever any icon finishes loading.
 */
package unnamed;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

public class AppListAdapter extends BaseAdapter implements IconCallback {
    /**
     * Public and mutable. Callers that change it directly must call notifyDataSetChanged
     * themselves, as every method here does.
     */
    public final List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();

    public AppListAdapter() {
        ApplicationInfo.addListener(this);
    }

    public void removeApp(ApplicationInfo application) {
        apps.remove(application);
        notifyDataSetChanged();
    }

    public ApplicationInfo getAppAt(int position) {
        return apps.get(position);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return getAppAt(position);
    }

    @Override
    public long getItemId(int position) {
        return getAppAt(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApplicationInfo app = getAppAt(position);

        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.application_boxed, parent, false);
        }
        ViewGroup group = (ViewGroup) convertView;
        // The text and image views are cached as tags on the row under their own ids, so a
        // recycled row skips findViewById.
        TextView label = (TextView) group.getTag(R.id.text);
        ImageView image = (ImageView) group.getTag(R.id.image);
        if (label == null) {
            label = (TextView) group.findViewById(R.id.text);
            group.setTag(R.id.text, label);
        }
        if (image == null) {
            image = (ImageView) group.findViewById(R.id.image);
            group.setTag(R.id.image, image);
        }
        // Until the request completes, the image may be set to null; onIconLoaded then redraws the
        // rows.
        if (app.getIcon() == null) {
            app.requestIcon();
        }
        image.setImageBitmap(app.getIcon());
        label.setText(app.title);

        return convertView;
    }

    @Override
    public void onIconLoaded(ComponentName app, Bitmap icon) {
        // Ignores which component loaded and redraws every visible row.
        notifyDataSetChanged();
    }

    @Override
    public void onAppUpdated(ApplicationInfo appInfo) {

    }

    public void addApps(List<ApplicationInfo> apps) {
        // Appends without checking for entries already in the list, so duplicates are kept.
        this.apps.addAll(apps);
        notifyDataSetChanged();
    }

    public void clearApps() {
        apps.clear();
        notifyDataSetChanged();
    }
}
