/*
 * Reads the call log newest first on a background thread and hands each new number to the UI
 * thread, where it is added to the adapter. Only the newest call per number is kept, judged by
 * PhoneNumberUtils.compare against every number seen so far. A number called three times therefore
 * yields one entry, with the id and cached name of its latest call.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

class NumberLoadTask extends BackgroundTask<Context, CallLogEntry, Void> {

	CallLogAdapter adapter;
	
	public NumberLoadTask(CallLogAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected Void doInBackground(Context... params) {
		List<String> dupes = new ArrayList<String>();
		
		Cursor c = queryCallLog(params[0]);
		
		if (c != null) {
			try {
				int uid_c = c.getColumnIndex(Calls._ID);
				int num_c = c.getColumnIndex(Calls.NUMBER);
				int name_c = c.getColumnIndex(Calls.CACHED_NAME);
				// Checking cancellation on each row lets refresh stop a load part way through; the
				// cursor is still closed by the finally block.
				while (c.moveToNext() && !isCancelled()) {
					String num = c.getString(num_c);
					boolean found = false;
					for (int i = 0, len = dupes.size(); i < len; i++) {
						String dup = dupes.get(i);
						if (PhoneNumberUtils.compare(dup, num)) {
							found = true;
							break;
						}
					}
					if (!found) {
						dupes.add(num);
						CallLogEntry e = new CallLogEntry();
						e.id = c.getLong(uid_c);
						e.name = c.getString(name_c);
						e.number = num;
						// A missing or empty cached name falls back to the number itself.
						if (e.name == null || e.name.length() == 0) {
							e.name = num;
						}
						// Placeholder numbers the call log stores for hidden callers; a caller with
						// no number at all is shown the same way.
						if (num == null || "-2".equals(num) || "-1".equals(num)) {
							e.number = "No name";
							e.name = "Private number";
							e.dialable = false;
						}
						if ("-3".equals(num)) {
							e.number = "No name";
							e.name = "Payphone number";
							e.dialable = false;
						}
						publishProgress(e);
					}
				}
			} finally {
				c.close();
			}
		}
		
		return null;
	}
	
	@Override
	protected void onProgressUpdate(CallLogEntry ...entries) {
		for (CallLogEntry e : entries) {
			adapter.addEntry(e);
		}
	}
	
	Cursor queryCallLog(Context context) {
		String[] proj = new String[] { Calls._ID, Calls.NUMBER, Calls.CACHED_NAME, Calls.TYPE, Calls.CACHED_NUMBER_TYPE };
		Cursor c = context.getContentResolver().query(Calls.CONTENT_URI, proj, null, null, Calls.DATE + " DESC");
		return c;
	}
	
}
