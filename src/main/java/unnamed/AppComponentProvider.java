/*
 * Lazily builds and caches one instance of each launcher service behind the AppComponent
 * interface, binding all of them to the application context rather than to the Context passed in.
 * Every getter is synchronized on this provider, so concurrent first calls still create a single
 * instance, and later calls return the cached one. The recent conversations and the conversations
 * adapter share the FeedStore from getFolderModel. The two activity-launch helpers differ only in
 * which start failures they absorb.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.Toast;

import org.ralmebex.enlaunch.launcher.R;

public class AppComponentProvider implements AppComponent {
    /**
     * Whatever context was given. Services and getContext use its application context, while the
     * launch helpers start activities and show toasts through it directly.
     */
    private final Context context;

    private CallLogController widgetManager;
    private BookmarkAdapters appManager;
    private ContactsDataManager iconManager;
    private RecentConversations contactsWidgetManager;
    private RecentAppsAdapter shortcutManager;
    private ComponentsModel widgetHostManager;
    private LauncherThemeManager widgetHelper;
    private DrawerModel componentManager;
    private ThemeManager widgetHostFactory;
    private FeedStore folderModel;

    public AppComponentProvider(Context context) {
        this.context = context;
    }

    @Override
    public synchronized CallLogController getCallLogController() {
        if (widgetManager == null) {
            widgetManager = new CallLogController(context.getApplicationContext());
        }
        return widgetManager;
    }

    @Override
    public synchronized BookmarkAdapters getBookmarkAdapters() {
        if (appManager == null) {
            appManager = new BookmarkAdapters(context.getApplicationContext());
        }
        return appManager;
    }

    @Override
    public synchronized ContactsDataManager getContactsDataManager() {
        if (iconManager == null) {
            iconManager = new ContactsDataManager(context.getApplicationContext());
        }
        return iconManager;
    }

    @Override
    public synchronized RecentConversations getRecentConversations() {
        if (contactsWidgetManager == null) {
            // Built on the shared FeedStore, so getConversationsAdapter later reads the same feed
            // list that this object fills. Calling getFolderModel here under the lock works
            // because synchronized methods are reentrant.
            contactsWidgetManager = new RecentConversations(getFolderModel(), context.getApplicationContext());
        }
        return contactsWidgetManager;
    }

    @Override
    public synchronized RecentAppsAdapter getAppListAdapter() {
        if (shortcutManager == null) {
            shortcutManager = new RecentAppsAdapter(context.getApplicationContext());
        }
        return shortcutManager;
    }

    @Override
    public synchronized ComponentsModel getModel() {
        if (widgetHostManager == null) {
            widgetHostManager = new ComponentsModel(context.getApplicationContext());
        }
        return widgetHostManager;
    }

    @Override
    public synchronized LauncherThemeManager getThemeManager() {
        if (widgetHelper == null) {
            Context context = getContext();
            // This ThemeManager belongs to the LauncherThemeManager only and is separate from the
            // instance getThemeRegistry returns.
            ThemeManager factory = new ThemeManager(context);
            widgetHelper = new LauncherThemeManager(context, factory);
        }
        return widgetHelper;
    }

    @Override
    public synchronized ThemeManager getThemeRegistry() {
        if (widgetHostFactory == null) {
            Context context = getContext();
            widgetHostFactory = new ThemeManager(context);
        }
        return widgetHostFactory;
    }

    @Override
    public synchronized Context getContext() {
        return context.getApplicationContext();
    }

    @Override
    public synchronized DrawerModel getDrawerModel() {
        if (componentManager == null) {
            componentManager = new DrawerModel(getContext());
        }
        return componentManager;
    }

    /**
     * Creates the FeedStore without a context. getRecentConversations calls this under the same
     * lock, so both share one instance.
     */
    public synchronized FeedStore getFolderModel() {
        if (folderModel == null) {
            folderModel = new FeedStore();
        }
        return folderModel;
    }

    /**
     * Not synchronized itself; the getters take the lock only for the lazy creation. Creating the
     * recent conversations starts their first load, so a lone list widget is filled too.
     */
    @Override
    public ListAdapter getConversationsAdapter() {
        getRecentConversations();
        return getFolderModel().getFeedList();
    }

    @Override
    public void launchIntent(Intent intent) {
        // Needed because the context may not be an Activity, and starting an activity from any
        // other context without a new task fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e("LauncherApplication", "ARM Launcher does not have the permission to launch " + intent +
                    ". Make sure to create a MAIN intent-filter for the corresponding activity " +
                    "or use the exported attribute for this activity.", e);
        }
    }

    @Override
    public void startActivityOrThrow(Intent intent) {
        // Unlike launchIntent, only SecurityException is absorbed here, so an
        // ActivityNotFoundException from startActivity reaches the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (SecurityException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e("LauncherApplication", "ARM Launcher does not have the permission to launch " + intent +
                    ". Make sure to create a MAIN intent-filter for the corresponding activity " +
                    "or use the exported attribute for this activity.", e);
        }
    }
}
