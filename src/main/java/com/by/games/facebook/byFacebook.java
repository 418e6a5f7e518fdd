package com.by.games.facebook;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.JsonValue;
import com.by.games.byCardGames;
import com.by.games.controls.bySharedClass;
import com.by.games.facade.fParams;
import com.by.games.sData;

import java.util.Locale;

/**
 * The game's side of Facebook, through byCardGames.fLogin. The signed-in user is kept in the
 * ".fbSession" preferences (fbID, fbName, fbProfileUrl), which the other screens read.
 */
public class byFacebook {
    byFacebookListener listener;

    public void setFacebookListener(byFacebookListener listener) {
        this.listener = listener;
    }

    /**
     * Signs in and stores the user in ".fbSession" before the listener hears success.
     */
    public void getLogin() {
        byCardGames.fLogin.signIn(new GDXFacebook.Callback<JsonValue>() {
            @Override
            public void success(JsonValue user) {
                Preferences session = Gdx.app.getPreferences(".fbSession");
                session.putString("fbID", user.getString("id"));
                session.putString("fbName", user.getString("name"));
                session.putString("fbProfileUrl", bySharedClass.getFBProfilePhotoUrl(user.getString("id")));
                session.flush();
                respond(true, user);
            }

            @Override
            public void error(String message) {
                respond(false, message);
            }
        });
    }

    /**
     * Logged in while ".fbSession" holds a user; logging out clears that file.
     */
    public boolean isLoggedIn() {
        return !Gdx.app.getPreferences(".fbSession").getString("fbID").isEmpty();
    }

    public void getFriendList() {
        byCardGames.fLogin.getFriends(new GDXFacebook.Callback<JsonValue>() {
            @Override
            public void success(JsonValue friends) {
                respond(true, friends);
            }

            @Override
            public void error(String message) {
                respond(false, message);
            }
        });
    }

    public void sendAppInvite() {
        byCardGames.fLogin.sendGameRequest(bySharedClass.getBundle().get("friends.btnInvite"), new GDXFacebook.Callback<GameRequestResult>() {
            @Override
            public void success(GameRequestResult result) {
                respond(true, result);
            }

            @Override
            public void error(String message) {
                respond(false, message);
            }
        });
    }

    /**
     * LoginWithFacebook parameters: the stored Facebook user, and the current player so the
     * service can join the two.
     */
    public fParams getFacebookSaveInputs() {
        Preferences session = Gdx.app.getPreferences(".fbSession");
        Preferences prefs = Gdx.app.getPreferences("userProfile");
        fParams inputs = new fParams();
        inputs.add("FBUserID", session.getString("fbID"));
        inputs.add("FBUserName", session.getString("fbName"));
        inputs.add("PlayerCode", prefs.getString("playerCode"));
        inputs.add("PlayerID", Long.toString(prefs.getLong("playerID")));
        inputs.add("Country", Locale.getDefault().getCountry());
        inputs.add("Language", sData.getLanguage());
        inputs.add("AppTypeName", Gdx.app.getType().name());
        inputs.add("AppVersion", byCardGames.appVersNr);
        return inputs;
    }

    // Invites are sent without a listener by some windows.
    void respond(boolean success, Object data) {
        if (listener != null)
            listener.response(success, data);
    }
}
