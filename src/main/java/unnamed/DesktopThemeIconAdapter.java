/*
 * Adapter over a fixed list of six dock slots: call, contacts, apps, browser, messages and none.
 * The constructor fetches the icons once from the application's theme manager through loadIcons.
 * getView fills each row from those fields by position, and getItem returns a key string for the
 * same position. Rows are recycled through a two-element holder array stored as a view tag, and
 * the drop-down list uses the same row views.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;

public class DesktopThemeIconAdapter extends BaseAdapter {
	boolean showDialerIcon;
	private final Context context;
	private Drawable appDrawerIcon;
	private Bitmap dialerIcon;
	private Bitmap contactsIcon;
	private Bitmap messagesIcon;
	private Bitmap browserIcon;

	public DesktopThemeIconAdapter(Context context, boolean showDialerIcon) {
		this.context = context;
		this.showDialerIcon = showDialerIcon;
		LauncherThemeManager tm = LauncherApplication.getAppComponent().getThemeManager();
		loadIcons(tm);
	}
	
	/**
	 * The dialer bitmap is fetched only when showDialerIcon is set; otherwise that field keeps its
	 * earlier value, null on first load, and row 0 shows no image. Each other field is fed by one
	 * fixed theme manager getter, and getView reads the fields by position.
	 */
	public void loadIcons(LauncherThemeManager tm) {
		if (showDialerIcon) {
			dialerIcon = tm.getDockBitmap();
		}
		contactsIcon = tm.getDockPreview();
		appDrawerIcon = tm.getDockDrawable();
		browserIcon = tm.getDrawerBitmap();
		messagesIcon = tm.getDrawerPreview();
	}

	public int getCount() {
		// The count is fixed at six to match cases 0–5 in both getItem and getView; adding a slot
		// means extending both switches.
		return 6;
	}

	public Object getItem(int position) {
		// Any position outside 0–5 falls through the switch and returns null.
		String item = null;
		switch (position) {
		case 0:
			item = "call";
			break;
		case 1:
			item = "contacts";
			break;
		case 2:
			item = "apps";
			break;
		case 3:
			item = "browser";
			break;
		case 4:
			item = "messages";
			break;
		case 5:
			item = "none";
			break;
		}
		return item;
	}

	public long getItemId(int position) {
		// The id is the position itself, which is what lets hasStableIds return true for this
		// unchanging list.
		return position;
	}

    public boolean hasStableIds() {
        return true;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.icon_list,
                    parent, false);
            // The holder order is image first, then text; the reads below rely on indices 0 and 1.
            convertView.setTag(R.id.viewholder, new View[] {
                (ImageView) convertView.findViewById(R.id.icon),
                (TextView) convertView.findViewById(R.id.name) });
        }
        
        final View[] holder = (View[]) convertView.getTag(R.id.viewholder);
        final ImageView widgetIcon = (ImageView) holder[0];
        final TextView widgetName = (TextView) holder[1];
        
		switch (position) {
		case 0:
			widgetIcon.setImageBitmap(dialerIcon);
			widgetName.setText(R.string.desktop_themes_dialer);
			break;
		case 1:
			widgetIcon.setImageBitmap(contactsIcon);
			widgetName.setText(R.string.desktop_themes_contacts);
			break;
		case 2:
			widgetIcon.setImageDrawable(appDrawerIcon);
			widgetName.setText(R.string.desktop_themes_app_drawer);
			break;
		case 3:
			widgetIcon.setImageBitmap(browserIcon);
			widgetName.setText(R.string.desktop_themes_browser);
			break;
		case 4:
			widgetIcon.setImageBitmap(messagesIcon);
			widgetName.setText(R.string.desktop_themes_messages);
			break;
		case 5:
			// The "nothing" row clears the image so that a recycled row does not keep the previous
			// slot's icon.
			widgetIcon.setImageBitmap(null);
			widgetName.setText(R.string.desktop_themes_nothing);
			break;
		}
		return convertView;
	}

    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public boolean isEmpty() {
        // Never empty, because getCount is a constant six.
        return false;
    }
	
	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}
