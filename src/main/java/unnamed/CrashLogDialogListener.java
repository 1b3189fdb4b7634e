/*
 * Dialog click handler for the saved crash log. Option 0 copies Errors.log from the app's files
 * directory into the system log line by line, option 1 deletes it, and any other option does
 * nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

public class CrashLogDialogListener implements DialogInterface.OnClickListener {
    final LauncherApplication app;

    public CrashLogDialogListener(LauncherApplication app) {
        this.app = app;
    }

    private void logCrashLog() {
        File dir = app.getFilesDir();
        File file = new File(dir, "Errors.log");
        if (!file.exists()) {
            Log.e("Launcher", "No error log exists");
            return;
        }
        // Read errors are swallowed. Lines logged before a failure stay logged, and the finally
        // block closes the reader.
        BufferedReader r;
        try {
            r = new BufferedReader(
                    new InputStreamReader(app.openFileInput(
                            "Errors.log")));
            try {
                String line;
                while ((line = r.readLine()) != null) {
                    Log.e("CRASHLOG", line);
                }
            } finally {
                r.close();
            }
        } catch (IOException ignored) {
        }
    }

    private void deleteCrashLog() {
        File dir = app.getFilesDir();
        File file = new File(dir, "Errors.log");
        // Checked first so that a missing file is skipped without any call.
        if (file.exists()) {
            app.deleteFile("Errors.log");
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int option) {
        switch (option) {
            case 0:
                logCrashLog();
                break;
            case 1:
                deleteCrashLog();
                break;
        }
    }
}
