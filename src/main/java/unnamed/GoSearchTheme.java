/*
 * Reads a theme package's search-widget styling from two XML assets into image-name fields.
 * applySearchBar and getPreviewImage later resolve those names through the host. The constructor
 * parses only when the host has a "search1" string, and enabled records that. Both loaders write
 * previewImg, so the one that runs second decides it when both files supply a preview.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Xml;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class GoSearchTheme implements DrawableProvider {
	/**
	 * True only when the constructor found "search1" and ran both loaders.
	 */
	boolean enabled = false;
	String firstBackgroundSrc;
	String searchButtonSrc;

	/**
	 * Kept as the raw attribute text; it is not converted to a number here.
	 */
	String searchButtonWidth;
	String voiceButtonImg;
	String searchBarBg;
	String previewImg;
	boolean hasFlag = false;
	String themeTitle;
	String themeInfo;

	IconResources host;

	/**
	 * Pull-parses widget_gosearchwidget.xml, keeping theme_preview img1* values and
	 * first_background src. Any IO or parse error prints its stack trace and leaves the fields as
	 * filled so far.
	 */
	void loadGoSearch41Xml() {
		XmlPullParser parser = Xml.newPullParser();
		try {
			// The finally block closes this reader on every exit, including the early return
			// inside the loop.
			Reader rd = new InputStreamReader(host.openAsset("widget_gosearchwidget.xml"));
			parser.setInput(rd);
			try {
				int eventType = parser.next();
				boolean foundStyle = false;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equals("theme_preview")) {
							int numAttrs = parser.getAttributeCount();
							for (int i = 0; i < numAttrs; i++) {
								String name = parser.getAttributeName(i);
								String value = parser.getAttributeValue(i);
								// Every attribute whose name starts with img1 overwrites
								// previewImg, so the last one in the tag is kept.
								if (name.startsWith("img1")) {
									previewImg = value;
								}
							}
						} else if (parser.getName().equals("widget")) {
							// A widget tag after the search41 one ends that widget's section, so
							// parsing stops there. Tags before the match are still recorded.
							if (foundStyle) {
								return;
							}

							int numAttrs = parser.getAttributeCount();
							for (int i = 0; i < numAttrs; i++) {
								String name = parser.getAttributeName(i);
								String value = parser.getAttributeValue(i);
								if (name.equals("style_name")) {
									if ("search41".equals(value)) {
										foundStyle = true;
									}
								}
							}
						} else if (parser.getName().equals("first_background")) {
							int numAttrs = parser.getAttributeCount();
							for (int i = 0; i < numAttrs; i++) {
								String name = parser.getAttributeName(i);
								String value = parser.getAttributeValue(i);
								if (name.equals("src")) {
									firstBackgroundSrc = value;
								}
							}
						}
						// Only start tags are acted on. End tags, text and other events just
						// advance the parser.
						break;
					}
					eventType = parser.next();
				}
			} finally {
				rd.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same scan over widget_searchwidget.xml, collecting the search button, voice button and
	 * search bar attributes. It stops at the widget tag that follows a search41 widget.
	 */
	void loadSearchWidgetXml() {
		XmlPullParser parser = Xml.newPullParser();
		try {
			Reader rd = new InputStreamReader(host.openAsset("widget_searchwidget.xml"));
			parser.setInput(rd);
			try {
				int eventType = parser.next();
				boolean foundStyle = false;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equals("theme_preview")) {
							int numAttrs = parser.getAttributeCount();
							for (int i = 0; i < numAttrs; i++) {
								String name = parser.getAttributeName(i);
								String value = parser.getAttributeValue(i);
								if (name.startsWith("img1")) {
									// Replaces any preview found by loadGoSearch41Xml, because
									// this loader runs second.
									previewImg = value;
								}
							}
						} else if (parser.getName().equals("widget")) {
							if (foundStyle) {
								return;
							}

							int numAttrs = parser.getAttributeCount();
							for (int i = 0; i < numAttrs; i++) {
								String name = parser.getAttributeName(i);
								String value = parser.getAttributeValue(i);
								if (name.equals("style_name")) {
									if ("search41".equals(value)) {
										foundStyle = true;
									}
								}
							}
						} else if (parser.getName().equals("search_g_button")) {
							int numAttrs = parser.getAttributeCount();
							for (int i = 0; i < numAttrs; i++) {
								String name = parser.getAttributeName(i);
								String value = parser.getAttributeValue(i);
								if (name.equals("src")) {
									searchButtonSrc = value;
								} else if (name.equals("width")) {
									searchButtonWidth = value;
								}
							}
						} else if (parser.getName().equals("search_voice_button")) {
							int numAttrs = parser.getAttributeCount();
							for (int i = 0; i < numAttrs; i++) {
								String name = parser.getAttributeName(i);
								String value = parser.getAttributeValue(i);
								if (name.equals("img")) {
									voiceButtonImg = value;
								}
							}
						} else if (parser.getName().equals("search_bar")) {
							int numAttrs = parser.getAttributeCount();
							for (int i = 0; i < numAttrs; i++) {
								String name = parser.getAttributeName(i);
								String value = parser.getAttributeValue(i);
								if (name.equals("bg")) {
									searchBarBg = value;
								}
							}
						}
						break;
					}
					eventType = parser.next();
				}
			} finally {
				rd.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters: the second file's theme_preview overrides the first's.
	 */
	private void loadThemeXmls() {
		loadGoSearch41Xml();
		loadSearchWidgetXml();
	}

	public GoSearchTheme(IconResources host) {
		this.host = host;
		// Without "search1", neither XML file is read and all image fields stay null.
		if (this.host.getString("search1") == null) {
			enabled = false;
		} else {
			loadThemeXmls();
			enabled = true;
		}
		// Title and info are read whether or not the theme is enabled.
		themeTitle = this.host.getString("theme_title");
		themeInfo = this.host.getString("theme_info");
	}

	@Override
	public String getName() {
		// For example, package "com.example.theme" gives "go_wt.com.example.theme".
		return "go_wt." + host.packageName;
	}

	@Override
	public boolean applySearchBar(TextView topLeftText, ImageButton searchButton, View widgetBody) {
		// Clears the button's background so only the voice image shows.
		searchButton.setBackgroundDrawable(null);
		searchButton.setImageDrawable(host.loadDrawable(voiceButtonImg));
		topLeftText.setBackgroundDrawable(host.loadDrawable(searchBarBg));
		widgetBody.setBackgroundDrawable(host.loadDrawable(firstBackgroundSrc));

		// Left padding is 24 units and the other sides are 3, each passed through host.scale.
		widgetBody.setPadding(host.scale(24), host.scale(3), host.scale(3), host.scale(3));
		// Removes any compound drawables so the text shows only the themed background.
		topLeftText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		// Always returns true.
		return true;
	}

	@Override
	public Bitmap getPreviewImage() {
		return host.loadBitmap(previewImg);
	}
}
