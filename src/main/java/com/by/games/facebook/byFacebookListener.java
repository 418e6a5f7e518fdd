package com.by.games.facebook;

/**
 * Hears the outcome of a byFacebook call: on success the signed-in user, the friend list
 * (a JsonValue array of {name, id}) or a GameRequestResult; on failure the error message.
 */
public interface byFacebookListener {
    void response(boolean success, Object data);
}
