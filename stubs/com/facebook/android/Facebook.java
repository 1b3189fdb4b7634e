/*
 * Stand-in for the old Facebook Android SDK's com.facebook.android.Facebook, which no registry
 * serves as a jar. Only the members EnLaunch calls. Graph and REST requests are real HTTP against
 * base URLs that system properties give (facebook.graphBaseURL, facebook.restServerURL,
 * facebook.dialogBaseURL; the real hosts when unset). Sign-in is a plain stand-in: instead of the
 * web login page it asks the dialog host's "oauth" page for a token and reads the token from the
 * fbconnect:// redirect. The "feed" dialog is a plain stand-in form that sends the status text to
 * the dialog host's "feed" page. Token refresh through the Facebook app is not available (no such
 * app here), as with the real SDK when the app is missing.
 */
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class Facebook {

    public static final String REDIRECT_URI = "fbconnect://success";
    public static final String CANCEL_URI = "fbconnect://cancel";
    public static final String TOKEN = "access_token";
    public static final String EXPIRES = "expires_in";

    protected static String DIALOG_BASE_URL = "https://m.facebook.com/dialog/";
    protected static String GRAPH_BASE_URL = "https://graph.facebook.com/";
    protected static String RESTSERVER_URL = "https://api.facebook.com/restserver.php";

    private final String appId;
    private volatile String accessToken = null;
    private volatile long accessExpires = 0;

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public interface ServiceListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(Error e);
    }

    public Facebook(String appId) {
        if (appId == null) {
            throw new IllegalArgumentException("You must specify your application ID");
        }
        this.appId = appId;
    }

    static String graphBaseUrl() {
        return System.getProperty("facebook.graphBaseURL", GRAPH_BASE_URL);
    }

    static String restServerUrl() {
        return System.getProperty("facebook.restServerURL", RESTSERVER_URL);
    }

    static String dialogBaseUrl() {
        return System.getProperty("facebook.dialogBaseURL", DIALOG_BASE_URL);
    }

    /**
     * Signs in with the given permissions. The activity code is for the Facebook app's single
     * sign-on, which is not available here, so the dialog path always runs.
     */
    public void authorize(Activity activity, String[] permissions, int activityCode,
            final DialogListener listener) {
        Bundle params = new Bundle();
        params.putString("client_id", appId);
        params.putString("type", "user_agent");
        params.putString("redirect_uri", REDIRECT_URI);
        params.putString("display", "touch");
        if (permissions != null && permissions.length > 0) {
            params.putString("scope", join(permissions));
        }
        openDialog(dialogBaseUrl() + "oauth?" + encodeUrl(params), null, listener, true);
    }

    /**
     * Only the Facebook app's single sign-on answers through an activity result, so there is
     * nothing to finish here.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The token is renewed through the Facebook app's TokenRefreshService. Without that app
     * nothing is started and false is returned, as the SDK does.
     */
    public boolean extendAccessTokenIfNeeded(Context context, ServiceListener serviceListener) {
        return false;
    }

    /**
     * Opens a dialog such as "feed". The stand-in form asks for the status text and sends it to
     * the dialog host, whose redirect carries the result.
     */
    public void dialog(Context context, String action, final DialogListener listener) {
        final Bundle params = new Bundle();
        params.putString("app_id", appId);
        params.putString("redirect_uri", REDIRECT_URI);
        params.putString("display", "touch");
        if (isSessionValid()) {
            params.putString(TOKEN, getAccessToken());
        }
        final String url = dialogBaseUrl() + action;
        final EditText input = new EditText(context);
        new AlertDialog.Builder(context)
                .setTitle(action)
                .setView(input)
                .setPositiveButton("Share", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        params.putString("message", input.getText().toString());
                        openDialog(url, params, listener, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    /**
     * Loads a dialog page (GET, or POST with a form) in the background and reads the result from
     * its fbconnect:// redirect; the listener is called on the main thread. With isLogin the
     * token and expiry are taken before onComplete, as the SDK does.
     */
    private void openDialog(final String url, final Bundle form, final DialogListener listener,
            final boolean isLogin) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread("facebook-dialog") {
            @Override
            public void run() {
                String location = null;
                DialogError error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setInstanceFollowRedirects(false);
                    if (form != null) {
                        writeForm(conn, form);
                    }
                    int code = conn.getResponseCode();
                    location = conn.getHeaderField("Location");
                    if (location == null) {
                        error = new DialogError("dialog page answered " + code, code, url);
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    error = new DialogError(String.valueOf(e.getMessage()), -1, url);
                }
                final String redirect = location;
                final DialogError failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onError(failure);
                        } else {
                            finishDialog(redirect, listener, isLogin);
                        }
                    }
                });
            }
        }.start();
    }

    private void finishDialog(String redirect, DialogListener listener, boolean isLogin) {
        if (redirect.startsWith(CANCEL_URI)) {
            listener.onCancel();
            return;
        }
        Uri uri = Uri.parse(redirect.replace('#', '?'));
        Bundle values = decodeUrl(uri.getEncodedQuery());
        String error = values.getString("error");
        if (error == null) {
            error = values.getString("error_type");
        }
        if (error != null) {
            if ("access_denied".equals(error) || "OAuthAccessDeniedException".equals(error)) {
                listener.onCancel();
            } else {
                listener.onFacebookError(new FacebookError(error));
            }
            return;
        }
        if (isLogin) {
            setAccessToken(values.getString(TOKEN));
            setAccessExpiresIn(values.getString(EXPIRES));
            if (!isSessionValid()) {
                listener.onFacebookError(new FacebookError("Failed to receive access token."));
                return;
            }
        }
        listener.onComplete(values);
    }

    public String request(String graphPath, Bundle params) throws IOException {
        return request(graphPath, params, "GET");
    }

    /**
     * Adds format=json and, while the session is valid, the token. A null path calls the old REST
     * server (params then name the "method"). An error status still returns the error body.
     */
    public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
        params.putString("format", "json");
        if (isSessionValid()) {
            params.putString(TOKEN, getAccessToken());
        }
        String url = (graphPath != null) ? graphBaseUrl() + graphPath : restServerUrl();
        if (!"POST".equals(httpMethod)) {
            url = url + "?" + encodeUrl(params);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        try {
            if ("POST".equals(httpMethod)) {
                writeForm(conn, params);
            } else if (!"GET".equals(httpMethod)) {
                conn.setRequestMethod(httpMethod);
            }
            InputStream in;
            if (conn.getResponseCode() >= 400) {
                in = conn.getErrorStream();
            } else {
                in = conn.getInputStream();
            }
            return in == null ? "" : read(in);
        } finally {
            conn.disconnect();
        }
    }

    private static void writeForm(HttpURLConnection conn, Bundle form) throws IOException {
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(encodeUrl(form).getBytes("UTF-8"));
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static String join(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(p);
        }
        return sb.toString();
    }

    static String encodeUrl(Bundle params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value.toString(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        if (s != null) {
            try {
                for (String pair : s.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.putString(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    /**
     * Valid while a token is held and it has not expired; an expiry of 0 never expires.
     */
    public boolean isSessionValid() {
        return getAccessToken() != null
                && (getAccessExpires() == 0 || System.currentTimeMillis() < getAccessExpires());
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    /**
     * expires_in is in seconds from now; "0" means the token never expires.
     */
    public void setAccessExpiresIn(String expiresIn) {
        if (expiresIn != null) {
            long seconds = Long.parseLong(expiresIn);
            setAccessExpires(seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000L);
        }
    }
}
