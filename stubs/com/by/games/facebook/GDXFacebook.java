// Stand-in for the Facebook sign-in library, not the real Facebook: the user is the one the system
// properties facebook.userId and facebook.userName name, the friends are facebook.friends
// ("id:name,id:name"). With no facebook.userId every call answers "not signed in".
package com.by.games.facebook;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class GDXFacebook {

    public interface Callback<T> {
        void success(T result);

        void error(String message);
    }

    static final String NOT_SIGNED_IN = "Not signed in to Facebook";

    int lastRequestId = 0;

    /** Answers the user as {"id": .., "name": ..}; the name falls back to the id. */
    public void signIn(Callback<JsonValue> callback) {
        String id = System.getProperty("facebook.userId", "");
        if (id.isEmpty()) {
            callback.error(NOT_SIGNED_IN);
            return;
        }
        JsonValue user = new JsonValue(JsonValue.ValueType.object);
        user.addChild("id", new JsonValue(id));
        user.addChild("name", new JsonValue(System.getProperty("facebook.userName", id)));
        callback.success(user);
    }

    /** Answers an array with one {"name": .., "id": ..} object per friend. */
    public void getFriends(Callback<JsonValue> callback) {
        if (System.getProperty("facebook.userId", "").isEmpty()) {
            callback.error(NOT_SIGNED_IN);
            return;
        }
        JsonValue friends = new JsonValue(JsonValue.ValueType.array);
        for (String[] friend : friends()) {
            JsonValue entry = new JsonValue(JsonValue.ValueType.object);
            entry.addChild("name", new JsonValue(friend[1]));
            entry.addChild("id", new JsonValue(friend[0]));
            friends.addChild(entry);
        }
        callback.success(friends);
    }

    /** Invites every friend; an error when there is nobody to invite. */
    public void sendGameRequest(String message, Callback<GameRequestResult> callback) {
        if (System.getProperty("facebook.userId", "").isEmpty()) {
            callback.error(NOT_SIGNED_IN);
            return;
        }
        List<String> recipients = new ArrayList<String>();
        for (String[] friend : friends())
            recipients.add(friend[0]);
        if (recipients.isEmpty()) {
            callback.error("No Facebook friends to invite");
            return;
        }
        lastRequestId++;
        callback.success(new GameRequestResult(message, Integer.toString(lastRequestId), recipients));
    }

    /** {id, name} pairs from facebook.friends. */
    List<String[]> friends() {
        List<String[]> list = new ArrayList<String[]>();
        for (String entry : System.getProperty("facebook.friends", "").split(",")) {
            if (entry.trim().isEmpty())
                continue;
            String[] parts = entry.trim().split(":", 2);
            list.add(new String[]{parts[0], parts.length > 1 ? parts[1] : ""});
        }
        return list;
    }
}
