/*
 * Stores and reads the user's id in the private preferences file "user_pref"; getUserID returns an
 * empty string until setUserID has run.
 */
package com.pws.rest;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the id the server gave this user at registration.
 */
public class PreferenceSetting {
    private static final String USER_ID = "user_id";
    SharedPreferences preferences;

    public PreferenceSetting(Context context) {
        preferences = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
    }

    public String getUserID() {
        return preferences.getString(USER_ID, "");
    }

    public void setUserID(String userID) {
        // commit writes before returning, so the id is stored before the caller moves on.
        preferences.edit().putString(USER_ID, userID).commit();
    }
}
