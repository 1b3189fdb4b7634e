package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.imageselector.SelectPhotoActivity;
import org.ralmebex.enlaunch.launcher.model.WidgetInfo;

/**
 * Shows one picture inside a chosen frame. The picture is taken or picked and cropped through
 * SelectPhotoActivity into a file of its own per widget; the frame index is kept in the widget's
 * preferences.
 */
public class PictureFrameWidget extends BaseWidget implements Handler.Callback, DialogInterface.OnClickListener {

    static final int[] FRAMES = { 0, R.drawable.picture_frame_light, R.drawable.picture_frame_dark };

    private ImageView imageView;
    private SharedPreferences preferences;
    private final Handler replyHandler = new Handler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.widget_picture_frame, container, false);
    }

    @Override
    public void onRestoreState(Bundle stateBundle) {
        super.onRestoreState(stateBundle);
        imageView = (ImageView) getView().findViewById(R.id.image);
    }

    @Override
    protected void onPreferencesLoaded(WidgetInfo info, SharedPreferences preferences) {
        this.preferences = preferences;
        applyFrame(preferences.getInt("frame", 0));
        showPicture();
    }

    File getPictureFile() {
        return new File(LauncherApplication.getAppComponent().getContext().getFilesDir(), "picture-frame-" + widgetInfo.id + ".jpg");
    }

    private void showPicture() {
        File file = getPictureFile();
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.ic_widget_frame);
        }
    }

    private void applyFrame(int frame) {
        if (frame < 0 || frame >= FRAMES.length) {
            frame = 0;
        }
        getView().setBackgroundResource(FRAMES[frame]);
    }

    /**
     * The cropped picture is written to this widget's file at the widget's current size; the
     * reply arrives through the messenger.
     */
    public void selectImage() {
        View view = getView();
        Intent intent = new Intent(getActivity(), SelectPhotoActivity.class);
        intent.putExtra("id", (int) widgetInfo.id);
        intent.putExtra("width", view.getWidth() > 0 ? view.getWidth() : 400);
        intent.putExtra("height", view.getHeight() > 0 ? view.getHeight() : 400);
        intent.putExtra("messenger", new Messenger(replyHandler));
        intent.putExtra("fileName", getPictureFile().getAbsolutePath());
        getActivity().startActivity(intent);
    }

    public void selectFrame() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_frame);
        builder.setItems(R.array.picture_frames, this);
        builder.create().show();
    }

    /**
     * Called when the widget is deleted: its picture file goes with it.
     */
    public void release() {
        getPictureFile().delete();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        applyFrame(which);
        if (preferences != null) {
            preferences.edit().putInt("frame", which).commit();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // what 1 is a finished crop; a cancel leaves the old picture.
        if (msg.what == 1 && msg.arg1 == (int) widgetInfo.id && getView() != null) {
            showPicture();
            return true;
        }
        return false;
    }
}
