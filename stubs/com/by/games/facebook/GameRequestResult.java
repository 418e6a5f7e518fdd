// Stand-in for the Facebook sign-in library's invite result, not the real library.
package com.by.games.facebook;

import java.util.List;

public class GameRequestResult {
    String message;
    String requestId;
    List<String> recipients;

    public GameRequestResult(String message, String requestId, List<String> recipients) {
        this.message = message;
        this.requestId = requestId;
        this.recipients = recipients;
    }

    public String getMessage() {
        return message;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<String> getRecipients() {
        return recipients;
    }
}
