/*
 * Themes the launcher's bookmarks, people, calendar, messaging and feed widget views from a theme
 * package, using colors, drawables, bitmaps and booleans looked up by string key in an
 * IconResources theme. When a key is absent, it falls back to bundled R.drawable resources or
 * fixed colors. Each apply method takes a widget, fragment or list cell and asks the inherited
 * isStyleable whether to theme it. It then finds child views by id and sets text colors, shadows,
 * backgrounds and images, usually ending with requestLayout. Some instance state makes the first
 * call decide later ones: the missingImageKeys miss set, the usePeopleImage flag, and calendar and
 * agenda colors guarded by their *Loaded flags. The friends-cell variants run the shared bind
 * helpers and then add a bundled overlay icon.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ralmebex.enlaunch.launcher.AgendaEventListItem;
import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookCell;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookFriendsCell;
import org.ralmebex.enlaunch.launcher.widget.friends.FriendsFragment;
import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterCell;
import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterFragment;
import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterFriendsCell;

/**
 * Themes launcher widget views from another package's resources (iconResources). Every apply
 * method returns true on every path, including when isStyleable says no, so the return value never
 * tells a caller whether styling happened. Contact and bookmark images are set even when styling
 * is skipped.
 */
class WidgetThemer extends ThemeBase implements LauncherProWidgetTheme {
	/**
	 * Built in the constructor as "lpw." plus the theme resource package name, and returned by
	 * getName as this theme's name.
	 */
	final String prefix;
	final List<String> keys;
	String label;
	/**
	 * Fixed at 2 by the constructor for every instance.
	 */
	final int kind;
	/**
	 * The application icon of the package passed to the constructor, converted to a Bitmap by
	 * IconResources.toBitmap.
	 */
	Bitmap icon;

	int position = -1;
	int lastPosition = -1;

	/**
	 * Application context taken from the app component; the cell methods use its resources for
	 * bundled fallback images.
	 */
	Context context;
	/**
	 * Holds theme keys for which the theme returned no drawable. Keys are only ever added in this
	 * class, so a miss lasts for the life of the themer.
	 */
	final Set<String> missingImageKeys = new HashSet<String>();

	/**
	 * getApplicationInfo and getApplicationIcon throw NameNotFoundException for a package that is
	 * not installed, so no themer is built for an unknown package. The label comes from that
	 * package, while the prefix comes from res.packageName, which can be a different package.
	 */
	public WidgetThemer(IconResources res, PackageManager pm, String packageName) throws PackageManager.NameNotFoundException {
		super(res);
		this.context = LauncherApplication.getAppComponent().getContext();
		this.kind = 2;
		ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
		this.icon = IconResources.toBitmap(pm.getApplicationIcon(packageName));
		this.label = String.valueOf(ai.loadLabel(pm));
		this.keys = new ArrayList<String>();
		this.prefix = "lpw." + res.packageName;
	}

	@Override
	public String toString() {
		// With a label of "Foo", the result is "Foo " followed by whatever ThemeBase.toString
		// returns.
		return label + " " + super.toString();
	}

	@Override
	public String getName() {
		return prefix;
	}

	// Remembers keys the theme does not provide so they are not looked up again
	Drawable loadDrawable(String key) {
		Drawable result;
		// The miss set is checked first. A theme lacking a key is queried once, and every later
		// call goes straight to the caller's bundled fallback.
		if (missingImageKeys.contains(key)) {
			result = null;
		} else {
			result = iconResources.loadDrawable(key);
			if (result == null) {
				// Only null results are remembered; found drawables are not kept here, so each hit
				// calls iconResources.loadDrawable again.
				missingImageKeys.add(key);
			}
		}
		return result;
	}

	@Override
	public boolean applyBackground(ViewGroup parent) {
		// When the view is not styleable, this method changes nothing: not even the refresh icon
		// is set.
		if (!isStyleable(parent)) {
			return true;
		}

		// Header colors are read with getColor and no hasColor check or fallback color, so a
		// missing key is handled however IconResources handles it.
		final int titleColor = iconResources
				.getColor("widget_bookmarks_gridview_header_title_color");
		final int shadowColor = iconResources
				.getColor("widget_bookmarks_gridview_header_title_shadowcolor");

		View header = parent.findViewById(R.id.widget_header);
		TextView headerText = (TextView) parent
				.findViewById(R.id.widget_header_text);
		// Each applyBackground and applyImage call pairs a theme key with a bundled drawable id,
		// used as the fallback when the theme lacks that key.
		applyBackground(header, "widget_bookmarks_gridview_header_background",
				R.drawable.widget_header_bg);
		headerText.setTextColor(titleColor);
		headerText.setShadowLayer(2.0f, 0.0f, 0.0f, shadowColor);
		applyBackground((View) parent.findViewById(R.id.widget_header_shadow),
				"widget_bookmarks_gridview_header_shadow",
				R.drawable.widget_header_shadow);
		applyBackground((View) parent.findViewById(R.id.widget_grid_p_b),
				"widget_bookmarks_gridview_body_background",
				R.drawable.widget_bg);
		applyBackground((View) parent.findViewById(R.id.widget_footer),
				"widget_bookmarks_gridview_footer_background",
				R.drawable.widget_footer_bg);
		applyImage((ImageView) parent.findViewById(R.id.widget_refreshbutton),
				"widget_bookmarks_gridview_footer_refresh_icon",
				R.drawable.widget_refresh_icon);
		// One layout request after all changes. New backgrounds can bring new padding, which
		// changes the measured size of the header, body and footer.
		parent.requestLayout();
		return true;
	}

	@Override
	public boolean applyLabelIcon(ViewGroup view, String title, Bitmap favicon) {
		// Only the text styling depends on isStyleable. The image below is always set, so a cell
		// still gets its favicon or placeholder when the theme is not applied.
		if (isStyleable(view)) {
			// Each color falls back to white text and a black shadow when the theme has no value
			// for the key.
			final int titleColor = iconResources
					.hasColor("widget_bookmarks_gridview_bookmark_title_color") ? iconResources
					.getColor("widget_bookmarks_gridview_bookmark_title_color")
					: Color.WHITE;

			final int shadowColor = iconResources
					.hasColor("widget_bookmarks_gridview_bookmark_title_shadowcolor") ? iconResources
					.getColor("widget_bookmarks_gridview_bookmark_title_shadowcolor")
					: Color.BLACK;

			TextView cellText = ((TextView) view
					.findViewById(R.id.widget_cell_text));
			cellText.setShadowLayer(2.0f, 0.0f, 0.0f, shadowColor);
			cellText.setTextColor(titleColor);
			// When the theme has no title background, this falls back to a fixed numeric color,
			// the same literal applyLabelIconBadge uses for its name background.
			applyTitleBackground(cellText,
					"widget_bookmarks_gridview_bookmark_title_background",
					-1438366652);
			// The title text is only written inside the styleable branch; otherwise this method
			// leaves the cell's text as it was.
			cellText.setText(title == null ? "" : title);
		}

		Drawable drawable = null;
		// Fallback order for a missing favicon: the gridview key through the miss set, then
		// bundled widget_bookmark_nofavicon. For a theme without the key, the first cell triggers
		// one lookup and every later cell uses the bundled image directly.
		if (favicon == null) {
			drawable = loadDrawable("widget_bookmarks_gridview_nothumbnail_image");
			if (drawable == null) {
				drawable = context.getResources().getDrawable(
						R.drawable.widget_bookmark_nofavicon);
			}
		}
		ImageView cellImage = (ImageView) view
				.findViewById(R.id.widget_cell_image);
		// A favicon always wins; drawable stays null on that path and is not used.
		if (favicon != null) {
			cellImage.setImageBitmap(favicon);
		} else {
			cellImage.setImageDrawable(drawable);
		}
		view.requestLayout();
		return true;
	}

	@Override
	public boolean applyLabelIconSelected(ViewGroup view, String title, Bitmap favicon) {
		// List-row twin of applyLabelIcon. It reads listview keys, sets no title background, and
		// uses its own no-favicon key, which gets a separate entry in the miss set.
		if (isStyleable((View) view)) {

			final int titleColor = iconResources
					.hasColor("widget_bookmarks_listview_bookmark_title_color") ? iconResources
					.getColor("widget_bookmarks_listview_bookmark_title_color")
					: Color.WHITE;

			final int shadowColor = iconResources
					.hasColor("widget_bookmarks_listview_bookmark_title_shadowcolor") ? iconResources
					.getColor("widget_bookmarks_listview_bookmark_title_shadowcolor")
					: Color.BLACK;

			TextView cellText = ((TextView) view
					.findViewById(R.id.widget_cell_text));
			cellText.setShadowLayer(2.0f, 0.0f, 0.0f, shadowColor);
			cellText.setTextColor(titleColor);
			cellText.setText(title == null ? "" : title);
		}

		Drawable drawable = null;
		if (favicon == null) {
			drawable = loadDrawable("widget_bookmarks_listview_nofavicon_image");
			if (drawable == null) {
				drawable = context.getResources().getDrawable(
						R.drawable.widget_bookmark_nofavicon);
			}
		}
		ImageView cellImage = (ImageView) view
				.findViewById(R.id.widget_cell_image);
		if (favicon != null) {
			cellImage.setImageBitmap(favicon);
		} else {
			cellImage.setImageDrawable(drawable);
		}
		view.requestLayout();
		return true;
	}

	@Override
	public boolean applyGroupOverlay(ViewGroup view) {
		// Unlike the bookmarks grid, this does not return early, but the result is the same:
		// nothing is touched when isStyleable is false.
		if (isStyleable(view)) {
			// People header colors have no hasColor fallback, unlike the people cell colors in
			// applyLabelIconBadge.
			final int titleColor = iconResources.getColor("widget_people_header_title_color");
			final int shadowColor = iconResources.getColor("widget_people_header_title_shadowcolor");

			applyBackground((View) view.findViewById(R.id.widget_header), "widget_people_header_background", R.drawable.widget_header_bg);
			TextView headerText = (TextView)view.findViewById(R.id.widget_header_text);
			headerText.setTextColor(titleColor);
			headerText.setShadowLayer(2.0f, 0.0f, 0.0f, shadowColor);
			applyBackground((View) view.findViewById(R.id.widget_header_shadow), "widget_people_header_shadow", R.drawable.widget_header_shadow);
			applyBackground((View) view.findViewById(R.id.widget_grid_p_b), "widget_people_body_background", R.drawable.widget_bg);
			applyBackground((View) view.findViewById(R.id.widget_footer), "widget_people_footer_background", R.drawable.widget_footer_bg);
			applyImage((ImageView) view.findViewById(R.id.widget_refreshbutton), "widget_people_footer_refresh_icon", R.drawable.widget_refresh_icon);
			view.requestLayout();
		}
		return true;
	}

	@Override
	public boolean applyLabelIconBadge(ViewGroup view, String name, Bitmap picture) {
		if (isStyleable(view)) {
			// Name color falls back to white and shadow to black. The shadow key uses
			// "contact_name", while the color key uses plain "name".
			final int titleColor = iconResources.hasColor("widget_people_name_color") ? iconResources
							.getColor("widget_people_name_color") : Color.WHITE;
			final int shadowColor = iconResources.hasColor("widget_people_contact_name_shadowcolor") ? iconResources.getColor("widget_people_contact_name_shadowcolor") : Color.BLACK;
			// The name background falls back to the same fixed numeric color used for bookmark
			// title backgrounds.
			final int bgColor = iconResources.hasColor("widget_people_name_background_color") ? iconResources.getColor("widget_people_name_background_color") : -1438366652;

			TextView cellText = ((TextView) view.findViewById(R.id.widget_cell_text));
			cellText.setShadowLayer(2.0f, 0.0f, 0.0f, shadowColor);
			cellText.setTextColor(titleColor);
			cellText.setBackgroundColor(bgColor);
			cellText.setText(name == null ? "" : name);
		}

		Drawable drawable = null;
		if (picture == null) {
			// Trace for a contact without a picture when the theme lacks the key: loadDrawable
			// returns null, usePeopleImage becomes false and the bundled unknown-contact image is
			// shown. On later calls the theme lookup is skipped. If the theme has the key, the
			// flag stays true. Calls with a picture never touch the flag.
			if (usePeopleImage) {
				drawable = loadDrawable("widget_people_nopicture_image");
			}
			if (drawable == null) {
				usePeopleImage = false;
				drawable = context.getResources().getDrawable(R.drawable.widget_people_unknown_contact);
			}
		}
		ImageView cellImage = (ImageView) view.findViewById(R.id.widget_cell_image);
		if (picture != null) {
			cellImage.setImageBitmap(picture);
		} else {
			cellImage.setImageDrawable(drawable);
		}
		view.requestLayout();
		return true;
	}
	
	/**
	 * The three day colors below are read from the theme on the first styled applyPanel and reused
	 * on every later call, even if the theme's values change.
	 */
	boolean calendarColorsLoaded;
	int dayColor;
	int todayColor;
	int nonMonthDayColor;
	@Override
	public boolean applyPanel(AgendaWidget widget) {
		View root = widget.getView();
		
		View header = root.findViewById(R.id.widget_header);
		// The switcher and add button are looked up inside the header view, not from the root.
		ImageView viewSwitcher = (ImageView)header.findViewById(R.id.widget_calendar_view_switcher);
		// The switcher icon is set before the isStyleable check, so it matches the current mode
		// even when the rest of the theme is skipped. It shows the calendar button while the
		// agenda is showing and the agenda button otherwise.
		if (widget.isShowingAgenda()) {
			applyImage(viewSwitcher, "widget_calendar_header_calendarbutton_image", R.drawable.widget_calendar_calendar_button);
		} else {
			applyImage(viewSwitcher, "widget_calendar_header_agendabutton_image", R.drawable.widget_calendar_agenda_button);
		}
		
		// Past this point the panel is themed. The switcher icon above is set on every call.
		if (!isStyleable(root)) {
			return true;
		}
		
		final int titleColor = iconResources.getColor("widget_calendar_header_title_color");
		final int shadowColor = iconResources.getColor("widget_calendar_header_title_shadowcolor");

		applyBackground(header, "widget_calendar_header_background", R.drawable.widget_header_bg);
        applyImage((ImageView)header.findViewById(R.id.widget_calendar_view_add), "widget_calendar_header_addbutton_image", R.drawable.widget_calendar_add_button);
		TextView headerText = (TextView)header.findViewById(R.id.widget_header_text);
		headerText.setTextColor(titleColor);
		headerText.setShadowLayer(2.0f, 0.0f, 0.0f, shadowColor);
        applyBackground((View) root.findViewById(R.id.widget_viewpager), "widget_calendar_calendarview_body_background", R.drawable.widget_bg);
        applyBackground((View) root.findViewById(R.id.widget_footer), "widget_calendar_footer_background", R.drawable.widget_footer_bg);
        applyImage((ImageView) root.findViewById(R.id.widget_refreshbutton), "widget_calendar_footer_refresh_icon", R.drawable.widget_refresh_icon);
        
        // Every day header gets the same background fallback and text color. An empty dayHeaders
        // array leaves the loop with nothing to do.
        final int dayHeaderColor = iconResources.getColor("widget_calendar_calendarview_header_day_color");
        for (int i = 0; i < widget.dayHeaders.length; ++i) {
        	applyBackgroundColor(widget.dayHeaders[i], "widget_calendar_calendarview_header_background", 0x44000000);
        	widget.dayHeaders[i].setTextColor(dayHeaderColor);
        }
        
        // Borders default to on. With no bool in the theme, setDrawBorders(true) is called; with
        // the bool, its value is used, so a theme value of false turns borders off.
        if (!iconResources.hasBool("widget_calendar_calendarview_day_drawborders")) {
        	widget.setDrawBorders(true);
        } else {
        	widget.setDrawBorders(iconResources.getBool("widget_calendar_calendarview_day_drawborders"));
        }
        
        // The divider is looked up through iconResources directly, not through the miss set, so a
        // missing divider is queried on every call.
        Drawable divider = iconResources.loadDrawable("widget_calendar_agendaview_divider");
        if (divider == null) {
        	divider = LauncherApplication.getAppComponent().getContext().getResources().getDrawable(R.drawable.widget_list_divider);
        }
        widget.getAgendaList().setDivider(divider);
        root.requestLayout();
        
        // The flag is set only after all three colors are read. An exception during the reads
        // would leave it false, and the next call would retry.
        if (!calendarColorsLoaded) {
        	// Fallbacks: white for normal days and today, and a fixed hex color for days outside
        	// the month.
        	dayColor = iconResources.hasColor("widget_calendar_calendarview_day_color") ? iconResources.getColor("widget_calendar_calendarview_day_color") : Color.WHITE;
        	todayColor = iconResources.hasColor("widget_calendar_calendarview_today_color") ? iconResources.getColor("widget_calendar_calendarview_today_color") : Color.WHITE;
        	nonMonthDayColor = iconResources.hasColor("widget_calendar_calendarview_nonmonthday_color") ? iconResources.getColor("widget_calendar_calendarview_nonmonthday_color") : 0x77dddddd;
        	calendarColorsLoaded = true;
        }
        // Unlike the colors, both bitmaps are loaded from the theme on every call and are not
        // cached.
        Bitmap busyBitmap = iconResources.loadBitmap("widget_calendar_calendarview_day_busy");
        Bitmap todayBitmap = iconResources.loadBitmap("widget_calendar_calendarview_today_background");
        // Only the missing bitmap is decoded from bundled resources. For example, a theme that
        // supplies the busy image but not the today image decodes just
        // widget_calendar_today_background.
        if (busyBitmap == null || todayBitmap == null) {
        	Resources res = LauncherApplication.getAppComponent().getContext().getResources();
    		if (todayBitmap == null) {
    			todayBitmap = BitmapFactory.decodeResource(res, R.drawable.widget_calendar_today_background);
    		}
    		if (busyBitmap == null) {
    			busyBitmap = BitmapFactory.decodeResource(res, R.drawable.widget_calendar_grid_day_background_busy);
    		}
        }
        // The argument order is busy, today, dayColor, nonMonthDayColor, then todayColor, so the
        // today color comes last, after the non-month color.
        widget.setDayAppearance(busyBitmap, todayBitmap, dayColor, nonMonthDayColor, todayColor);
 		return true;
	}
	
	/**
	 * Agenda row colors are read once, on the first styled call, and then reused for every row.
	 */
	boolean agendaItemColorsLoaded;
	int agendaItemTitleColor;
	int agendaItemTimeColor;
	@Override
	public boolean applyDecoration(View view) {
		if (isStyleable(view)) {
			// The cast happens only after isStyleable passes. A view of another type then throws
			// ClassCastException.
			final AgendaEventListItem li = (AgendaEventListItem)view;
			if (!agendaItemColorsLoaded) {
				agendaItemTitleColor = iconResources.getColor("widget_calendar_agendaview_itemrow_title_color");
				agendaItemTimeColor = iconResources.getColor("widget_calendar_agendaview_itemrow_time_color");
				agendaItemColorsLoaded = true;
			}
			TextView title = (TextView)li.findViewById(R.id.widget_agenda_title);
			TextView day = (TextView)li.findViewById(R.id.widget_agenda_day);
			applyBackground(li, "widget_calendar_agendaview_itemrow_background", 0);
			title.setTextColor(agendaItemTitleColor);
			// The day text view is colored with the theme's time color, not a separate day color.
			day.setTextColor(agendaItemTimeColor);
			li.requestLayout();
		}
		return true;
	}
	
	/**
	 * Agenda day-row title color, read once with a white fallback and reused for later rows.
	 */
	boolean agendaDayColorLoaded;
	int agendaDayColor;
	@Override
	public boolean applyOverlay(View view) {
		if (isStyleable(view)) {
			if (!agendaDayColorLoaded) {
				agendaDayColor = iconResources.hasColor("widget_calendar_agendaview_dayrow_color") ? iconResources.getColor("widget_calendar_agendaview_dayrow_color") : Color.WHITE;
				agendaDayColorLoaded = true;
			}
			TextView title = (TextView)view.findViewById(R.id.widget_day_title);
			title.setTextColor(agendaDayColor);
			// The day row background falls back to a fixed hex color when the theme has no value.
			applyBackgroundColor(view, "widget_calendar_agendaview_dayrow_background", 0x88000000);
			view.requestLayout();
		}
		return true;
	}
	
	@Override
	public boolean applyCell(SingleConversationWidget widget) {
		// The contact image is set before the isStyleable check, so the photo or placeholder
		// always appears even when the card is not themed.
		Bitmap photo = widget.getPhoto();
		View view = widget.getView();
		ImageView contactImage = (ImageView)view.findViewById(R.id.widget_messaging_contact_image);
		if (photo == null) {
			applyImage(contactImage, "widget_messaging_listview_nopicture_image", R.drawable.widget_sms_card_unknown_contact);
		} else {
			contactImage.setImageBitmap(photo);
		}
		
		// Below this check, only the card's background, text colors, separator and action buttons
		// are themed.
		if (!isStyleable(view)) { return true; }
		
		final int senderColor = iconResources.getColor("widget_messaging_cardview_message_sender_color");
		final int timeColor = iconResources.getColor("widget_messaging_cardview_message_time_color");
		final int textColor = iconResources.getColor("widget_messaging_cardview_message_text_color");

		applyBackground(view, "widget_messaging_cardview_body_background", R.drawable.widget_sms_white_bg);
		// The photo background is set on the contact image view itself, behind the photo or
		// placeholder set above.
		applyBackground((View) contactImage, "widget_messaging_cardview_message_photo_background", R.drawable.widget_sms_photo_bg);
		((TextView)view.findViewById(R.id.widget_messaging_contact_name)).setTextColor(senderColor);
		((TextView)view.findViewById(R.id.widget_messaging_message_date)).setTextColor(timeColor);
		applyBackground((View)view.findViewById(R.id.widget_messaging_separator), "widget_messaging_cardview_message_separator", R.drawable.widget_sms_separator);
		((TextView)view.findViewById(R.id.widget_messaging_text)).setTextColor(textColor);
		applyImage((ImageView)view.findViewById(R.id.widget_messaging_delete), "widget_messaging_cardview_message_delete_image", R.drawable.widget_sms_card_delete_button);
		applyImage((ImageView)view.findViewById(R.id.widget_messaging_reply), "widget_messaging_cardview_message_reply_image", R.drawable.widget_sms_card_reply_button);
		view.requestLayout();
		
		return true;
	}
	
	@Override
	public boolean applyBitmapToView(View view, Bitmap photo) {
		if (isStyleable(view)) {
			// Row styling happens first. The contact image below is set whether or not the row is
			// styleable.
			final int senderColor = iconResources.getColor("widget_messaging_listview_message_sender_color");
			final int timeColor = iconResources.getColor("widget_messaging_listview_message_time_color");
			final int textColor = iconResources.getColor("widget_messaging_listview_message_text_color");
			
			applyBackground(view, "widget_messaging_listview_row_background", 0);
			((TextView)view.findViewById(R.id.widget_messaging_contact_name)).setTextColor(senderColor);
			((TextView)view.findViewById(R.id.widget_messaging_message_date)).setTextColor(timeColor);
			TextView bodyView = (TextView)view.findViewById(R.id.widget_messaging_message_body);
			bodyView.setTextColor(textColor);
			applyBackground(bodyView, "widget_messaging_listview_message_background", 0);
		} 
		
		ImageView contactImage = (ImageView)view.findViewById(R.id.widget_messaging_contact_image);
		if (photo == null) {
			// Uses loadBitmap rather than loadDrawable, so the miss set is not used, and the theme
			// is queried on each row that has no photo.
			Bitmap bm = iconResources.loadBitmap("widget_messaging_listview_nopicture_image");
			if (bm == null) {
				// Bundled fallback shared with the card in applyCell:
				// widget_sms_card_unknown_contact.
				contactImage.setImageDrawable(context.getResources().getDrawable(R.drawable.widget_sms_card_unknown_contact));
			} else {
				contactImage.setImageBitmap(bm);
			}
		} else {
			contactImage.setImageBitmap(photo);
		}
		view.requestLayout();
		return true;
	}
	
	@Override
	public boolean applyHeader(ConversationListWidget widget) {
		View root = widget.getView();
		
		if (!isStyleable(root)) {
			return true;
		}
		
	    // The list is found before the divider is set, and the body background is applied to this
	    // same list view further down.
	    ListView listView = (ListView)root.findViewById(R.id.widget_grid_messaging_list);
	    Drawable divider = iconResources.loadDrawable("widget_messaging_listview_divider");
	    if (divider == null) {
	    	// The bundled divider comes from the root view's resources here, while applyPanel uses
	    	// the application context.
	    	divider = root.getResources().getDrawable(R.drawable.widget_list_divider);
	    }
	    listView.setDivider(divider);

		final int titleColor = iconResources.getColor("widget_messaging_listview_header_title_color");
		final int shadowColor = iconResources.getColor("widget_messaging_listview_header_title_shadowcolor");

		applyBackground((View) root.findViewById(R.id.widget_header), "widget_messaging_listview_header_background", R.drawable.widget_header_bg);
		TextView headerText = (TextView)root.findViewById(R.id.widget_header_text);
		headerText.setTextColor(titleColor);
		headerText.setShadowLayer(2.0f, 0.0f, 0.0f, shadowColor);
		applyBackground((View) root.findViewById(R.id.widget_header_shadow), "widget_messaging_listview_header_shadow", R.drawable.widget_header_shadow);
		
		applyBackground(listView, "widget_messaging_listview_body_background", R.drawable.widget_bg);
		applyBackground((View) root.findViewById(R.id.widget_footer), "widget_messaging_listview_footer_background", R.drawable.widget_footer_bg);

        // Compose and mark buttons belong to the header, and refresh belongs to the footer. Each
        // has its own theme key and bundled fallback.
        applyImage((ImageView) root.findViewById(R.id.widget_compose_button), "widget_messaging_listview_header_composebutton_image", R.drawable.widget_sms_compose_button);
        applyImage((ImageView) root.findViewById(R.id.widget_mark_button), "widget_messaging_listview_header_markbutton_image", R.drawable.widget_sms_mark_button);
        applyImage((ImageView) root.findViewById(R.id.widget_refreshbutton), "widget_messaging_listview_footer_refresh_icon", R.drawable.widget_refresh_icon);

        root.requestLayout();
		return true;
	}
	
	@Override
	public boolean applyTwitterFragment(TwitterFragment fragment) {
		// Same shape as applyHeader: it returns early when not styleable, then sets the divider,
		// header, body, footer and button images.
		View root = fragment.getView();
		
		if (!isStyleable(root)) {
			return true;
		}
		
	    ListView listView = (ListView)root.findViewById(R.id.widget_grid_twitter);
	    Drawable divider = iconResources.loadDrawable("widget_twitter_divider");
	    if (divider == null) {
	    	divider = root.getResources().getDrawable(R.drawable.widget_list_divider);
	    }
	    listView.setDivider(divider);

		final int titleColor = iconResources.getColor("widget_twitter_header_title_color");
		final int shadowColor = iconResources.getColor("widget_twitter_header_title_shadowcolor");
		iconResources.getColor("widget_twitter_footer_refresh_color");

		applyBackground((View) root.findViewById(R.id.widget_header), "widget_twitter_header_background", R.drawable.widget_header_bg);
		TextView headerText = (TextView)root.findViewById(R.id.widget_header_text);
		headerText.setTextColor(titleColor);
		headerText.setShadowLayer(2.0f, 0.0f, 0.0f, shadowColor);
		applyBackground((View) root.findViewById(R.id.widget_header_shadow), "widget_twitter_header_shadow", R.drawable.widget_header_shadow);
		
		// The body background goes on the view pager, not on the list whose divider was set above.
		applyBackground((View) root.findViewById(R.id.widget_viewpager), "widget_twitter_body_background", R.drawable.widget_bg);
		applyBackground((View) root.findViewById(R.id.widget_footer), "widget_twitter_footer_background", R.drawable.widget_footer_bg);

        applyImage((ImageView) root.findViewById(R.id.widget_dm_button), "widget_twitter_header_dmbutton_image", R.drawable.widget_twitter_dmbutton);
        applyImage((ImageView) root.findViewById(R.id.widget_mentions_button), "widget_twitter_header_mentionsbutton_image", R.drawable.widget_twitter_mentionsbutton);
        applyImage((ImageView) root.findViewById(R.id.widget_timeline_button), "widget_twitter_header_timelinebutton_image", R.drawable.widget_twitter_timelinebutton);
        // The compose button falls back to the bundled messaging compose drawable.
        applyImage((ImageView) root.findViewById(R.id.widget_compose_button), "widget_twitter_header_composebutton_image", R.drawable.widget_sms_compose_button);
        applyImage((ImageView) root.findViewById(R.id.widget_refreshbutton), "widget_twitter_footer_refresh_icon", R.drawable.widget_refresh_icon);

        root.requestLayout();
		return true;
	}
	
	@Override
	public boolean applyTwitterCell(TwitterCell view, Bitmap photo) {
		// Plain tweet cells get exactly what bindTwitterCell does, with no overlay.
		return bindTwitterCell(view, photo);
	}
	
	@Override
	public boolean applyTwitterFriendsCell(TwitterFriendsCell view, Bitmap photo) {
		// The overlay is set after binding and regardless of isStyleable. It always uses the
		// bundled icon and is never themed.
		boolean result = bindTwitterCell(view, photo);
		ImageView contactImageOverlay = (ImageView)view.findViewById(R.id.widget_messaging_contact_image_overlay);
		contactImageOverlay.setImageResource(R.drawable.twitter_icon);
		return result;
	}
	
	/**
	 * Shared by applyTwitterCell and applyTwitterFriendsCell. It themes the row when styleable,
	 * then always sets the contact image, falling back from the photo to the theme's no-picture
	 * bitmap and then to the bundled unknown-contact drawable.
	 */
	public boolean bindTwitterCell(TwitterCell view, Bitmap photo) {
		if (isStyleable(view)) {
			final int senderColor = iconResources.getColor("widget_twitter_tweet_sender_color");
			final int timeColor = iconResources.getColor("widget_twitter_tweet_time_color");
			final int textColor = iconResources.getColor("widget_twitter_tweet_text_color");
			final int linkColor = iconResources.getColor("widget_twitter_tweet_link_color");
			
			applyBackground(view, "widget_twitter_row_background", 0);
			((TextView)view.findViewById(R.id.widget_messaging_contact_name)).setTextColor(senderColor);
			((TextView)view.findViewById(R.id.widget_messaging_message_date)).setTextColor(timeColor);
			((TextView)view.findViewById(R.id.widget_messaging_retweeted_by)).setTextColor(timeColor);
			TextView bodyView = (TextView)view.findViewById(R.id.widget_messaging_message_body);
			bodyView.setTextColor(textColor);
			// Link color is set separately from body text, so links in the tweet body take the
			// theme's link color.
			bodyView.setLinkTextColor(linkColor);
			applyBackground(bodyView, "widget_twitter_tweet_background", 0);
		} 
		
		ImageView contactImage = (ImageView)view.findViewById(R.id.widget_messaging_contact_image);
		if (photo == null) {
			// Like applyBitmapToView, this goes through loadBitmap without the miss set, so the
			// theme is queried for each cell without a photo.
			Bitmap bm = iconResources.loadBitmap("widget_twitter_nopicture_image");
			if (bm == null) {
				contactImage.setImageDrawable(context.getResources().getDrawable(R.drawable.widget_sms_card_unknown_contact));
			} else {
				contactImage.setImageBitmap(bm);
			}
		} else {
			contactImage.setImageBitmap(photo);
		}
		view.requestLayout();
		return true;
	}
	
	@Override
	public boolean applyFriendsFragment(FriendsFragment fragment) {
		// Same shape as the other feed fragments, keyed by widget_friends names. It ends without
		// calling requestLayout.
		View root = fragment.getView();
		
		if (!isStyleable(root)) {
			return true;
		}
		
	    ListView listView = (ListView)root.findViewById(R.id.widget_grid_friends);
	    Drawable divider = iconResources.loadDrawable("widget_friends_divider");
	    if (divider == null) {
	    	divider = root.getResources().getDrawable(R.drawable.widget_list_divider);
	    }
	    listView.setDivider(divider);

		final int titleColor = iconResources.getColor("widget_friends_header_title_color");
		final int shadowColor = iconResources.getColor("widget_friends_header_title_shadowcolor");
		iconResources.getColor("widget_friends_footer_refresh_color");

		applyBackground((View) root.findViewById(R.id.widget_header), "widget_friends_header_background", R.drawable.widget_header_bg);
		TextView headerText = (TextView)root.findViewById(R.id.widget_header_text);
		headerText.setTextColor(titleColor);
		headerText.setShadowLayer(2.0f, 0.0f, 0.0f, shadowColor);
		applyBackground((View) root.findViewById(R.id.widget_header_shadow), "widget_friends_header_shadow", R.drawable.widget_header_shadow);
		
		applyBackground((View) root.findViewById(R.id.widget_viewpager), "widget_friends_body_background", R.drawable.widget_bg);
		applyBackground((View) root.findViewById(R.id.widget_footer), "widget_friends_footer_background", R.drawable.widget_footer_bg);

		// The mentions and timeline button ids take the friends wall and news-feed keys. Their
		// bundled fallbacks are the wall and news-feed drawables used by applyWidgetFragment.
		applyImage((ImageView) root.findViewById(R.id.widget_mentions_button), "widget_friends_header_wallmentionsbutton_image", R.drawable.widget_facebook_wallbutton);
		applyImage((ImageView) root.findViewById(R.id.widget_timeline_button), "widget_friends_header_newsfeedbutton_image", R.drawable.widget_facebook_newsfeedbutton);
		applyImage((ImageView) root.findViewById(R.id.widget_compose_button), "widget_friends_header_composebutton_image", R.drawable.widget_sms_compose_button);
		applyImage((ImageView) root.findViewById(R.id.widget_refreshbutton), "widget_friends_footer_refresh_icon", R.drawable.widget_refresh_icon);

		return true;
	}
	
	@Override
	public boolean applyWidgetFragment(FacebookWidget fragment) {
		// Themes the fragment's list divider, header, body and footer from widget_facebook keys.
		// It returns early when the view is not styleable.
		View root = fragment.getView();
		
		if (!isStyleable(root)) {
			return true;
		}
		
	    ListView listView = (ListView)root.findViewById(R.id.widget_grid_facebook);
	    Drawable divider = iconResources.loadDrawable("widget_facebook_divider");
	    if (divider == null) {
	    	divider = root.getResources().getDrawable(R.drawable.widget_list_divider);
	    }
	    listView.setDivider(divider);

		final int titleColor = iconResources.getColor("widget_facebook_header_title_color");
		final int shadowColor = iconResources.getColor("widget_facebook_header_title_shadowcolor");
		iconResources.getColor("widget_facebook_footer_refresh_color");

		applyBackground((View) root.findViewById(R.id.widget_header), "widget_facebook_header_background", R.drawable.widget_header_bg);
		TextView headerText = (TextView)root.findViewById(R.id.widget_header_text);
		headerText.setTextColor(titleColor);
		headerText.setShadowLayer(2.0f, 0.0f, 0.0f, shadowColor);
		applyBackground((View) root.findViewById(R.id.widget_header_shadow), "widget_facebook_header_shadow", R.drawable.widget_header_shadow);
		
		applyBackground((View) root.findViewById(R.id.widget_viewpager), "widget_facebook_body_background", R.drawable.widget_bg);
		applyBackground((View) root.findViewById(R.id.widget_footer), "widget_facebook_footer_background", R.drawable.widget_footer_bg);
		
		// The wall and news-feed buttons have their own ids here. applyFriendsFragment puts the
		// same fallbacks on the mentions and timeline ids.
		applyImage((ImageView) root.findViewById(R.id.widget_wall_button), "widget_facebook_header_wallbutton_image", R.drawable.widget_facebook_wallbutton);
		applyImage((ImageView) root.findViewById(R.id.widget_newsfeed_button), "widget_facebook_header_newsfeedbutton_image", R.drawable.widget_facebook_newsfeedbutton);
		applyImage((ImageView) root.findViewById(R.id.widget_compose_button), "widget_facebook_header_composebutton_image", R.drawable.widget_sms_compose_button);
		applyImage((ImageView) root.findViewById(R.id.widget_refreshbutton), "widget_facebook_footer_refresh_icon", R.drawable.widget_refresh_icon);

		return true;
	}
	
	/**
	 * Shared by applyFacebookCell and applyFacebookFriendsCell. It themes the status row when
	 * styleable and always sets the contact image, the same way bindTwitterCell does.
	 */
	private boolean bindFacebookCell(FacebookCell view, Bitmap photo) {
		if (isStyleable(view)) {
			final int senderColor = iconResources.getColor("widget_facebook_status_sender_color");
			final int timeColor = iconResources.getColor("widget_facebook_status_time_color");
			final int textColor = iconResources.getColor("widget_facebook_status_text_color");
			final int linkColor = iconResources.getColor("widget_facebook_status_link_color");
			iconResources.getColor("widget_facebook_status_media_name_color");
			iconResources.getColor("widget_facebook_status_media_caption_color");
			
			applyBackground(view, "widget_facebook_row_background", 0);
			((TextView)view.findViewById(R.id.widget_messaging_contact_name)).setTextColor(senderColor);
			((TextView)view.findViewById(R.id.widget_messaging_message_date)).setTextColor(timeColor);
			TextView bodyView = (TextView)view.findViewById(R.id.widget_messaging_message_body);
			bodyView.setTextColor(textColor);
			bodyView.setLinkTextColor(linkColor);
			// The status body gets its own background key, on top of the row background set on the
			// cell above.
			applyBackground(bodyView, "widget_facebook_status_background", 0);
			((TextView)view.findViewById(R.id.widget_messaging_comments_count)).setTextColor(timeColor);
			((TextView)view.findViewById(R.id.widget_messaging_likes_count)).setTextColor(timeColor);

		} 
		
		// Photo fallback order: the given photo, then the theme's no-picture bitmap, then the
		// bundled unknown-contact drawable.
		ImageView contactImage = (ImageView)view.findViewById(R.id.widget_messaging_contact_image);
		if (photo == null) {
			Bitmap bm = iconResources.loadBitmap("widget_facebook_nopicture_image");
			if (bm == null) {
				contactImage.setImageDrawable(context.getResources().getDrawable(R.drawable.widget_sms_card_unknown_contact));
			} else {
				contactImage.setImageBitmap(bm);
			}
		} else {
			contactImage.setImageBitmap(photo);
		}
		return true;
	}
	
	@Override
	public boolean applyFacebookCell(FacebookCell view, Bitmap photo) {
		// Plain status cells get exactly what bindFacebookCell does, with no overlay.
		return bindFacebookCell(view, photo);
	}
	
	@Override
	public boolean applyFacebookFriendsCell(FacebookFriendsCell view, Bitmap photo) {
		// The overlay is set after binding and regardless of isStyleable, always from the bundled
		// icon.
		boolean result = bindFacebookCell(view, photo);
		ImageView contactImageOverlay = (ImageView)view.findViewById(R.id.widget_messaging_contact_image_overlay);
		contactImageOverlay.setImageResource(R.drawable.facebook_icon);
		return result;
	}
	
	/**
	 * Starts true and is only ever set to false, by applyLabelIconBadge, after the theme fails to
	 * give a no-picture image. From then on, this instance skips that lookup.
	 */
	boolean usePeopleImage = true;

}
