/*
 * Stand-in, not part of the launcher: the services the messaging widgets, the calls popup and the
 * tasks list rely on besides the providers (LauncherHost registers the SMS, call log and contacts
 * providers). install() starts the Tasks API stand-in and gives the device telephony, Google Play
 * services (as an installed package) and a Google account.
 */
package org.ralmebex.enlaunch.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.Task;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

public final class MessagingStandIns {
    public static final String GOOGLE_ACCOUNT = "tasks.user@example.org";

    private MessagingStandIns() {
    }

    public static void install() {
        Context context = RuntimeEnvironment.getApplication();
        TasksStandIn.install();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        shadowOf(context.getPackageManager()).installPackage(gms);
        Account account = new Account(GOOGLE_ACCOUNT, "com.google");
        AccountManager accounts = AccountManager.get(context);
        if (accounts.getAccountsByType(account.type).length == 0) {
            shadowOf(accounts).addAccount(account);
        }
    }

    /**
     * Gives the Tasks server a task, through Google's Tasks client as any client would.
     */
    public static void addTask(String list, String title) throws IOException {
        Tasks client = new Tasks.Builder(new NetHttpTransport(), new GsonFactory(), new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest request) {
                request.getHeaders().setAuthorization("Bearer seed");
            }
        }).setRootUrl(System.getProperty("enlaunch.tasks.rootUrl")).setApplicationName("stand-in").build();
        client.tasks().insert(list, new Task().setTitle(title)).execute();
    }
}
