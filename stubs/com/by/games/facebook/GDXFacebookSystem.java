// Stand-in for the Facebook sign-in library's entry point, not the real library.
package com.by.games.facebook;

public class GDXFacebookSystem {

    public static GDXFacebook install(GDXFacebookConfig config) {
        return new GDXFacebook();
    }
}
