/*
 * Stand-in for Google Play services' GoogleAuthUtil (Google sign-in is not rebuilt): hands out an
 * OAuth token for a Google account on this device. A token is kept in the AccountManager per
 * account and scope until it is invalidated.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (status != 0) {
            throw new GooglePlayServicesAvailabilityException(status, "Google Play services not available",
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE)));
        }
        AccountManager accounts = AccountManager.get(context);
        Account account = null;
        for (Account a : accounts.getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (a.name.equals(accountName)) {
                account = a;
            }
        }
        if (account == null) {
            throw new GoogleAuthException("BadUsername");
        }
        String token = accounts.peekAuthToken(account, scope);
        if (token == null) {
            token = "standin-" + UUID.randomUUID();
            accounts.setAuthToken(account, scope, token);
        }
        return token;
    }

    public static void invalidateToken(Context context, String token) {
        AccountManager.get(context).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, token);
    }
}
