/*
 * Supplies the launcher's built-in look: app icons, dock and drawer art, selector drawables, and
 * styling for home-screen widget views, all from one class that implements several theme
 * interfaces. Icons come from installed activities through the package manager, with bundled
 * drawables as fallbacks. The dock style is built lazily and cached in tabTheme until releaseTheme
 * clears it. Most widget methods follow the same steps: find child views by id, check isStyleable
 * on the root, set bundled backgrounds, images and text colours, then request a layout. Cells
 * reuse view lookups kept in their tags, and a few colour fields are filled on first use.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;

import org.ralmebex.enlaunch.launcher.AgendaEventListItem;
import org.ralmebex.enlaunch.launcher.DrawerTab;
import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookCell;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookFriendsCell;
import org.ralmebex.enlaunch.launcher.widget.friends.FriendsFragment;
import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterCell;
import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterFragment;
import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterFriendsCell;

class DefaultTheme extends ThemeBase implements AllThemeInterface,
		IconPackTheme, DockTheme, DrawerTheme, LauncherProWidgetTheme,
		IconShaderTheme {

	/**
	 * Supplies the context used for colour resources, plus the desktop override flag and the two
	 * selector colours that getSelector reads for type 1.
	 */
	final LauncherThemeManager settings;

	/**
	 * Held twice, here and in the base class through super(icons); this field is used for
	 * drawable, bitmap, colour and scaling lookups throughout the class.
	 */
	final IconResources theme;
	/**
	 * Decoded once per theme instance and shared by every messaging, Twitter and Facebook cell
	 * that has no contact photo.
	 */
	final Bitmap unknownContactIcon;

	public DefaultTheme(LauncherThemeManager settings, IconResources icons) {
		super(icons);
		theme = icons;
		// Decoded in the constructor so that cell binding in lists does not decode the placeholder
		// again for each row.
		unknownContactIcon = theme
				.decodeBitmap(R.drawable.widget_sms_card_unknown_contact);
		this.settings = settings;
	}

	@Override
	public void releaseDrawables() {

	}

	@Override
	public String toString() {
		// Gives the display label "Default" rather than the package-style identifier returned by
		// getName.
		return getThemeName();
	}

	@Override
	public String getName() {
		// Besides naming the theme, this string marks agenda items as already styled in
		// applyDecoration, so changing it restyles every item once.
		return "org.ralmebex.enlaunch.launcher";
	}

	public String getThemeName() {
		return "Default";
	}

	@Override
	public Bitmap getPreviewIcon() {
		return theme.decodeBitmap(R.drawable.icon_lp);
	}

	@Override
	public boolean supports(ComponentName cn) {
		// Claims every component, so this theme can serve as the catch-all icon source.
		return true;
	}

	/**
	 * Resolves the icon through the application context's PackageManager, so it does not depend on
	 * the settings context; a null result means no icon was found, and callers test for that.
	 */
	private Bitmap loadActivityIcon(ComponentName cn) {
		Context app = LauncherApplication.getAppContext();
		PackageManager pm = app.getPackageManager();

		return IconResources.getActivityBitmap(pm, cn);
	}

	/**
	 * Public alias used by the dock and drawer fallback chains; unlike getIcon, it can return
	 * null.
	 */
	public Bitmap getActivityIcon(ComponentName cn) {
		return loadActivityIcon(cn);
	}

	/**
	 * Falls back to the launcher's default icon when the activity has no loadable icon, so callers
	 * get a non-null bitmap as long as that default exists.
	 */
	@Override
	public Bitmap getIcon(ComponentName cn) {
		Bitmap b = loadActivityIcon(cn);
		if (b == null)
			b = LauncherApplication.getDefaultIcon();
		return b;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public Drawable getDrawerBackground() {
		return new ColorDrawable(settings.context.getResources().getColor(
				R.color.drawer_background));
	}

	/**
	 * Reads the platform black colour through the settings context, the same way
	 * getDrawerBackground reads the drawer colour.
	 */
	public Drawable getBlackBackground() {
		return new ColorDrawable(settings.context.getResources().getColor(
				android.R.color.black));
	}

	/**
	 * Cache for getDockBackground; volatile so a style built on one thread is visible to others.
	 * releaseTheme sets it back to null.
	 */
	volatile DockStyle tabTheme;

	/**
	 * Builds the style on first call and returns the cached one afterward. If two threads race,
	 * each may build its own equal DockStyle and the last write wins, which is harmless because
	 * the values are fixed.
	 */
	@Override
	public DockStyle getDockBackground() {
		DockStyle style = tabTheme;
		if (style == null) {
			style = new DockStyle();
			style.iconPadding = 5;
			style.showBorder = true;
			style.tinted = true;
			style.background = theme.drawableFor(R.drawable.phone_bar_back);
			tabTheme = style;
		}
		return style;
	}

	@Override
	public Bitmap getDockBitmap() {
		// Tries two dialer activities in order and takes the first icon found; if neither is
		// installed, it uses the bundled call drawable.
		ComponentName LG_P999_keypad = new ComponentName(
				"com.sec.android.app.dialertab",
				"com.sec.android.app.dialertab.DialerTabActivity");

		ComponentName tablet_keypad = new ComponentName(
				"com.android.contacts",
				"com.android.contacts.DialtactsActivity");

		Bitmap res = getActivityIcon(LG_P999_keypad);
		if (res == null) {
			res = getActivityIcon(tablet_keypad);
		}
		if (res == null) {
			res = theme.decodeBitmap(R.drawable.call);
		}

		return res;
	}

	@Override
	public Bitmap getDockPreview() {
		// Fallback chain of three contacts activities, checked in order, ending with the bundled
		// contacts drawable when none yields an icon.
		ComponentName gb_contacts = new ComponentName("com.android.contacts",
				"com.android.contacts.activities.ContactsFrontDoor");

		ComponentName galaxy_tab_contacts = new ComponentName(
				"com.android.contacts",
				"com.sec.android.app.contacts.PhoneBookTopMenuActivity");

		ComponentName motorola_contacts = new ComponentName(
				"com.android.contacts",
				"com.android.contacts.DialtactsContactsEntryActivity");

		Bitmap res = getActivityIcon(gb_contacts);
		if (res == null) {
			res = getActivityIcon(galaxy_tab_contacts);
		}
		if (res == null) {
			res = getActivityIcon(motorola_contacts);
		}
		if (res == null) {
			res = theme.decodeBitmap(R.drawable.contacts);
		}
		return res;
	}

	@Override
	public Drawable getDockDrawable() {
		return theme.drawableFor(R.drawable.all_apps);
	}

	@Override
	public Bitmap getDrawerPreview() {
		// Same pattern for messaging: the conversation list first, then the composer, then the
		// bundled message drawable.
		ComponentName gb_contacts = new ComponentName("com.android.mms",
				"com.android.mms.ui.ConversationList");

		ComponentName other_contacts = new ComponentName("com.android.mms",
				"com.android.mms.ui.ConversationComposer");

		Bitmap res = getActivityIcon(gb_contacts);
		if (res == null) {
			res = getActivityIcon(other_contacts);
		}
		if (res == null) {
			res = theme.decodeBitmap(R.drawable.message);
		}
		return res;
	}

	@Override
	public Bitmap getDrawerBitmap() {
		// The browser component may be null, for example when nothing resolves; the null check
		// skips the icon lookup and goes straight to the bundled browser drawable.
		final ComponentName cn = IntentResolver.getBrowserComponent();
		Bitmap res = cn == null ? null : getActivityIcon(cn);
		if (res == null)
			res = theme.decodeBitmap(R.drawable.browser);
		return res;
	}

	@Override
	public int getWallpaperCount() {
		// No bundled wallpapers: a count of zero goes with openWallpaper and loadWallpaper
		// returning null.
		return 0;
	}

	@Override
	public InputStream openWallpaper(int ref) {
		return null;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public Bitmap shade(Bitmap src) {
		// Identity shader: icons pass through unchanged, as they do in processIcon.
		return src;
	}

	@Override
	public Drawable getSelector(Context context, int type) {
		Drawable res = null;
		switch (type) {
		case 3:
			res = context.getResources().getDrawable(R.drawable.shortcut_selector);
			break;
		case 2:
			res = context.getResources().getDrawable(R.drawable.dock_selector);
			break;
		case 1:
			// When the desktop override is on, a fixed colour pair replaces the user's two
			// selector colours from settings.
			if (settings.overrideDesktopSettings)
				res = createSelector(0xFF3F47C3, 0xFF1373A4);
			else
				res = createSelector(settings.selectorColor1,
						settings.selectorColor2);
			break;
		default:
			Log.w("DefaultTheme", "get selector type: UNKNOWN?");
		}

		return res;
	}

	/**
	 * Both colours keep their RGB but get alpha 200 of 255, so the highlight is slightly
	 * see-through. The stop array {c1a, c1a, c1, c1} places the colour change near the middle of
	 * the top-to-bottom gradient.
	 */
	static Drawable createSelector(int background1, int background2) {
		// sqrt(2) * 60 is about 84.85, the value passed as the gradient radius of both drawables.
		double max_distance = Math.sqrt(2) * 60;
		StateListDrawable res = new StateListDrawable();
		int c1a = Color.argb(200, Color.red(background1),
				Color.green(background1), Color.blue(background1));
		int c1 = Color.argb(200, Color.red(background2),
				Color.green(background2), Color.blue(background2));

		GradientDrawable unpressed, pressed;

		unpressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { c1a, c1a, c1, c1 });

		unpressed.setShape(GradientDrawable.RECTANGLE);
		unpressed.setGradientRadius((float) max_distance);
		// The 8-pixel corner radius rounds the highlight rectangle.
		unpressed.setCornerRadius(8.0f);

		pressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { c1a, c1a, c1, c1 });

		pressed.setShape(GradientDrawable.RECTANGLE);
		pressed.setGradientRadius((float) max_distance);
		pressed.setCornerRadius(8.0f);

		
		// A StateListDrawable uses the first entry whose states all match, so the pressed entry
		// comes first and wins over focus.
		res.addState(new int[] { android.R.attr.state_pressed }, pressed);

		// This focused-only entry matches any focused state, so focused items show the unpressed
		// gradient and pressed items still hit the earlier entry.
		res.addState(new int[] { android.R.attr.state_focused }, unpressed);

		res.addState(new int[] { android.R.attr.state_focused,
				android.R.attr.state_window_focused }, unpressed);

		res.addState(new int[] { android.R.attr.state_focused,
				-android.R.attr.state_window_focused }, null);

		// Unfocused states map to null, so no highlight is drawn when the item is neither pressed
		// nor focused.
		res.addState(new int[] { -android.R.attr.state_focused,
				android.R.attr.state_window_focused }, null);

		res.addState(new int[] { -android.R.attr.state_focused,
				-android.R.attr.state_window_focused }, null);

		return res;
	}

	@Override
	public Drawable getDockOverlay() {
		return null;
	}

	@Override
	public int getDrawerBackgroundColor() {
		return settings.context.getResources().getColor(
				R.color.bright_text_dark_focused);
	}

	/**
	 * update2 requests a full layout refresh: the label is centred with zero padding, and tab 0
	 * gets the all-apps icon while any other tab index gets the recent icon. The selection colour
	 * and background reset run on every call.
	 */
	@Override
	public boolean applyDrawerTab(DrawerTab drawerTab, int which,
			boolean selected, boolean update2) {
		if (update2) {
			drawerTab.tabText.setGravity(Gravity.CENTER);
			drawerTab.tabText.setPadding(0, 0, 0, 0);
			if (which == 0) {
				drawerTab.tabImage.setImageResource(R.drawable.ic_action_all_apps);
			} else {
				drawerTab.tabImage.setImageResource(R.drawable.ic_action_recent);
			}
		}
		if (selected) {
			// The selected tab's text uses the drawer separator line colour, so it matches the
			// divider; unselected tabs use light grey.
			drawerTab.tabText.setTextColor(theme.resources.getColor(R.color.drawer_seperator_line));
		} else {
			drawerTab.tabText.setTextColor(Color.LTGRAY);
		}
		// Resource id 0 is passed to clear the tab's background.
		setBackgroundResource(drawerTab.background, 0);

		return true;
	}

	public float getScale() {
		return 1.0f;
	}

	@Override
	public Bitmap processIcon(ComponentName cn, Bitmap src) {
		return src;
	}

	@Override
	public void release() {

	}

	@Override
	public void releaseTheme() {
		// Detaching the callback stops the cached background drawable from keeping a reference to
		// the view it was drawn in; nulling the field makes the next getDockBackground build a
		// fresh style.
		if (tabTheme != null) {
			tabTheme.background.setCallback(null);
			tabTheme = null;
		}
	}

	@Override
	public void load() {

	}

	@Override
	public Bitmap loadWallpaper(int w, int h, int offest) {
		return null;
	}

	@Override
	public TransitionDrawable getDrawerTransition() {
		// The cast needs the pager_dots resource to inflate as a TransitionDrawable; any other
		// drawable type would throw ClassCastException here.
		return (TransitionDrawable) theme.drawableFor(R.drawable.pager_dots);
	}

	/**
	 * Styling depends only on whether the search text is styleable; the method returns true in
	 * both cases.
	 */
	@Override
	public boolean applySearchBar(TextView searchText, ImageButton searchButton, View searchBox) {
		if (isStyleable(searchText)) {
			setBackgroundResource(searchButton,
					R.drawable.btn_search_dialog_voice);
			searchButton
					.setImageResource(android.R.drawable.ic_btn_speak_now);
			setBackgroundResource(searchText, R.drawable.textfield_searchwidget);

			setBackgroundResource(searchBox, R.drawable.search_floater);

			// Padding is given in base units and converted through theme.scale, so the floater's
			// insets follow screen density.
			searchBox.setPadding(theme.scale(14), theme.scale(13),
					theme.scale(14), theme.scale(12));

			// Puts the search provider placeholder in the left compound slot and clears the other
			// three sides.
			searchText.setCompoundDrawablesWithIntrinsicBounds(
					theme.resources.getDrawable(R.drawable.placeholder_google),
					null, null, null);

			searchBox.requestLayout();
		}
		return true;
	}

	@Override
	public Bitmap getPreviewImage() {
		return getPreviewIcon();
	}

	@Override
	public int getDrawerTint() {
		return Color.BLACK;
	}

	@Override
	public boolean applyBackground(ViewGroup applicationWidgetView) {
		if (isStyleable(applicationWidgetView)) {
			View header = applicationWidgetView.findViewById(R.id.widget_header);
			TextView headerText = (TextView) applicationWidgetView
					.findViewById(R.id.widget_header_text);
			setBackgroundResource(header, R.drawable.widget_header_bg);

			// Two density-independent pixels, truncated to an int: at density 1.5 this gives 3 px,
			// and at 2.625 it gives 5.25, so 5 px.
			int padding = (int) (2 * FeatureFlags.displayMetrics.density);
			header.setPadding(padding, padding, padding, padding);

			headerText.setTextColor(Color.WHITE);
			headerText.setShadowLayer(7, 0, 0, Color.DKGRAY);
			setBackgroundResource(applicationWidgetView
					.findViewById(R.id.widget_header_shadow),
					R.drawable.widget_header_shadow);
			
			// Custom layouts.
			setBackgroundResource(applicationWidgetView
					.findViewById(R.id.widget_grid_p_b),
					R.drawable.widget_bg);
			
			setBackgroundResource(applicationWidgetView
					.findViewById(R.id.widget_footer),
					R.drawable.widget_footer_bg);

			// buttons

			ImageView refresh = (ImageView) applicationWidgetView
					.findViewById(R.id.widget_refreshbutton);
			refresh.setImageResource(R.drawable.widget_refresh_icon);

			applicationWidgetView.requestLayout();
		}
		return true;
	}

	@Override
	public boolean applyLabelIcon(ViewGroup bookmarkCell, String title,
			Bitmap bitmap) {
		boolean styled = isStyleable(bookmarkCell);

		// When no holder is tagged under viewholder_theming, a new one is created and bound to
		// this cell's views.
		WidgetViewHolder holder = (WidgetViewHolder) bookmarkCell
				.getTag(R.id.viewholder_theming);
		if (holder == null) {
			holder = new WidgetViewHolder();
			holder.bindViews(bookmarkCell);
		}

		if (styled) {
			holder.nameView.setShadowLayer(7, 0, 0, Color.BLACK);
			holder.nameView.setTextColor(Color.WHITE);
			// Semi-transparent dark strip behind the title so white text stays readable over the
			// thumbnail.
			setBackgroundColor(holder.nameView, 0xaa444444);
					
		}
		// Text layout errors are logged instead of thrown, so a bad title still lets the thumbnail
		// be set below; a null title becomes an empty string.
		try {
			holder.nameView.setText(title == null ? "" : title);
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.w("DefaultTheme", "error setting text: " + title, e);
		}

		if (bitmap != null)
			holder.imageView.setImageBitmap(bitmap);
		else {
			holder.imageView.setImageDrawable(null);
			setBackgroundResource(holder.imageView,
					R.drawable.widget_bookmark_nothumbnail);
		}
		bookmarkCell.requestLayout();
		return true;
	}

	@Override
	public boolean applyLabelIconSelected(ViewGroup faviconCell, String title,
			Bitmap bitmap) {
		boolean styled = isStyleable(faviconCell);

		WidgetViewHolder holder = (WidgetViewHolder) faviconCell
				.getTag(R.id.viewholder_theming);
		if (holder == null) {
			holder = new WidgetViewHolder();
			holder.bindViews(faviconCell);
		}

		if (styled) {
			holder.nameView.setShadowLayer(7, 0, 0, Color.BLACK);
			holder.nameView.setTextColor(Color.WHITE);
			setBackgroundColor(holder.nameView, 0);
		}
		try {
			holder.nameView.setText(title == null ? "" : title);
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.w("DefaultTheme", "error setting text: " + title, e);
		}

		if (bitmap != null)
			setImage(holder.imageView, bitmap);
		else {
			holder.imageView.setImageDrawable(null);
			setBackgroundResource(holder.imageView,
					R.drawable.widget_bookmark_nofavicon);
		}
		faviconCell.requestLayout();
		return true;
	}

	private void setImage(ImageView view, Bitmap bitmap) {
		view.setImageBitmap(bitmap);
	}

	@Override
	public boolean applyGroupOverlay(ViewGroup widget) {
		if (isStyleable(widget)) {
			View header = widget.findViewById(R.id.widget_header);
			TextView headerText = (TextView) widget
					.findViewById(R.id.widget_header_text);
			setBackgroundResource(header, R.drawable.widget_header_bg);

			int padding = (int) (2 * FeatureFlags.displayMetrics.density);
			header.setPadding(padding, padding, padding, padding);

			headerText.setTextColor(Color.WHITE);
			headerText.setShadowLayer(7, 0, 0, Color.DKGRAY);
			setBackgroundResource(widget
					.findViewById(R.id.widget_header_shadow),
					R.drawable.widget_header_shadow);
			
			// Custom layout
			setBackgroundResource(widget
					.findViewById(R.id.widget_grid_p_b),
					R.drawable.widget_bg);
			
			setBackgroundResource(widget
					.findViewById(R.id.widget_footer),
					R.drawable.widget_footer_bg);

			// buttons

			ImageView refresh = (ImageView) widget
					.findViewById(R.id.widget_refreshbutton);
			refresh.setImageResource(R.drawable.widget_refresh_icon);

			widget.requestLayout();
		}
		return true;
	}

	@Override
	public boolean applyLabelIconBadge(ViewGroup peopleCell, String name,
			Bitmap bitmap) {
		boolean styled = isStyleable(peopleCell);

		WidgetViewHolder holder = (WidgetViewHolder) peopleCell
				.getTag(R.id.viewholder_theming);
		if (holder == null) {
			holder = new WidgetViewHolder();
			holder.bindViews(peopleCell);
		}

		final TextView nameView = holder.nameView;
		if (styled) {
			// Each colour is checked with hasColor before getColor, so a resource set without
			// these names falls back to white text, black shadow and the dark translucent strip.
			final int PEOPLE_NAME_COLOR = theme
					.hasColor("widget_people_name_color") ? theme
					.getColor("widget_people_name_color") : 0xffffffff;
			final int PEOPLE_NAME_SHADOW_COLOR = theme
					.hasColor("widget_people_contact_name_shadowcolor") ? theme
					.getColor("widget_people_contact_name_shadowcolor")
					: 0xff000000;
			final int PEOPLE_NAME_BACKGROUND_COLOR = theme
					.hasColor("widget_people_name_background_color") ? theme
					.getColor("widget_people_name_background_color")
					: 0xaa444444;
			
			nameView.setShadowLayer(7, 0, 0, PEOPLE_NAME_SHADOW_COLOR);
			nameView.setTextColor(PEOPLE_NAME_COLOR);
			setBackgroundColor(nameView, PEOPLE_NAME_BACKGROUND_COLOR);
		}
		nameView.setText(name == null ? "" : name);

		final ImageView photo = holder.imageView;
		if (bitmap != null)
			setImage(photo, bitmap);
		else
			photo.setImageResource(R.drawable.widget_people_unknown_contact);

		peopleCell.requestLayout();
		return true;
	}

	/**
	 * Calendar colours stay unset until applyPanel first styles a widget; the flag keeps them from
	 * being reassigned later.
	 */
	boolean colorsInitialized;
	int calendarBusyColor;
	int calendarTodayColor;
	int calendarGridColor;

	@Override
	public boolean applyPanel(AgendaWidget agendaWidget) {
		View fullWidget = agendaWidget.getView();
		View header = fullWidget.findViewById(R.id.widget_header);
		ImageView switcher = (ImageView) header
				.findViewById(R.id.widget_calendar_view_switcher);

		// Theme the switcher first, even if the rest of the widget
		// cannot be styled.
		if (agendaWidget.isShowingAgenda()) {
			switcher.setImageResource(R.drawable.widget_calendar_calendar_button);
		} else {
			switcher.setImageResource(R.drawable.widget_calendar_agenda_button);
		}

		// Stop here if we can't style the widget.
		if (!isStyleable(fullWidget)) {
			return true;
		}

		TextView headerText = (TextView) header
				.findViewById(R.id.widget_header_text);
		ImageView add = (ImageView) header
				.findViewById(R.id.widget_calendar_view_add);

		setBackgroundResource(header, R.drawable.widget_header_bg);

		int padding = (int) (2 * FeatureFlags.displayMetrics.density);
		header.setPadding(padding, padding, padding, padding);
		headerText.setTextColor(Color.WHITE);
		headerText.setShadowLayer(7, 0, 0, Color.DKGRAY);
		add.setImageResource(R.drawable.widget_calendar_add_button);
		setBackgroundResource(fullWidget.findViewById(R.id.widget_viewpager),
				R.drawable.widget_bg);
		setBackgroundResource(fullWidget.findViewById(R.id.widget_footer),
				R.drawable.widget_footer_bg);

		ImageView refresh = (ImageView) fullWidget
				.findViewById(R.id.widget_refreshbutton);
		refresh.setImageResource(R.drawable.widget_refresh_icon);

		// Each day header gets a translucent dark background and white text; the loop covers the
		// whole array, so an empty array leaves the headers untouched.
		for (int i = 0; i < agendaWidget.dayHeaders.length; i++) {
			setBackgroundColor(agendaWidget.dayHeaders[i], 0x44000000);
			agendaWidget.dayHeaders[i].setTextColor(Color.WHITE);
		}

		agendaWidget.getAgendaList().setDivider(
				theme.drawableFor(R.drawable.widget_list_divider));
		// Puts the widget into its loading state as part of restyling; the new day appearance is
		// applied right after.
		agendaWidget.setLoading(true);
		fullWidget.requestLayout();

		// The three calendar colours are written only on the first styled call; colorsInitialized
		// stays true for the life of this theme instance.
		if (!colorsInitialized) {
			calendarBusyColor = 0xdddddddd;
			calendarTodayColor = 0xffffffff;
			calendarGridColor = 0x77dddddd;
			
			colorsInitialized = true;
		}

		// Unlike the colours, both day background bitmaps are decoded from resources on every
		// applyPanel call.
		Context context = LauncherApplication.getAppComponent().getContext();
		Resources resources = context.getResources();
		Bitmap calendarBusyBackground = BitmapFactory.decodeResource(
				resources,
				R.drawable.widget_calendar_grid_day_background_busy);
		Bitmap calendarTodayBackground = BitmapFactory.decodeResource(
				resources, R.drawable.widget_calendar_today_background);

		agendaWidget.setDayAppearance(calendarBusyBackground,
				calendarTodayBackground, calendarBusyColor, calendarGridColor,
				calendarTodayColor);

		return true;
	}

	/**
	 * Agenda item text colours are set lazily on first use, guarded by agendaColorsSet, the same
	 * way as the calendar colours.
	 */
	boolean agendaColorsSet;
	int agendaTitleColor;
	int agendaDayColor;

	@Override
	public boolean applyDecoration(View itemView) {
		if (isStyleable(itemView)) {
			AgendaEventListItem eventListItem = (AgendaEventListItem) itemView;
			// Restyle only items not yet styled by this theme.
			if (!getName().equals(eventListItem.packageName)) {
				eventListItem.packageName = getName();

				if (!agendaColorsSet) {
					agendaTitleColor = 0xffffffff;
					agendaDayColor = 0xffffffff;
					
					agendaColorsSet = true;
				}

				TextView title = (TextView) itemView
						.findViewById(R.id.widget_agenda_title);
				TextView day = (TextView) itemView
						.findViewById(R.id.widget_agenda_day);

				// Resource 0 clears the item background so the widget body shows through behind
				// the agenda row.
				setBackgroundResource(itemView, 0);
				title.setTextColor(agendaTitleColor);
				day.setTextColor(agendaDayColor);
				itemView.requestLayout();
			}
		}
		return true;
	}

	int dayTitleColor;

	@Override
	public boolean applyOverlay(View dayTitleView) {
		if (isStyleable(dayTitleView)) {
			// Reassigned on every call rather than once, so this field always holds white after a
			// styled call.
			dayTitleColor = 0xffffffff;
			TextView title = (TextView) dayTitleView
					.findViewById(R.id.widget_day_title);
			setBackgroundColor(dayTitleView, 0x88000000);
			title.setTextColor(dayTitleColor);
			dayTitleView.requestLayout();
		}
		return true;
	}

	@Override
	public boolean applyCell(
			SingleConversationWidget cardWidget) {
		// The contact photo is read on every styling call.
		Bitmap photo = cardWidget.getPhoto();
		View widget = cardWidget.getView();

		ImageView photoView = (ImageView) widget
				.findViewById(R.id.widget_messaging_contact_image);
		if (photo == null)
			setImage(photoView, unknownContactIcon);
		else
			setImage(photoView, photo);

		// Stop here if we can't style the widget.
		if (!isStyleable(widget)) {
			return true;
		}

		// Styled cards switch to a white background, so every text view below is set to black for
		// contrast.
		setBackgroundResource(widget, R.drawable.widget_sms_white_bg);
		setBackgroundResource(photoView, R.drawable.widget_sms_photo_bg);

		((TextView) widget.findViewById(R.id.widget_messaging_contact_name))
				.setTextColor(Color.BLACK);
		((TextView) widget.findViewById(R.id.widget_messaging_message_date))
				.setTextColor(Color.BLACK);
		setBackgroundResource(
				widget.findViewById(R.id.widget_messaging_separator),
				R.drawable.widget_sms_separator);
		((TextView) widget.findViewById(R.id.widget_messaging_text))
				.setTextColor(Color.BLACK);
		((ImageView) widget.findViewById(R.id.widget_messaging_delete))
				.setImageResource(R.drawable.widget_sms_card_delete_button);
		((ImageView) widget.findViewById(R.id.widget_messaging_reply))
				.setImageResource(R.drawable.widget_sms_card_reply_button);

		widget.requestLayout();

		return true;
	}

	@Override
	public boolean applyBitmapToView(View messagingItem, Bitmap photo) {
		boolean styled = isStyleable(messagingItem);

		ImageView photoView = (ImageView) messagingItem
				.findViewById(R.id.widget_messaging_contact_image);
		if (photo == null)
			setImage(photoView, unknownContactIcon);
		else
			setImage(photoView, photo);

		if (styled) {
			((TextView) messagingItem
					.findViewById(R.id.widget_messaging_contact_name))
					.setTextColor(Color.WHITE);
			((TextView) messagingItem
					.findViewById(R.id.widget_messaging_message_date))
					.setTextColor(Color.WHITE);

			TextView messageBody = ((TextView) messagingItem
					.findViewById(R.id.widget_messaging_message_body));
			messageBody.setTextColor(Color.WHITE);
			// Clearing the message body background lets the row's cell background show behind the
			// text.
			setBackgroundResource(messageBody, 0);
			setBackgroundResource(messagingItem, R.drawable.widget_cell_bg);

			messagingItem.requestLayout();
		}
		return true;
	}

	@Override
	public boolean applyHeader(ConversationListWidget widget) {
		View fullWidget = widget.getView();
		// Stop here if we can't style the widget.
		if (!isStyleable(fullWidget)) {
			return true;
		}
		widget.setDivider(theme.drawableFor(R.drawable.widget_list_divider));
		View header = fullWidget.findViewById(R.id.widget_header);
		setBackgroundResource(header, R.drawable.widget_header_bg);

		// Same 2 dp header padding as the other widget headers, truncated to whole pixels.
		int padding = (int) (2 * FeatureFlags.displayMetrics.density);
		header.setPadding(padding, padding, padding, padding);

		((TextView) fullWidget.findViewById(R.id.widget_header_text))
				.setTextColor(Color.WHITE);

		setBackgroundResource(
				fullWidget.findViewById(R.id.widget_header_shadow),
				R.drawable.widget_header_shadow);

		setBackgroundResource(
				fullWidget.findViewById(R.id.widget_grid_messaging_list),
				R.drawable.widget_bg);

		setBackgroundResource(
				fullWidget.findViewById(R.id.widget_footer),
				R.drawable.widget_footer_bg);
		// The compose and mark buttons get their art as backgrounds rather than as image content.
		setBackgroundResource(
				(ImageView) fullWidget.findViewById(R.id.widget_compose_button),
				R.drawable.widget_sms_compose_button);
		setBackgroundResource(
				(ImageView) fullWidget.findViewById(R.id.widget_mark_button),
				R.drawable.widget_sms_mark_button);

		ImageView refresh = (ImageView) fullWidget
				.findViewById(R.id.widget_refreshbutton);
		setBackgroundResource(refresh, R.drawable.widget_refresh_icon);

		fullWidget.requestLayout();
		return true;
	}

	@Override
	public boolean applyTwitterFragment(TwitterFragment twitterWidget) {
		View fullWidget = twitterWidget.getView();
		// Stop here if we can't style the widget.
		if (!isStyleable(fullWidget)) {
			return true;
		}

		ListView tweetList = (ListView) fullWidget
				.findViewById(R.id.widget_grid_twitter);
		tweetList.setDivider(theme.drawableFor(R.drawable.widget_list_divider));

		View header = fullWidget.findViewById(R.id.widget_header);
		setBackgroundResource(header, R.drawable.widget_header_bg);

		int padding = (int) (2 * FeatureFlags.displayMetrics.density);
		header.setPadding(padding, padding, padding, padding);

		TextView headerText = (TextView) fullWidget
				.findViewById(R.id.widget_header_text);
		headerText.setTextColor(Color.WHITE);
		headerText.setShadowLayer(7, 0, 0, Color.DKGRAY);

		setBackgroundResource(
				fullWidget.findViewById(R.id.widget_header_shadow),
				R.drawable.widget_header_shadow);

		setBackgroundResource(
				fullWidget.findViewById(R.id.widget_viewpager),
				R.drawable.widget_bg);
		setBackgroundResource(
				fullWidget.findViewById(R.id.widget_footer),
				R.drawable.widget_footer_bg);

		((ImageView) fullWidget.findViewById(R.id.widget_dm_button))
				.setImageResource(R.drawable.widget_twitter_dmbutton);
		((ImageView) fullWidget.findViewById(R.id.widget_mentions_button))
				.setImageResource(R.drawable.widget_twitter_mentionsbutton);
		((ImageView) fullWidget.findViewById(R.id.widget_timeline_button))
				.setImageResource(R.drawable.widget_twitter_timelinebutton);
		((ImageView) fullWidget.findViewById(R.id.widget_compose_button))
				.setImageResource(R.drawable.widget_sms_compose_button);

		ImageView refresh = (ImageView) fullWidget
				.findViewById(R.id.widget_refreshbutton);
		refresh.setImageResource(R.drawable.widget_refresh_icon);

		fullWidget.requestLayout();
		return true;
	}

	@Override
	public boolean applyTwitterCell(TwitterCell twitterCell, Bitmap bitmap) {
		applyTwitterCellTheme(twitterCell, bitmap);
		return true;
	}

	@Override
	public boolean applyTwitterFriendsCell(
			TwitterFriendsCell twitterFriendsCell, Bitmap bitmap) {

		applyTwitterCellTheme(twitterFriendsCell, bitmap);
		return true;
	}

	/**
	 * Colours are set only on styleable cells, while the contact image is bound on every call. The
	 * colours come straight from getColor with no hasColor check, so the icon resources need all
	 * four Twitter colour names.
	 */
	private boolean applyTwitterCellTheme(TwitterCell twitterCell, Bitmap bitmap) {
		if (isStyleable(twitterCell)) {
			TwitterViewHolder holder = (TwitterViewHolder) twitterCell
					.getTag(R.id.viewholder_theming);
			if (holder == null) {
				holder = new TwitterViewHolder();
				holder.bindViews(twitterCell);
			}

			final int TWEET_SENDER_COLOR = theme
					.getColor("widget_twitter_tweet_sender_color");
			final int TWEET_TIME_COLOR = theme
					.getColor("widget_twitter_tweet_time_color");
			final int TWEET_TEXT_COLOR = theme
					.getColor("widget_twitter_tweet_text_color");
			final int TWEET_LINK_COLOR = theme
					.getColor("widget_twitter_tweet_link_color");

			holder.senderView.setTextColor(TWEET_SENDER_COLOR);

			holder.timeView.setTextColor(TWEET_TIME_COLOR);
			// Time and date share one colour so the two stamps read as one metadata line.
			holder.dateView.setTextColor(TWEET_TIME_COLOR);

			holder.bodyView.setTextColor(TWEET_TEXT_COLOR);
			holder.bodyView.setLinkTextColor(TWEET_LINK_COLOR);
			setBackgroundResource(holder.timeView, 0);

			setBackgroundResource(twitterCell, R.drawable.widget_cell_bg);
		}

		// The contact ImageView is found once and stored in the cell's viewholder tag, so recycled
		// list cells skip findViewById afterward.
		ImageView contactImage = (ImageView) twitterCell.getTag(R.id.viewholder);
		if (contactImage == null) {
			contactImage = (ImageView) twitterCell.findViewById(R.id.widget_messaging_contact_image);
			twitterCell.setTag(R.id.viewholder, contactImage);
		}
		
		// Show unknown image if no photo exists
		if (bitmap == null) {
			setImage(contactImage, unknownContactIcon);
		}
		else {
			setImage(contactImage, bitmap);
		}
		
		twitterCell.requestLayout();

		return true;
	}

	@Override
	public boolean applyFriendsFragment(FriendsFragment fbWidget) {
		View fullWidget = fbWidget.getView();
		// Stop here if we can't style the widget.
		if (!isStyleable(fullWidget)) {
			return true;
		}

		ListView friendsList = (ListView) fullWidget
				.findViewById(R.id.widget_grid_friends);
		friendsList.setDivider(theme.drawableFor(R.drawable.widget_list_divider));

		setBackgroundResource(
				fullWidget.findViewById(R.id.widget_viewpager),
				R.drawable.widget_bg);

		View header = fullWidget.findViewById(R.id.widget_header);
		TextView headerText = (TextView) fullWidget
				.findViewById(R.id.widget_header_text);
		setBackgroundResource(header, R.drawable.widget_header_bg);

		int padding = (int) (2 * FeatureFlags.displayMetrics.density);
		header.setPadding(padding, padding, padding, padding);

		headerText.setTextColor(Color.WHITE);
		headerText.setShadowLayer(7, 0, 0, Color.DKGRAY);
		setBackgroundResource(fullWidget
				.findViewById(R.id.widget_header_shadow),
				R.drawable.widget_header_shadow);

		// The colour lookup result is not stored, so this call changes no view here.
		theme.getColor("widget_facebook_tweet_text_color");
		
		setBackgroundResource(
				fullWidget.findViewById(R.id.widget_footer),
				R.drawable.widget_footer_bg);

		ImageView facebookWallButton = (ImageView) fullWidget
				.findViewById(R.id.widget_mentions_button);
		facebookWallButton
				.setImageResource(R.drawable.widget_facebook_wallbutton);

		ImageView facebookNewsfeedButton = (ImageView) fullWidget
				.findViewById(R.id.widget_timeline_button);
		facebookNewsfeedButton
				.setImageResource(R.drawable.widget_facebook_newsfeedbutton);

		((ImageView) fullWidget.findViewById(R.id.widget_compose_button))
				.setImageResource(R.drawable.widget_sms_compose_button);

		ImageView refresh = (ImageView) fullWidget
				.findViewById(R.id.widget_refreshbutton);
		refresh.setImageResource(R.drawable.widget_refresh_icon);

		fullWidget.requestLayout();
		return true;
	}

	@Override
	public boolean applyWidgetFragment(FacebookWidget fbWidget) {
		View fullWidget = fbWidget.getView();
		// Stop here if we can't style the widget.
		if (!isStyleable(fullWidget)) {
			return true;
		}

		ListView statusList = (ListView) fullWidget
				.findViewById(R.id.widget_grid_facebook);
		statusList.setDivider(theme.drawableFor(R.drawable.widget_list_divider));

		View header = fullWidget.findViewById(R.id.widget_header);
		TextView headerText = (TextView) fullWidget
				.findViewById(R.id.widget_header_text);
		setBackgroundResource(header, R.drawable.widget_header_bg);

		// Header padding of 2 dp, truncated, matching the other widgets.
		int padding = (int) (2 * FeatureFlags.displayMetrics.density);
		header.setPadding(padding, padding, padding, padding);

		headerText.setTextColor(Color.WHITE);
		headerText.setShadowLayer(7, 0, 0, Color.DKGRAY);
		setBackgroundResource(fullWidget
				.findViewById(R.id.widget_header_shadow),
				R.drawable.widget_header_shadow);

		setBackgroundResource(
				fullWidget.findViewById(R.id.widget_viewpager),
				R.drawable.widget_bg);

		
		// footer
		setBackgroundResource(
				fullWidget.findViewById(R.id.widget_footer),
				R.drawable.widget_footer_bg);

		ImageView facebookWallButton = (ImageView) fullWidget
				.findViewById(R.id.widget_wall_button);
		facebookWallButton
				.setImageResource(R.drawable.widget_facebook_wallbutton);

		ImageView facebookNewsfeedButton = (ImageView) fullWidget
				.findViewById(R.id.widget_newsfeed_button);
		facebookNewsfeedButton
				.setImageResource(R.drawable.widget_facebook_newsfeedbutton);

		((ImageView) fullWidget.findViewById(R.id.widget_compose_button))
				.setImageResource(R.drawable.widget_sms_compose_button);

		ImageView refresh = (ImageView) fullWidget
				.findViewById(R.id.widget_refreshbutton);
		refresh.setImageResource(R.drawable.widget_refresh_icon);

		fullWidget.requestLayout();
		return true;
	}

	@Override
	public boolean applyFacebookCell(FacebookCell facebookCell, Bitmap bitmap) {
		applyFacebookCellTheme(facebookCell, bitmap);
		return true;
	}

	@Override
	public boolean applyFacebookFriendsCell(
			FacebookFriendsCell facebookFriendsCell, Bitmap bitmap) {
		
		applyFacebookCellTheme(facebookFriendsCell, bitmap);
		return true;
	}

	/**
	 * Applies four status colours from the icon resources to styleable cells, with comment and
	 * like counts reusing the time colour; the contact image is then bound on every call through
	 * the same tag cache used by Twitter cells.
	 */
	private boolean applyFacebookCellTheme(FacebookCell facebookCell, Bitmap bitmap) {
		if (isStyleable(facebookCell)) {
			final int STATUS_SENDER_COLOR = theme
					.getColor("widget_facebook_status_sender_color");
			final int STATUS_TIME_COLOR = theme
					.getColor("widget_facebook_status_time_color");
			final int STATUS_TEXT_COLOR = theme
					.getColor("widget_facebook_status_text_color");
			final int STATUS_LINK_COLOR = theme
					.getColor("widget_facebook_status_link_color");
			theme.getColor("widget_facebook_status_media_name_color");
			theme.getColor("widget_facebook_status_media_caption_color");

			((TextView) facebookCell
					.findViewById(R.id.widget_messaging_contact_name))
					.setTextColor(STATUS_SENDER_COLOR);

			((TextView) facebookCell
					.findViewById(R.id.widget_messaging_message_date))
					.setTextColor(STATUS_TIME_COLOR);

			TextView statusTextView = (TextView) facebookCell
					.findViewById(R.id.widget_messaging_message_body);
			statusTextView.setTextColor(STATUS_TEXT_COLOR);
			statusTextView.setLinkTextColor(STATUS_LINK_COLOR);
			// Clearing the status body background lets the cell background set below show through.
			setBackgroundResource(statusTextView, 0);

			((TextView) facebookCell
					.findViewById(R.id.widget_messaging_comments_count))
					.setTextColor(STATUS_TIME_COLOR);
			((TextView) facebookCell
					.findViewById(R.id.widget_messaging_likes_count))
					.setTextColor(STATUS_TIME_COLOR);

			setBackgroundResource(facebookCell, R.drawable.widget_cell_bg);
			facebookCell.requestLayout();
		}

		// Cached under the viewholder tag after the first lookup, so rebinding a recycled cell
		// only updates the bitmap.
		ImageView contactImage = (ImageView) facebookCell.getTag(R.id.viewholder);
		if (contactImage == null) {
			contactImage = (ImageView) facebookCell.findViewById(R.id.widget_messaging_contact_image);
			facebookCell.setTag(R.id.viewholder, contactImage);
		}
		if (bitmap == null) {
			setImage(contactImage, unknownContactIcon);
		}
		else {
			setImage(contactImage, bitmap);
		}
		return true;
	}	
}
