/*
 * Evaluates the binding actions of a BoundRemoteViews against every cursor row. It keeps one
 * action-to-value map per row plus a map of default values per action. getValue reads a row's
 * entry and falls back to the default. The constructor walks the cursor from its first row, which
 * moves the cursor's position.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.intuitit.android.widget.BoundRemoteViews;
import mobi.intuitit.android.widget.SimpleRemoteViews;

public class RowBindings {

    final BoundRemoteViews views;
    public final ArrayList<HashMap<SimpleRemoteViews.Action, Object>> rows;

    public Object getValue(int rowIndex, SimpleRemoteViews.Action action) {
        HashMap<SimpleRemoteViews.Action, Object> row = rows.get(rowIndex);
        // A key present with a null value also falls back; a click action's default is itself
        // null. A rowIndex out of range throws IndexOutOfBoundsException.
        Object object = row.containsKey(action) ? row.get(action) : null;
        if (object == null) {
            object = defaults.get(action);
        }
        return object;
    }

    final HashMap<SimpleRemoteViews.Action, Object> defaults;

    public RowBindings(BoundRemoteViews views, Cursor cursor, Context context) {
        this.views = views;
        // The cursor count only sets the initial capacity; rows fill as the loop below walks the
        // cursor.
        this.rows = new ArrayList<HashMap<SimpleRemoteViews.Action, Object>>(cursor
                .getCount());
        this.defaults = new HashMap<SimpleRemoteViews.Action, Object>();

        ArrayList<SimpleRemoteViews.Action> actions = views.b;

        for (int i = 0; i < actions.size(); i++) {
            SimpleRemoteViews.Action action = actions.get(i);
            // Other action types get neither a default nor a row entry, so getValue returns null
            // for them.
            if (action instanceof BoundRemoteViews.BindingAction) {
                defaults.put(action, ((BoundRemoteViews.BindingAction) action).b(context));
                continue;
            } else if (action instanceof BoundRemoteViews.SetBoundOnClickIntent) {
                defaults.put(action, null);
            }
        }

        // On an empty cursor isAfterLast is true at once, so rows stays empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<SimpleRemoteViews.Action, Object> row = new HashMap<SimpleRemoteViews.Action, Object>();
            for (int i = 0; i < actions.size(); i++) {
                SimpleRemoteViews.Action action = actions.get(i);
                if (action instanceof BoundRemoteViews.BindingAction) {
                    row.put(action, ((BoundRemoteViews.BindingAction) action)
                            .a(cursor, context));
                    continue;
                } else if (action instanceof BoundRemoteViews.SetBoundOnClickIntent) {
                    row.put(action, ((BoundRemoteViews.SetBoundOnClickIntent) action)
                            .a(cursor));
                }
            }
            rows.add(row);
            cursor.moveToNext();
        }
    }
}
