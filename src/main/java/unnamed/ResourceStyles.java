/*
 * Constant tables in pairs: each int array lists opaque ids in a fixed order. Each int constant
 * named after an array plus a suffix is an index into that array and tells which slot holds that
 * named value. A value's position is given by its index constant, not by the order of the
 * declarations, which run alphabetically. Changing an array's order or length without updating its
 * indexes would point them at different slots.
 */
package unnamed;

public final class ResourceStyles {
    /**
     * AddToSideZone, DeleteZone and HandleView each hold a single id, the same one in all three,
     * so each _direction index 0 picks that shared entry.
     */
    public static final int[] AddToSideZone = new int[] {
        0x7F01002B
    };
    public static final int AddToSideZone_direction = 0;
    public static final int[] AllAppsGridView = new int[] {
        0x7F010035
    };
    public static final int AllAppsGridView_texture = 0;
    /**
     * Eight ids, and the eight indexes below use 0 to 7 once each. In array order they are
     * cellWidth, cellHeight, the long-axis start and end padding, the short-axis start and end
     * padding, then the short- and long-axis cell counts.
     */
    public static final int[] CellLayout = new int[] {
        0x7F01002D,
        0x7F01002E,
        0x7F01002F,
        0x7F010030,
        0x7F010031,
        0x7F010032,
        0x7F010033,
        0x7F010034
    };
    public static final int CellLayout_cellHeight = 1;
    public static final int CellLayout_cellWidth = 0;
    public static final int CellLayout_longAxisCells = 7;
    public static final int CellLayout_longAxisEndPadding = 3;
    public static final int CellLayout_longAxisStartPadding = 2;
    public static final int CellLayout_shortAxisCells = 6;
    public static final int CellLayout_shortAxisEndPadding = 5;
    public static final int CellLayout_shortAxisStartPadding = 4;
    public static final int[] DeleteZone = new int[] {
        0x7F01002B
    };
    public static final int DeleteZone_direction = 0;
    /**
     * Three ids, in the order tabHeight, tabHeader, tabContent, matching indexes 0, 1 and 2.
     */
    public static final int[] Drawer = new int[] {
        0x7F01001F,
        0x7F010020,
        0x7F010021
    };
    public static final int Drawer_tabContent = 2;
    public static final int Drawer_tabHeader = 1;
    public static final int Drawer_tabHeight = 0;
    /**
     * Eight ids; by index the order is className, packageName, screen, x, y, icon, title, uri, so
     * Favorite_x reads slot 3.
     */
    public static final int[] Favorite = new int[] {
        0x7F010036,
        0x7F010037,
        0x7F010038,
        0x7F010039,
        0x7F01003A,
        0x7F01003B,
        0x7F01003C,
        0x7F01003D
    };
    public static final int Favorite_className = 0;
    public static final int Favorite_icon = 5;
    public static final int Favorite_packageName = 1;
    public static final int Favorite_screen = 2;
    public static final int Favorite_title = 6;
    public static final int Favorite_uri = 7;
    public static final int Favorite_x = 3;
    public static final int Favorite_y = 4;
    public static final int[] HandleView = new int[] {
        0x7F01002B
    };
    public static final int HandleView_direction = 0;
    /**
     * Fourteen ids; mapType takes slot 0, and the remaining thirteen indexes follow alphabetically
     * from 1 to 13, cameraBearing first and zOrderOnTop last.
     */
    public static final int[] MapAttrs = new int[] {
        0x7F010000,
        0x7F010001,
        0x7F010002,
        0x7F010003,
        0x7F010004,
        0x7F010005,
        0x7F010006,
        0x7F010007,
        0x7F010008,
        0x7F010009,
        0x7F01000A,
        0x7F01000B,
        0x7F01000C,
        0x7F01000D
    };
    public static final int MapAttrs_cameraBearing = 1;
    public static final int MapAttrs_cameraTargetLat = 2;
    public static final int MapAttrs_cameraTargetLng = 3;
    public static final int MapAttrs_cameraTilt = 4;
    public static final int MapAttrs_cameraZoom = 5;
    public static final int MapAttrs_mapType = 0;
    public static final int MapAttrs_uiCompass = 6;
    public static final int MapAttrs_uiRotateGestures = 7;
    public static final int MapAttrs_uiScrollGestures = 8;
    public static final int MapAttrs_uiTiltGestures = 9;
    public static final int MapAttrs_uiZoomControls = 10;
    public static final int MapAttrs_uiZoomGestures = 11;
    public static final int MapAttrs_useViewLifecycle = 12;
    public static final int MapAttrs_zOrderOnTop = 13;
    /**
     * Five ids: headerResource at 0, then the pull, release and refreshing texts at 1 to 3, and
     * footerResource at 4.
     */
    public static final int[] PullToRefreshListView = new int[] {
        0x7F010022,
        0x7F010023,
        0x7F010024,
        0x7F010025,
        0x7F010026
    };
    public static final int PullToRefreshListView_footerResource = 4;
    public static final int PullToRefreshListView_headerPullToRefreshText = 1;
    public static final int PullToRefreshListView_headerRefreshingText = 3;
    public static final int PullToRefreshListView_headerReleaseToRefreshText = 2;
    public static final int PullToRefreshListView_headerResource = 0;
    /**
     * Four ids, in the order leftText, rightText, minValue, valueVisible.
     */
    public static final int[] SeekPreference = new int[] {
        0x7F010027,
        0x7F010028,
        0x7F010029,
        0x7F01002A
    };
    public static final int SeekPreference_leftText = 0;
    public static final int SeekPreference_minValue = 2;
    public static final int SeekPreference_rightText = 1;
    public static final int SeekPreference_valueVisible = 3;
    /**
     * Five ids, in the order normal_height, expanded_height, grabber, dragndrop_background,
     * remove_mode.
     */
    public static final int[] TouchListView = new int[] {
        0x7F01003E,
        0x7F01003F,
        0x7F010040,
        0x7F010041,
        0x7F010042
    };
    public static final int TouchListView_dragndrop_background = 3;
    public static final int TouchListView_expanded_height = 1;
    public static final int TouchListView_grabber = 2;
    public static final int TouchListView_normal_height = 0;
    public static final int TouchListView_remove_mode = 4;
    /**
     * Single id; Workspace_defaultScreen is its index 0.
     */
    public static final int[] Workspace = new int[] {
        0x7F01002C
    };
    public static final int Workspace_defaultScreen = 0;
    /**
     * The com_ prefixed groups follow the same pattern; here multi_select is the only slot.
     */
    public static final int[] com_facebook_friend_picker_fragment = new int[] {
        0x7F010015
    };
    public static final int com_facebook_friend_picker_fragment_multi_select = 0;
    /**
     * Indexes 0 to 3 run confirm_logout, fetch_user_info, login_text, logout_text, in both
     * declaration and array order.
     */
    public static final int[] com_facebook_login_view = new int[] {
        0x7F01001A,
        0x7F01001B,
        0x7F01001C,
        0x7F01001D
    };
    public static final int com_facebook_login_view_confirm_logout = 0;
    public static final int com_facebook_login_view_fetch_user_info = 1;
    public static final int com_facebook_login_view_login_text = 2;
    public static final int com_facebook_login_view_logout_text = 3;
    /**
     * Seven ids; by index they are show_pictures, extra_fields, show_title_bar, title_text,
     * done_button_text, title_bar_background, done_button_background.
     */
    public static final int[] com_facebook_picker_fragment = new int[] {
        0x7F01000E,
        0x7F01000F,
        0x7F010010,
        0x7F010011,
        0x7F010012,
        0x7F010013,
        0x7F010014
    };
    public static final int com_facebook_picker_fragment_done_button_background = 6;
    public static final int com_facebook_picker_fragment_done_button_text = 4;
    public static final int com_facebook_picker_fragment_extra_fields = 1;
    public static final int com_facebook_picker_fragment_show_pictures = 0;
    public static final int com_facebook_picker_fragment_show_title_bar = 2;
    public static final int com_facebook_picker_fragment_title_bar_background = 5;
    public static final int com_facebook_picker_fragment_title_text = 3;
    /**
     * Four ids; radius_in_meters, results_limit, search_text and show_search_box take slots 0 to
     * 3.
     */
    public static final int[] com_facebook_place_picker_fragment = new int[] {
        0x7F010016,
        0x7F010017,
        0x7F010018,
        0x7F010019
    };
    public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
    public static final int com_facebook_place_picker_fragment_results_limit = 1;
    public static final int com_facebook_place_picker_fragment_search_text = 2;
    public static final int com_facebook_place_picker_fragment_show_search_box = 3;
    /**
     * Single id, read through index 0.
     */
    public static final int[] com_facebook_profile_picture_view = new int[] {
        0x7F01001E
    };
    public static final int com_facebook_profile_picture_view_preset_size = 0;
}
