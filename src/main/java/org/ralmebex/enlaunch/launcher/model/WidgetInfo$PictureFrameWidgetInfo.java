package org.ralmebex.enlaunch.launcher.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.ralmebex.enlaunch.launcher.R;

import unnamed.PictureFrameWidgetInfoCreator;
import unnamed.PictureFrameWidget;

/**
 * Picture frame widget that can be resized from 2 to 16 cells each way and is enabled from
 * construction.
 */
public class WidgetInfo$PictureFrameWidgetInfo extends WidgetInfo {

    public static final Parcelable.Creator<WidgetInfo$PictureFrameWidgetInfo> CREATOR = new PictureFrameWidgetInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
    }

    public WidgetInfo$PictureFrameWidgetInfo() {
        super(PictureFrameWidget.class);
        // The limits are set here rather than in the factory, so an instance built directly
        // already has them.
        setEnabled(true);
        setMinWidth(2);
        setMinHeight(2);
        setMaxWidth(16);
        setMaxHeight(16);
        options = new ArrayList<WidgetInfo$WidgetOption>();
        options.add(new WidgetInfo$WidgetOption(50400, R.string.select_image, R.drawable.ic_app_popup_photo));
        options.add(new WidgetInfo$WidgetOption(50401, R.string.select_frame, R.drawable.ic_app_popup_frame));
    }

    @Override
    public void onOptionSelected(int i) {
        // Here 50400 and 50401 pick an image and a frame. Ids only mean something within their own
        // subclass. Both cases need an attached PictureFrameWidget host.
        switch (i) {
            case 50400:
                ((PictureFrameWidget) getHost()).selectImage();
                break;
            case 50401:
                ((PictureFrameWidget) getHost()).selectFrame();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetach() {
        ((PictureFrameWidget) getHost()).release();
        super.onDetach();
    }
}
