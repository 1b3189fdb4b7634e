package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An item view that always uses any given icon. This is subclassed primarily to
 * override {@link #setIcon}.
 */
public class SidebarFavoriteItem extends DrawerItem {

	public SidebarFavoriteItem(Context context) {
		super(context);
	}

	public SidebarFavoriteItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SidebarFavoriteItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void setIcon(ImageView icon, Bitmap bitmap) {
		// The given bitmap is set as it is, with no other processing in this class.
		icon.setImageBitmap(bitmap);
	}

}
