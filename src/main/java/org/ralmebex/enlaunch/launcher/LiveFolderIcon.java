package org.ralmebex.enlaunch.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.ralmebex.enlaunch.launcher.model.ItemInfo;
import org.ralmebex.enlaunch.launcher.model.LiveFolderInfo;

import unnamed.DragSource;
import unnamed.FeatureFlags;
import unnamed.ItemDragListener;
import unnamed.LiveFolderUpdateReceiver;
import unnamed.ShadowLabelView;

/**
 * A view representing a live folder icon depicted on the workspace view.
 */
public class LiveFolderIcon extends ShadowLabelView implements ItemDragListener {

    LiveFolderInfo folderInfo;

    /**
     * Created with the view but registered only in onFinishInflate.
     */
    final BroadcastReceiver iconThemeReceiver = new LiveFolderUpdateReceiver(this);

    public LiveFolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveFolderIcon(Context context) {
        super(context);
    }


    /*
     * Code to handle various setup and transitions for live folders
     */

    static LiveFolderIcon createIcon(int layoutId, Launcher activity, ViewGroup spot,
            LiveFolderInfo folderInfo) {
        // spot supplies layout params only; the caller adds the returned view to it.
        LiveFolderIcon liveIcon = (LiveFolderIcon) LayoutInflater.from(activity).inflate(layoutId,
                spot, false); // attach manually once modified
        Resources res = activity.getResources();
        // With no icon, the default folder bitmap is decoded, sized as an icon and kept as the
        // folder's icon, and the item is marked enabled.
        if (folderInfo.icon == null) {
            Bitmap btmp = BitmapFactory.decodeResource(res, R.drawable.ic_launcher_folder);
            folderInfo.icon = FeatureFlags.createIconBitmap(btmp);
            folderInfo.enabled = true;
        }
        // Tag and field both point at folderInfo, and clicks are routed to the activity.
        liveIcon.setTag(folderInfo);
        liveIcon.folderInfo = folderInfo;
        liveIcon.setOnClickListener(activity);
        return liveIcon;
    }


    /*
     * View overrides and event handlers
     */

    @Override
    protected void onDraw(Canvas canvas) {
        // String.valueOf turns a null title into the text "null".
        super.drawIcon(canvas, folderInfo.icon, String.valueOf(folderInfo.title));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-applies the themed background each time the view is attached.
        refreshIcon();
    }

    @Override
    public boolean canAcceptItem(DragSource dragger, int xdrag, int ydrag, int xdrop, int ydrop,
            ItemInfo item, View view) {
        // Never accepts drops, so the other drag callbacks below have nothing to handle.
        return false;
    }

    @Override
    public void onDragEnter(DragSource dragger, int xdrag, int ydrag, int xdrop, int ydrop,
            ItemInfo item, View view) {
    }

    @Override
    public void onDragExit(DragSource dragger, int xdrag, int ydrag, int xdrop, int ydrop,
            ItemInfo item, View view) {
    }

    @Override
    public void onDragOver(DragSource dragger, int xdrag, int ydrag, int xdrop, int ydrop,
            ItemInfo item, View view) {
    }

    @Override
    public void onItemAdded(DragSource dragger, int xdrag, int ydrag, int xdrop, int ydrop,
            ItemInfo item, View view, boolean accepted) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each inflation registers for icon theme updates through a wrapped receiver.
        LauncherApplication.listenForBroadcast(iconThemeReceiver, "org.example.enlaunch.launcher.icon_theme_updated");
    }


    /*
     * Methods to control display.
     */

    /**
     * Invalidates the view and re-applies the themed background.
     */
    public void refreshIcon() {
        invalidate();
        setBackgroundDrawable(themeSettings.loadDrawable(1));
    }
}
