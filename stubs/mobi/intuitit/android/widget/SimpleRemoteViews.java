/*
 * Stand-in for mobi.intuitit.android.widget.SimpleRemoteViews, the view description of the
 * Scrollable Widget API that widget apps hand to a launcher (outside code that no registry
 * serves). Written from its callers in unnamed/ (RowBindings, PendingIntentClickListener,
 * SimpleRemoteViewsCreator), which use the obfuscated member names: b = the list of actions,
 * SetOnClickPendingIntent.b = the PendingIntent a click sends. Only those members are here, with
 * the parcel form they are sent in: the action count, then each action's tag and fields.
 */
package mobi.intuitit.android.widget;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import unnamed.SimpleRemoteViewsCreator;

public class SimpleRemoteViews implements Parcelable {

    public static final Parcelable.Creator CREATOR = new SimpleRemoteViewsCreator();

    static final int TAG_ON_CLICK_PENDING_INTENT = 1;

    /** The actions, in the order the widget app added them. */
    public ArrayList<Action> b = new ArrayList<Action>();

    public SimpleRemoteViews() {
    }

    public SimpleRemoteViews(Parcel in) {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            b.add(readAction(in.readInt(), in));
        }
    }

    /** Reads one action of the given tag; subclasses add their own tags. */
    protected Action readAction(int tag, Parcel in) {
        if (tag == TAG_ON_CLICK_PENDING_INTENT) {
            return new SetOnClickPendingIntent(in.readInt(),
                    PendingIntent.readPendingIntentOrNullFromParcel(in));
        }
        throw new IllegalArgumentException("Unknown action tag " + tag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(b.size());
        for (Action action : b) {
            dest.writeInt(action.getTag());
            action.writeToParcel(dest);
        }
    }

    /** One change to a view of the widget's layout, named by the view's id. */
    public abstract static class Action {
        public final int viewId;

        protected Action(int viewId) {
            this.viewId = viewId;
        }

        abstract int getTag();

        void writeToParcel(Parcel dest) {
            dest.writeInt(viewId);
        }
    }

    /** A click on the view sends b. */
    public static class SetOnClickPendingIntent extends Action {
        public final PendingIntent b;

        public SetOnClickPendingIntent(int viewId, PendingIntent intent) {
            super(viewId);
            b = intent;
        }

        @Override
        int getTag() {
            return TAG_ON_CLICK_PENDING_INTENT;
        }

        @Override
        void writeToParcel(Parcel dest) {
            super.writeToParcel(dest);
            PendingIntent.writePendingIntentOrNullToParcel(b, dest);
        }
    }
}
