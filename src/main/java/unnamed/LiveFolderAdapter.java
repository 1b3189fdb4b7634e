package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.provider.LiveFolders;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URISyntaxException;

import org.ralmebex.enlaunch.launcher.Launcher;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.model.LiveFolderInfo;

/**
 * Rows of a live folder, read from the cursor its provider answers with. Grid folders show an
 * icon over the name, list folders an icon beside the name and description. Each row is tagged
 * with a LiveFolderItemTag that LiveFolder reads on a tap.
 */
public class LiveFolderAdapter extends CursorAdapter {
    private final boolean listMode;
    private final LayoutInflater inflater;

    public LiveFolderAdapter(Launcher launcher, LiveFolderInfo info, Cursor cursor) {
        super(launcher, cursor, 0);
        listMode = info.displayMode == LiveFolders.DISPLAY_MODE_LIST;
        inflater = LayoutInflater.from(launcher);
    }

    /**
     * Queries the folder's content URI on the calling thread; null when the provider is gone.
     */
    public static Cursor queryFolderCursor(Launcher launcher, LiveFolderInfo info) {
        return launcher.getContentResolver().query(info.uri, null, null, null, null);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(listMode ? R.layout.live_folder_item_list : R.layout.application_boxed,
                parent, false);
        view.setTag(new LiveFolderItemTag());
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        LiveFolderItemTag tag = (LiveFolderItemTag) view.getTag();
        tag.itemId = cursor.getLong(cursor.getColumnIndexOrThrow(LiveFolders._ID));
        tag.intent = null;
        String uri = getString(cursor, LiveFolders.INTENT);
        if (uri != null) {
            try {
                tag.intent = Intent.parseUri(uri, 0);
            } catch (URISyntaxException e) {
                // A malformed row intent falls back to the folder's base intent.
            }
        }
        tag.isLiveItem = tag.intent == null;

        ((TextView) view.findViewById(R.id.text)).setText(getString(cursor, LiveFolders.NAME));
        if (listMode) {
            TextView description = (TextView) view.findViewById(R.id.description);
            String text = getString(cursor, LiveFolders.DESCRIPTION);
            description.setText(text);
            description.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
        ((ImageView) view.findViewById(R.id.image)).setImageDrawable(loadIcon(context, cursor));
    }

    /**
     * The row's bitmap comes first, then its icon resource in the named package, else the
     * default application icon.
     */
    private static Drawable loadIcon(Context context, Cursor cursor) {
        int bitmapIndex = cursor.getColumnIndex(LiveFolders.ICON_BITMAP);
        if (bitmapIndex != -1 && !cursor.isNull(bitmapIndex)) {
            byte[] data = cursor.getBlob(bitmapIndex);
            android.graphics.Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                return new android.graphics.drawable.BitmapDrawable(context.getResources(), bitmap);
            }
        }
        String iconPackage = getString(cursor, LiveFolders.ICON_PACKAGE);
        String iconResource = getString(cursor, LiveFolders.ICON_RESOURCE);
        if (iconPackage != null && iconResource != null) {
            try {
                Resources res = context.getPackageManager().getResourcesForApplication(iconPackage);
                int id = res.getIdentifier(iconResource, null, null);
                if (id != 0) {
                    return res.getDrawable(id);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Falls through to the default icon.
            }
        }
        return context.getResources().getDrawable(R.drawable.ic_launcher_application);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Closes the cursor; the folder shows nothing until it is bound again.
     */
    public void reset() {
        changeCursor(null);
    }
}
