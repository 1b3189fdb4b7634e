/*
 * A list row that shows one tweet: name, date, body, a retweet line and a media marker, with the
 * image applied through the theme manager. It registers as a listener on the bound tweet, so a
 * later change reported by that tweet redraws the image. bindItem writes into the child views
 * found in onFinishInflate, so it must run after inflation.
 */
package org.ralmebex.enlaunch.launcher.widget.twitter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;

import unnamed.Callback;
import unnamed.FeedItem;
import unnamed.LauncherThemeManager;
import unnamed.Tweet;

public class TwitterCell extends RelativeLayout 
	implements Callback, View.OnClickListener {
	final LauncherThemeManager imageLoader 
		= LauncherApplication.getAppComponent().getThemeManager(); 

	TextView dateView, nameView, bodyView, retweetedByView;
	ImageView mediaImage;
	ImageView retweetImage;
	Tweet item;

	public TwitterCell(Context context) {
		super(context);
	}

	public TwitterCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TwitterCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		nameView = (TextView) findViewById(R.id.widget_messaging_contact_name);
		dateView = (TextView) findViewById(R.id.widget_messaging_message_date);
		bodyView = (TextView) findViewById(R.id.widget_messaging_message_body);
		mediaImage = (ImageView) findViewById(R.id.hasmedia_image);
		retweetedByView = (TextView) findViewById(R.id.widget_messaging_retweeted_by);
		retweetImage = (ImageView) findViewById(R.id.retweet_image);
	}
	@Override
	public void onClick(View v) {
	}

	public void showImage(Tweet item) {
		drawImage(item, item.getImage());
	}

	protected void drawImage(Tweet item, Bitmap image) {
		imageLoader.applyBitmapToView(this, image);
	}

	public void bindItem(Tweet item) {
		// Rebinding the same tweet only refreshes the image. A new tweet moves the listener from
		// the old tweet to the new one, so a recycled row stops receiving the old tweet's updates.
		if (item == this.item) {
			showImage(item);
		} else {
			if (this.item != null) {
				this.item.removeListener(this);
			}
			item.addListener(this);
			this.clearAnimation();
			this.item = item;
			
			boolean retweeted = item.retweeted;
			if (item.hasMedia) {
				mediaImage.setVisibility(View.VISIBLE);
			} else {
				mediaImage.setVisibility(View.GONE);
			}
			
			SpannableStringBuilder name = item.name;
			nameView.setText(name);
			long retweetCount = item.retweetCount;
			if (retweeted) {
				// The count is narrowed to int only to choose the plural form. The full long value
				// is still passed as the format argument.
				String str = getResources().getQuantityString(R.plurals.retweeted_by, (int)retweetCount, item.retweeterName, retweetCount);
				retweetedByView.setText(str);
			} else {
				String str = getResources().getQuantityString(R.plurals.retweet_count, (int)retweetCount, retweetCount);
				retweetedByView.setText(str);
			}
			String dateText = item.dateText;
			dateView.setText(dateText);
			Spannable bodyText = item.bodyText; 
			bodyView.setText(bodyText);
			
			showImage(item);
			// The tag lets click handlers read back the bound tweet from the row view.
			setTag(item);
		}
	}

	@Override
	public void handle(FeedItem observable) {
		// Updates from a tweet this row no longer shows are ignored.
		if(observable==item){
		showImage((Tweet) observable);
			}
	}

}
