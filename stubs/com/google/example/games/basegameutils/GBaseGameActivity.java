// Stand-in for the Play games sample base activity: signs its own client in on start and reports the outcome.
package com.google.example.games.basegameutils;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public abstract class GBaseGameActivity extends FragmentActivity {
    private GoogleApiClient signInClient;

    @Override
    protected void onStart() {
        super.onStart();
        if (signInClient == null) {
            // A failed connection goes straight to onSignInFailed with no attempt to resolve it,
            // and a suspended one reconnects at once.
            signInClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override public void onConnected(Bundle connectionHint) { onSignInSucceeded(); }
                        @Override public void onConnectionSuspended(int cause) { signInClient.connect(); }
                    })
                    .addOnConnectionFailedListener(result -> onSignInFailed())
                    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                    .build();
        }
        signInClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        signInClient.disconnect();
    }

    protected boolean isSignedIn() { return signInClient != null && signInClient.isConnected(); }

    protected void showAlert(String message) {
        new AlertDialog.Builder(this).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
    }

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();
}
