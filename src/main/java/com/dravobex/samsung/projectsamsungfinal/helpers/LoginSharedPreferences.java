/*
 * Every instance opens the same private "Login" preferences file, so any screen can build one and
 * read what another wrote. The setters use apply, which updates the in-memory values at once and
 * writes to disk in the background. A static helper also scans a list of visits for an open one.
 */
package com.dravobex.samsung.projectsamsungfinal.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravobex.samsung.projectsamsungfinal.pojos.ShopsVisits;

import java.util.List;

/**
 * The logged-in officer's data kept on the device; a missing value reads as "".
 */
public class LoginSharedPreferences {

    private static final String PREFS = "Login";
    private static final String ACCESS_TOKEN = "AccessToken", NAME = "Name", PASSWORD = "Password", SHOP_ID = "ShopID";

    private final SharedPreferences preferences;

    public LoginSharedPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getAccessToken() {
        return preferences.getString(ACCESS_TOKEN, "");
    }

    public void setAccessToken(String token) {
        preferences.edit().putString(ACCESS_TOKEN, token).apply();
    }

    public String getName() {
        return preferences.getString(NAME, "");
    }

    public void setName(String name) {
        preferences.edit().putString(NAME, name).apply();
    }

    public void setPassword(String password) {
        preferences.edit().putString(PASSWORD, password).apply();
    }

    public String getShopID() {
        return preferences.getString(SHOP_ID, "");
    }

    // True while one of the visits is checked in and not yet checked out
    public static boolean checkAnyOpen(List<ShopsVisits> visits) {
        for (ShopsVisits visit : visits) {
            // The constant comes first, so a visit whose state is null counts as not open instead
            // of throwing; an empty list gives false.
            if ("Open".equals(visit.getState())) {
                return true;
            }
        }
        return false;
    }
}
