/*
 * Extends the KryoNet connection so that each connection can carry its Player.
 */
package com.by.games.server.objects;

import com.esotericsoftware.kryonet.Connection;

public class PlayerConnection extends Connection {
	public Packet.Player player;
}
