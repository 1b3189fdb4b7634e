package unnamed;

import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;

/**
 * The process-wide objects, reached through LauncherApplication.getAppComponent().
 */
public interface AppComponent {
    Context getContext();

    CallLogController getCallLogController();

    BookmarkAdapters getBookmarkAdapters();

    ContactsDataManager getContactsDataManager();

    RecentConversations getRecentConversations();

    /** The adapter over the recent apps. */
    RecentAppsAdapter getAppListAdapter();

    /** The desktop's items. */
    ComponentsModel getModel();

    /** The drawer's application list. */
    DrawerModel getDrawerModel();

    /** The themes applied to icons, dock, drawer and widgets. */
    LauncherThemeManager getThemeManager();

    /** The installed theme packs. */
    ThemeManager getThemeRegistry();

    /** The recent conversations, for the quick popup and the conversation list widget. */
    ListAdapter getConversationsAdapter();

    void launchIntent(Intent intent);

    void startActivityOrThrow(Intent intent);
}
