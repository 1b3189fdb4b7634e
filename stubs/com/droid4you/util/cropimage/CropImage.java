// Stand-in for com.droid4you.util.cropimage.CropImage, the crop screen of the "cropimage" Android
// library project (not served by any registry). It takes no input from the user: it crops the
// largest centred region of the picture with the requested aspect ratio, scales it to
// outputX x outputY and writes it as a JPEG to the "image-path" file.
package com.droid4you.util.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri source = in.getData();
        String path = in.getStringExtra("image-path");
        int outX = in.getIntExtra("outputX", 0);
        int outY = in.getIntExtra("outputY", 0);
        boolean scale = in.getBooleanExtra("scale", true);
        Bitmap src = source == null ? null : decode(source);
        if (src == null || path == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (outX <= 0 || outY <= 0) {
            outX = src.getWidth();
            outY = src.getHeight();
        }
        // Largest centred region of the source with the output's aspect ratio.
        int w = src.getWidth();
        int h = src.getHeight();
        int cropW = w;
        int cropH = (int) ((long) w * outY / outX);
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * outX / outY);
        }
        int left = (w - cropW) / 2;
        int top = (h - cropH) / 2;
        int dstW = scale ? outX : cropW;
        int dstH = scale ? outY : cropH;
        Bitmap out = Bitmap.createBitmap(dstW, dstH, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, new Rect(left, top, left + cropW, top + cropH),
                new Rect(0, 0, dstW, dstH), new Paint(Paint.FILTER_BITMAP_FLAG));
        OutputStream os = null;
        try {
            os = new FileOutputStream(path);
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
            setResult(RESULT_OK, new Intent(path));
        } catch (IOException e) {
            Log.e("CropImage", "cannot write " + path, e);
            setResult(RESULT_CANCELED);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
        finish();
    }

    private Bitmap decode(Uri uri) {
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            Log.e("CropImage", "cannot read " + uri, e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
