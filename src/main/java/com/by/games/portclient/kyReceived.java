/*
 * Callback that NetworkListener calls with each relayed packet or a Disconnected packet.
 */
package com.by.games.portclient;

public interface kyReceived {
	
	public void received(Object received);
}
