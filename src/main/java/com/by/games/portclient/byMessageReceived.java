/*
 * Callback for text messages from byClient, which always passes dataType 0.
 */
package com.by.games.portclient;

public interface byMessageReceived {

	void messageReceived(int dataType, String message);
}
