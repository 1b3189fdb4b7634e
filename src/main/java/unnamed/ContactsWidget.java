/*
 * Desktop widget that shows the shared contacts adapter in a grid between a header and a footer.
 * onRestoreState finds the views and wires the listeners, and onStart and onStop attach and detach
 * the adapter, so both depend on onRestoreState having set the grid first. Tapping a contact opens
 * its quick contact card, long-pressing drops a shortcut for it onto the launcher, and the footer
 * opens the contacts screen. Each layout pass resets the grid's column count to fit the widget
 * width.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import org.ralmebex.enlaunch.launcher.Launcher;
import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

public class ContactsWidget extends BaseWidget implements WidgetCallback, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DragSource {
    private LauncherThemeManager widgetHelper;
    private GridView grid;
    private View footer;

    public ContactsWidget() {
        // Taken once at construction from the app component's cached instance.
        widgetHelper = LauncherApplication.getAppComponent().getThemeManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.widget_grid, container, false);
    }

    @Override
    protected void onThemeUpdated() {
        // The overlay is reapplied both on theme changes and on every resume.
        widgetHelper.applyGroupOverlay((ViewGroup) getView());
    }

    @Override
    public void onResume() {
        super.onResume();
        widgetHelper.applyGroupOverlay((ViewGroup) getView());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaching the adapter stops its change notifications from reaching a grid that is not
        // shown.
        grid.setAdapter(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        grid.setAdapter(LauncherApplication.getAppComponent().getContactsDataManager().getAdapter());
    }

    @Override
    public void onRestoreState(Bundle inState) {
        super.onRestoreState(inState);

        View root = getView();
        // Each later layout pass recomputes the column count through onGlobalLayout.
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);

        TextView title = (TextView) root.findViewById(R.id.widget_header_text);
        title.setText(R.string.quick_popup_contacts);

        grid = (GridView) root.findViewById(R.id.widget_grid_p_b);
        grid.setOnItemClickListener(this);
        grid.setOnItemLongClickListener(this);

        footer = root.findViewById(R.id.widget_footer);
        footer.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns null when the widget is detached, in which case the tap does nothing.
        EnHomeActivity activity = getActivity();
        if (activity != null) {
            // The contact's URI comes from the row tag stored under quick_contact_intent.
            ContactsContract.QuickContact.showQuickContact(activity, view, (Uri) view.getTag(R.id.quick_contact_intent), ContactsContract.QuickContact.MODE_LARGE, null);
        }
    }

    @Override
    public void onDropCompleted(View target, boolean success) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Cast to Launcher, so the widget must be hosted in one. Without an activity the long
        // press is not consumed.
        Launcher launcher = (Launcher) getActivity();
        if (launcher == null) {
            return false;
        }
        ContactItem contact = (ContactItem) grid.getAdapter().getItem(position);
        ApplicationInfo info = new ApplicationInfo();
        // Here the URI is the row's plain tag, not the keyed tag used on tap.
        Uri uri = (Uri) view.getTag();
        Intent i = new Intent("com.android.contacts.action.QUICK_CONTACT");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        i.setData(uri);
        i.putExtra("mode", ContactsContract.QuickContact.MODE_MEDIUM);
        info.intent = i;
        info.title = contact.displayName == null? "" : contact.displayName;
        // The photo is a weak reference, so a collected bitmap also counts as missing.
        Bitmap photo = contact.photo == null ? null : contact.photo.get();
        // The placeholder is used when there is no photo bitmap.
        info.icon = photo == null ? BitmapFactory.decodeResource(getResources(), R.drawable.widget_people_unknown_contact) : photo;
        info.hasCustomIcon = true;
        info.itemType = 1;
        // Hands the new item to the drag layer with this widget as the source.
        launcher.dragLayer.onDrop(view, this, info, 1);
        return true;
    }

    @Override
    public void onClick(View v) {
        Launcher launcher = (Launcher) getActivity();
        if (launcher == null) {
            return;
        }
        if (v == footer) {
            launcher.showContacts(true);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    // Fits as many 100dp wide columns as the measured width allows
    protected void onSent() {
        View root = getView();
        int width = root.getMeasuredWidth();
        // Example: 720 px wide at density 2 gives 720 / 200 = 3 columns; integer division drops
        // any remainder.
        int numColumns = width / (int) (100 * BuildFlags.displayMetrics.density);
        grid.setNumColumns(numColumns);
    }

    @Override
    public void onGlobalLayout() {
        // The listener outlives the widget's view once the widget is removed from the desktop.
        if (getView() != null) {
            onSent();
        }
    }
}
