// Stand-in for the Facebook sign-in library's settings, not the real library.
package com.by.games.facebook;

public class GDXFacebookConfig {
    public String APP_ID;
    public String PREF_FILENAME;
}
