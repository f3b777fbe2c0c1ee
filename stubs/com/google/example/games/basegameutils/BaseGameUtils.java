// Stand-in for the Play games sample helpers: sign-in failures and errors are only reported in dialogs.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class BaseGameUtils {
    private BaseGameUtils() { }

    /** No resolution screen can be started without the real service: shows the message and returns false. */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
            int requestCode, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
        return false;
    }

    public static void showActivityResultError(Activity activity, int requestCode, int resultCode, int titleId,
            int messageId) {
        // The requestCode and resultCode are ignored, so the same dialog shows for every code.
        new AlertDialog.Builder(activity).setTitle(titleId).setMessage(messageId)
                .setNeutralButton(android.R.string.ok, null).show();
    }
}
