/*
 * Sets the Facebook app ID and the session preference file name.
 */
package com.by.games;

import com.by.games.facebook.GDXFacebookConfig;

public class MyFacebookConfig extends GDXFacebookConfig {

    public MyFacebookConfig() {
        APP_ID = "YOUR_FACEBOOK_APP_ID";
        PREF_FILENAME = ".fbSession";
    }
}
