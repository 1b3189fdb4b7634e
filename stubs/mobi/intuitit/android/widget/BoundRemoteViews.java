/*
 * Stand-in for mobi.intuitit.android.widget.BoundRemoteViews of the Scrollable Widget API: a
 * SimpleRemoteViews whose actions take their values from the rows of a cursor (outside code that
 * no registry serves). Written from its callers in unnamed/ (RowBindings, BoundOnClickListener,
 * BoundRemoteViewsCreator), which use the obfuscated member names: a = the RowBindings of the
 * cursor bound last; BindingAction.a(cursor, context) = the row's value, .b(context) = the value
 * when a row has none; SetBoundOnClickIntent.a = the extra a click puts the row's value under,
 * .a(cursor) = that value, static a(x) = its PendingIntent, static b(x) = the views it belongs to.
 */
package mobi.intuitit.android.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.BoundRemoteViewsCreator;
import unnamed.RowBindings;

public class BoundRemoteViews extends SimpleRemoteViews {

    public static final Parcelable.Creator CREATOR = new BoundRemoteViewsCreator();

    static final int TAG_BINDING = 2;
    static final int TAG_BOUND_ON_CLICK_INTENT = 3;

    /** The rows of the cursor these views were bound to. */
    public RowBindings a;

    public BoundRemoteViews() {
    }

    public BoundRemoteViews(Parcel in) {
        super(in);
    }

    @Override
    protected Action readAction(int tag, Parcel in) {
        if (tag == TAG_BINDING) {
            return new BindingAction(in.readInt(), in.readInt(), in.readString());
        } else if (tag == TAG_BOUND_ON_CLICK_INTENT) {
            return new SetBoundOnClickIntent(this, in.readInt(),
                    PendingIntent.readPendingIntentOrNullFromParcel(in), in.readString(),
                    in.readInt());
        }
        return super.readAction(tag, in);
    }

    /** Sets the view from a column of each row, or from a fallback text. */
    public static class BindingAction extends Action {
        final int column;
        final String fallback;

        public BindingAction(int viewId, int column, String fallback) {
            super(viewId);
            this.column = column;
            this.fallback = fallback;
        }

        public Object a(Cursor cursor, Context context) {
            return cursor.getString(column);
        }

        public Object b(Context context) {
            return fallback;
        }

        @Override
        int getTag() {
            return TAG_BINDING;
        }

        @Override
        void writeToParcel(Parcel dest) {
            super.writeToParcel(dest);
            dest.writeInt(column);
            dest.writeString(fallback);
        }
    }

    /** A click on a row's view sends the PendingIntent with the row's value under extra a. */
    public static class SetBoundOnClickIntent extends Action {
        private final BoundRemoteViews views;
        private final PendingIntent intent;
        public final String a;
        final int column;

        public SetBoundOnClickIntent(BoundRemoteViews views, int viewId, PendingIntent intent,
                String extraKey, int column) {
            super(viewId);
            this.views = views;
            this.intent = intent;
            this.a = extraKey;
            this.column = column;
        }

        public Object a(Cursor cursor) {
            return cursor.getString(column);
        }

        public static PendingIntent a(SetBoundOnClickIntent action) {
            return action.intent;
        }

        public static BoundRemoteViews b(SetBoundOnClickIntent action) {
            return action.views;
        }

        @Override
        int getTag() {
            return TAG_BOUND_ON_CLICK_INTENT;
        }

        @Override
        void writeToParcel(Parcel dest) {
            super.writeToParcel(dest);
            PendingIntent.writePendingIntentOrNullToParcel(intent, dest);
            dest.writeString(a);
            dest.writeInt(column);
        }
    }
}
