package unnamed;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;

/**
 * The shared contacts list of the people widget and the quick popup. Cells show the name and the
 * photo, which is loaded in the background the first time a cell needs it. Each cell carries the
 * contact Uri as its tag and under quick_contact_intent.
 */
public class ContactAdapter extends BaseAdapter {
    final List<ContactItem> items = new ArrayList<ContactItem>();
    final ContactLoadQueue photoQueue = new ContactLoadQueue(this);
    final LauncherThemeManager renderer;

    public ContactAdapter() {
        renderer = LauncherApplication.getAppComponent().getThemeManager();
    }

    void add(ContactItem contact) {
        if (!items.contains(contact)) {
            items.add(contact);
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ContactItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_cell, parent, false);
        }
        ContactItem contact = items.get(position);
        Bitmap photo = contact.photo == null ? null : contact.photo.get();
        if (photo == null && contact.needsPhoto) {
            photoQueue.enqueue(contact);
        }
        renderer.applyLabelIconBadge((ViewGroup) view, contact.displayName, photo);
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.id);
        view.setTag(uri);
        view.setTag(R.id.quick_contact_intent, uri);
        return view;
    }
}
