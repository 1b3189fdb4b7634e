/*
 * A TwitterCell subclass with the same constructors and binding. Its drawImage override applies
 * the image to this view through the theme manager, just as the parent does.
 */
package org.ralmebex.enlaunch.launcher.widget.twitter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import unnamed.Tweet;

public class TwitterFriendsCell extends TwitterCell {

	public TwitterFriendsCell(Context context) {
		super(context);
	}

	public TwitterFriendsCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TwitterFriendsCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawImage(Tweet item, Bitmap image) {
		imageLoader.applyBitmapToView(this, image);
	}
}
