/*
 * Backs a two-line list of call log entries, with the name above the number. It is filled one
 * entry at a time through addEntry and emptied by clear, and each change triggers a redraw. Rows
 * are recycled, and each row's tag is an Object array: slot 0 holds the call intent for that row,
 * or null when the entry cannot be dialled, and slots 1 and 2 cache the two text views.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

class CallLogAdapter extends BaseAdapter {
	final LauncherThemeManager iconCache;
	final Context context;
	List<CallLogEntry> entries;
	final SharedPreferences prefs;
	
	public CallLogAdapter() {
		iconCache = LauncherApplication.getAppComponent().getThemeManager();
		context = LauncherApplication.getAppComponent().getContext();
		entries = new ArrayList<CallLogEntry>();
		prefs = LauncherApplication.getDefaultPrefs();
	}

	public void clear() {
		entries.clear();
		notifyDataSetChanged();
	}
	
	void addEntry(CallLogEntry entry) {
		entries.add(entry);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return entries.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
			TextView tv1 = (TextView) convertView.findViewById(android.R.id.text1);
			TextView tv2 = (TextView) convertView.findViewById(android.R.id.text2);
			// Caching the views in the tag saves two findViewById calls on every bind; slot 0 is
			// left for the intent that is set below.
			convertView.setTag(new Object[] { null, tv1, tv2 });
		}
		CallLogEntry etr = entries.get(position);
		Object[] views = (Object[]) convertView.getTag();
		TextView tv1 = (TextView) views[1];
		TextView tv2 = (TextView) views[2];
		tv1.setText(etr.name);
		tv2.setText(etr.number);
		if (etr.dialable) {
			String number = etr.number;
			Intent intent = null;
			// Direct dialing is on unless the preference was stored as false. ACTION_CALL places
			// the call at once, while ACTION_DIAL only opens the dialer with the number filled in.
			if (prefs.getBoolean("pref_direct_dialing_enabled", true)) {
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
			} else {
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
			}
			views[0] = intent;
		} else {
			// Clearing the slot matters on recycled rows, which would otherwise keep the previous
			// entry's intent.
			views[0] = null;
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

}
