// Stand-in for Google Play services' account picker: names the account chooser screen, which is another app.
package com.google.android.gms.common;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class AccountPicker {
    private AccountPicker() { }

    /** The chosen account comes back through onActivityResult under AccountManager.KEY_ACCOUNT_NAME. */
    public static Intent newChooseAccountIntent(Account selected, ArrayList<Account> accounts, String[] accountTypes,
            boolean alwaysPrompt, String description, String authTokenType, String[] features, Bundle options) {
        // Ignores every argument; the real picker passes them as intent extras.
        return new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
    }
}
