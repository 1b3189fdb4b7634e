/*
 * Lets the user pick an image, crops it and reports back over a Messenger. onCreate reads the
 * request id, output size, reply Messenger and target path from the launching intent. It then
 * offers a camera-or-gallery dialog, or goes straight to the gallery when there is no camera.
 * Camera and gallery results lead to cropImage, and the crop result to sendResult. Any non-OK
 * result, a back key or a missing camera activity calls cancel, which reports with the request id
 * and finishes. imageUri is kept across recreation so a pending result can still be cropped.
 */
package org.ralmebex.enlaunch.launcher.imageselector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.droid4you.util.cropimage.CropImage;

import java.io.File;

import org.ralmebex.enlaunch.launcher.R;

import unnamed.SelectPhotoClickListener;
import unnamed.SelectPhotoCancelListener;

public class SelectPhotoActivity extends Activity {
    /**
     * Source for the crop step: the camera's output file, or the URI returned by the gallery.
     */
    Uri imageUri;
    int requestId;
    int outputWidth;
    int outputHeight;
    Messenger replyMessenger;
    String filePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        FrameLayout frame = new FrameLayout(this);
        setContentView(frame);
        
        // Defaults: id −1 and an output size of 400 by 400 when the caller gives none.
        requestId = getIntent().getIntExtra("id", -1);
        outputWidth = getIntent().getIntExtra("width", 400);
        outputHeight = getIntent().getIntExtra("height", 400);
        replyMessenger = (Messenger) getIntent().getParcelableExtra("messenger");
        // When this is null, the crop writes to tmp_photo.jpg in the cache directory.
        filePath = getIntent().getStringExtra("fileName");

        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        // A camera or crop result is on its way back, so the source dialog is not shown again.
        if (imageUri != null) {
            return;
        }

        PackageManager pm = getPackageManager();
        boolean hasCamera = pm.hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
        // Without a camera the source dialog is skipped.
        if (hasCamera) {
            showSourceDialog();
        } else {
            openGallery();
        }
    }
    
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The timestamp name keeps successive captures apart; the file goes in the root of
        // external storage.
        String filePath = "tmp_imagechooser_" + String.valueOf(System.currentTimeMillis()) +
        ".jpg";
        File outputFileUri = new File(Environment.getExternalStorageDirectory(), filePath);

        // Set before launching so onSaveInstanceState can keep it and cropImage can read it when
        // request 1 returns.
        imageUri = Uri.fromFile(outputFileUri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        try {
            intent.putExtra("return-data", true);
            // If no camera app handles the intent, this throws ActivityNotFoundException, and the
            // flow is canceled.
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate, where a non-null value keeps the source dialog from showing again.
        outState.putParcelable("imageUri", imageUri);
    }

    public void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.complete_action_using)), 3);
    }

    void showSourceDialog() {
        // Items are listed with the camera first and the gallery second.
        String[] items = new String[] {getString(R.string.image_picker_take_from_camera), getString(R.string.image_picker_select_from_gallery)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item,items);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Image");
        builder.setAdapter( adapter, new SelectPhotoClickListener(this));
        builder.setOnCancelListener(new SelectPhotoCancelListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release, so the caller gets a cancel message instead of a silent
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    // Request codes: 1 = camera, 2 = crop, 3 = gallery.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result from any step, including the crop, ends the whole flow as canceled.
        if (resultCode != RESULT_OK) {
            cancel();
        } else {
            switch (requestCode) {
            case 1:
                cropImage();
                break;
            case 3:
                // The gallery returns the chosen image's URI in the result intent; the camera path
                // instead relies on the imageUri set in openCamera.
                imageUri = data.getData();
                cropImage();
                break;
            case 2:
                // The crop activity's action string is passed to the caller as the message object.
                sendResult(data.getAction());
                break;
            }
        }
    }
    
    private void cropImage() {
        Intent intent = new Intent(this, CropImage.class);
        intent.setType("image/*");
        intent.setData(imageUri);
        File tmpPhoto = null;
        if (filePath == null) {
            tmpPhoto = new File(getCacheDir(), "tmp_photo.jpg");
        } else {
            tmpPhoto = new File(filePath);
        }
        // The crop output goes to the caller's path, or to the cache default.
        intent.putExtra("image-path", tmpPhoto.getAbsolutePath());
        intent.putExtra("outputX", outputWidth);
        intent.putExtra("outputY", outputHeight);
        intent.putExtra("scale", true);

        startActivityForResult(intent, 2);
    }

    public void cancel() {
        Message message = Message.obtain();
        // RESULT_CANCELED is 0, so the caller sees what 0 for a cancel and what 1 for success.
        message.what = RESULT_CANCELED;
        message.arg1 = requestId;
        if (replyMessenger != null) {
            try {
                replyMessenger.send(message);
            } catch (RemoteException e) {}
        }
        this.setResult(RESULT_CANCELED);
        finish();
    }

    private void sendResult(String result) {
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = requestId;
        message.obj = result;
        // With no Messenger, setResult is never called and the caller gets the activity's default
        // canceled result.
        if (replyMessenger != null) {
            try {
                replyMessenger.send(message);
                setResult(RESULT_OK);
            } catch (RemoteException e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
    
    /**
     * Removes only the cache default file; neither a custom fileName nor the camera capture is
     * deleted here.
     */
    public static void deleteTempPhoto(Context context) {
        File tmpPhoto = new File(context.getCacheDir(), "tmp_photo.jpg");
        tmpPhoto.delete();
    }
}
