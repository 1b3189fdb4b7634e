/*
 * Shows the recent-conversations list in a launcher widget. onRestoreState finds the views, wires
 * the listeners and attaches the adapter from the app component. A tap launches the intent that
 * the row carries as its tag. A long press opens an action dialog that ActionDialogListener
 * handles. The footer refreshes the list, the compose button opens the messaging app and the mark
 * button starts mark-as-read. The theme manager reapplies the header on resume and on theme
 * updates.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;

public class ConversationListWidget extends BaseWidget implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DragSource {

    private ListView listView;
    private ImageView composeButton;
    private ImageView markButton;
    private View footerView;
    /**
     * Despite its name, it is the theme manager; it is used only to style the widget header.
     */
    final LauncherThemeManager eventBus;

    public ConversationListWidget() {
        this.eventBus = LauncherApplication.getAppComponent().getThemeManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fromXml = inflater.inflate(R.layout.widget_messaging_list,
                container,
                false);
        return fromXml;
    }

    /**
     * Drops the item listeners so the list no longer refers to this widget. listView is assigned
     * in onRestoreState, so that must have run first.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listView.setOnItemClickListener(null);
        listView.setOnItemLongClickListener(null);
    }

    @Override
    protected void onThemeUpdated() {
        eventBus.applyHeader(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.applyHeader(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        View view = getView();

        // Every view field is looked up here rather than in onCreateView; setDivider and onDetach
        // depend on this having run.
        listView = (ListView) view
                .findViewById(R.id.widget_grid_messaging_list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        TextView headerText = (TextView) view.findViewById(R.id.widget_header_text);
        headerText.setText(R.string.quick_popup_conversations);

        composeButton = (ImageView) view.findViewById(R.id.widget_compose_button);
        markButton = (ImageView) view.findViewById(R.id.widget_mark_button);
        footerView = (View) view.findViewById(R.id.widget_footer);
        composeButton.setOnClickListener(this);
        markButton.setOnClickListener(this);
        footerView.setOnClickListener(this);

        // The adapter comes from the app component rather than being built here, so the list shows
        // whatever that adapter holds.
        ListAdapter threadAdapter = LauncherApplication
                .getAppComponent().getConversationsAdapter();
        listView.setAdapter(threadAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Expects the row's plain tag to be the view intent that MessagingAdapter.bindView stores
        // on each cell.
        Intent conversation = (Intent) view.getTag();
        LauncherApplication.startActivityOrThrow(conversation);
    }

    @Override
    public void onDropCompleted(View target, boolean success) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // The item is read from the adapter at the tapped position. The row's intent is passed on
        // so that "Open conversation" in the dialog launches the same intent as a tap.
        Conversation item = (Conversation) listView.getAdapter().getItem(position);
        Object tag = view.getTag();
        showActionDialog(item, (Intent) tag);
        return true;
    }

    private void showActionDialog(final Conversation item, Intent tag) {
        String[] items;
        // contactId -1 means the loader matched no contact, so call and contact details are left
        // out. The array order must match the case indexes in ActionDialogListener.onClick.
        if (item.contactId != -1) {
            items = new String[] {
                    "Open conversation",
                    "Call",
                    "Open contact details"
            };
        }
        else {
            items = new String[] {
                    "Open conversation",
            };
        }
        final EnHomeActivity launcher = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(launcher);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(launcher,
                android.R.layout.select_dialog_item, items);
        DialogInterface.OnClickListener listener = new ActionDialogListener(this, tag, item);
        builder.setAdapter(adapter, listener);
        builder.setTitle(R.string.actions);
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the three fields set in onRestoreState; any other
        // view is ignored.
        if (v == footerView) {
            LauncherApplication.getAppComponent().getRecentConversations().refresh();
        }
        else if (v == composeButton) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Sets the MIME type with no data URI, leaving it to the system to open a messaging
            // app.
            intent.setType("vnd.android-dir/mms-sms");
            LauncherApplication.launchIntent(intent);
        }
        else if (v == markButton) {
            View view = v;
            RecentConversations.startMarkAsRead(view.getContext());
        }
    }

    /**
     * Needs onRestoreState to have set listView first.
     */
    public void setDivider(Drawable divider) {
        listView.setDivider(divider);
    }
}
