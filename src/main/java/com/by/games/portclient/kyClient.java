/*
 * Owns the Kryonet client for the game server and wraps it for the rest of the game. The
 * constructor registers the packet classes, then attaches a NetworkListener that logs in on
 * connect and relays packets to the kyReceived listeners added here. connect starts the client and
 * connects synchronously. connectExact first sets the listener's one-shot flag, so that login asks
 * the server to end other sessions. dispose stops the client and nulls it, after which sendTCP
 * does nothing.
 */
package com.by.games.portclient;

import com.badlogic.gdx.utils.Disposable;
import com.by.games.byCardGames;
import com.by.games.sData;
import com.by.games.server.objects.Packet;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.minlog.Log;

import java.io.IOException;
import java.util.HashSet;

public class kyClient implements Disposable {

	public Client client;
	
	NetworkListener nl;

	public kyClient () {
		// The minlog level is global, so this turns on detailed Kryonet logging for the whole
		// process.
		Log.set(Log.LEVEL_DEBUG);
		client = new Client();
		// Registration runs before any connect so that class IDs are fixed before packets flow.
		register();
		nl = new NetworkListener();
		nl.init(client);
		client.addListener(nl);
	}
	
	public void connect() {
		// A client that is already connected is left alone, so repeated calls do not open a second
		// session.
		if(!client.isConnected()) {
			// start launches Kryonet's update thread, which delivers the connected and received
			// callbacks to NetworkListener.
			client.start();
			
			try {
				// Blocks for up to 5000 ms; the login is sent from NetworkListener.connected. The
				// 10000 ms timeout then treats the link as closed after 10 s with nothing
				// received.
				client.connect(5000, byCardGames.gameTCPPortURL, byCardGames.gameTCPPort);
				// Server communication after connection can go here, or in Listener#connected().
				client.setTimeout(10000);
			} catch (IOException e) {
				e.printStackTrace();
				// A failed connect marks the server offline and stops the update thread.
				byCardGames.isServerOnline = false;
				client.stop();
			}
		}
	}
	
	public void connectExact() {
		// Must come before connect so the flag is set when connected builds the login request; if
		// already connected, it waits for the next login.
		nl.setForceToExitOther();
		connect();
	}
	
	public void disconnect () {
		client.stop();
	}
	
	public boolean isConnected() {
		return client.isConnected();
	}
	
	public void addReceivedListener(kyReceived krm) {
		nl.addReceivedListener(krm);
	}
	
	public void removeReceivedListener(kyReceived krm) {
		nl.removeReceivedListener(krm);
	}
	
	public void clearReceivedListener() {
		nl.clearReceivedListener();
	}
	
	/**
	 * Kryo assigns class IDs in registration order, so this list and its order must match the
	 * server's; a new packet goes here at the same position.
	 */
	private void register() {
		Kryo kryo = client.getKryo();
		kryo.register(Packet.LoginRequest.class);
		kryo.register(Packet.LoginResponse.class);
		kryo.register(Packet.MessagePacket.class);
		kryo.register(Packet.PublicMessagePacket.class);
		kryo.register(Packet.Player.class);
		kryo.register(Packet.JoinRoomRequest.class);
		kryo.register(Packet.JoinRoomResponse.class);
		kryo.register(HashSet.class);
		kryo.register(Packet.JoinedRoom.class);
		kryo.register(Packet.NewRoundRequest.class);
		kryo.register(Packet.Domino.class);
		kryo.register(Packet.NextPlayerRequest.class);
		kryo.register(Packet.PlayerDisconnected.class);
		kryo.register(Packet.UpdatePlayer.class);
		kryo.register(Packet.Disconnected.class);
		kryo.register(Packet.GameFinished.class);
		kryo.register(Packet.OnlinePlayersRequest.class);
		kryo.register(Packet.OnlineFriendsRequest.class);
		kryo.register(Packet.OnlinePlayersResponse.class);
		kryo.register(Packet.GameInviteRequest.class);
		kryo.register(Packet.UpdateUserInfo.class);
		kryo.register(Packet.RoomsRequest.class);
		kryo.register(Packet.RoomsResponse.class);
		kryo.register(Packet.RoomPacket.class);
		kryo.register(Packet.UpdatePlayerLocation.class);
		kryo.register(Packet.UpdateRoomStatus.class);
		kryo.register(Packet.UpdatePlayerStatus.class);
		kryo.register(Packet.ReportPlayer.class);
		kryo.register(Packet.KickPlayer.class);
	}
	
	public void joinRoom(String dominoType, int tilesCount, int playerCount, int gamePoints,
			boolean isPaired, long betAmount, int roomNr, int requestedPlayerIndex, boolean isPrivateTable) {
		Packet.JoinRoomRequest jrr = new Packet.JoinRoomRequest();
		jrr.dominoType = dominoType;
		jrr.tilesCount = tilesCount;
		jrr.playerCount = playerCount;
		jrr.gamePoints = gamePoints;
		jrr.isPaired = isPaired;
		jrr.betAmount = betAmount;
		jrr.roomNr = roomNr;
		// The coin total is read from local data when the request is sent, not passed in.
		jrr.totalCoins = sData.getCoins();
		jrr.requestedPlayerIndex = requestedPlayerIndex;
		jrr.isPrivateTable = isPrivateTable;
		
		client.sendTCP(jrr);
	}
	
	public void sendTCP(Object object) {
		// Guards against the null set by dispose.
		if(client != null) client.sendTCP(object);
	}
	
	@Override
	public void dispose() {
		client.stop();
		client = null;
		byCardGames.isServerOnline = false;
	}
}
