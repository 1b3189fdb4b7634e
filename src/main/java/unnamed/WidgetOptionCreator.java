package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.ralmebex.enlaunch.launcher.model.WidgetInfo;

/**
 * Reads a widget option in the order WidgetOption writes it: target class name (null when
 * absent), id, title and icon resources.
 */
public class WidgetOptionCreator implements Parcelable.Creator<WidgetInfo.WidgetOption> {
    @Override
    public WidgetInfo.WidgetOption createFromParcel(Parcel in) {
        String className = in.readString();
        Class<?> target = null;
        if (className != null) {
            try {
                target = Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("Error restoring widget option", e);
            }
        }
        int id = in.readInt();
        int titleRes = in.readInt();
        int iconRes = in.readInt();
        return new WidgetInfo.WidgetOption(id, titleRes, iconRes, target);
    }

    @Override
    public WidgetInfo.WidgetOption[] newArray(int size) {
        return new WidgetInfo.WidgetOption[size];
    }
}
