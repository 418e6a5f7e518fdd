/*
 * Connects Kryonet network events to the game's listeners. On connect it builds a login request
 * from stored preferences and sends it. Login responses and Disconnected packets update the shared
 * online flag in byCardGames and may stop the client. Every packet except keep-alives, plus a
 * locally made Disconnected packet when the link drops, is handed off the network thread to each
 * registered kyReceived. init must run before connecting, because connected and received use the
 * client.
 */
package com.by.games.portclient;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.by.games.byCardGames;
import com.by.games.sData;
import com.by.games.server.objects.Packet;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.FrameworkMessage;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.minlog.Log;

public class NetworkListener extends Listener {

	private Client client;
	/**
	 * Filled through kyClient; each listener gets every relayed packet, in the order the listeners
	 * were added.
	 */
	private Array<kyReceived> receivedListeners = new Array<kyReceived>();
	/**
	 * One-shot flag: set by setForceToExitOther, copied into the next login request, then cleared
	 * in connected.
	 */
	boolean exitOthers = false;

	public void init(Client client) {
		this.client = client;
	}

	public void setForceToExitOther() {
		exitOthers = true;
	}

	@Override
	public void connected(Connection c) {
		Log.info("[CLIENT] connected");
		System.out.println("[CLIENT] connected");

		// Missing keys fall back to the libGDX defaults, for example playerID 0; invites default
		// to open (true).
		Preferences preferencesPP = Gdx.app.getPreferences("userProfile");

		Preferences preferencesFB = Gdx.app.getPreferences(".fbSession");

		Preferences preferencesGS = Gdx.app.getPreferences("gameSettings");

		Packet.LoginRequest lr = new Packet.LoginRequest();
		lr.player = new Packet.Player();
		lr.player.playerID = preferencesPP.getLong("playerID");
		lr.player.playerName = preferencesPP.getString("displayName");
		lr.player.playerCode = preferencesPP.getString("playerCode");
		lr.player.playerPhotoUrl = preferencesFB.getString("fbProfileUrl");
		lr.player.isInvitesOpen = preferencesGS.getBoolean("inviteson", true);
		lr.exitOthers = exitOthers;
		lr.player.playerRole = sData.getUserRole();
		client.sendTCP(lr);
		// Reset here so only the login right after connectExact asks the server to end other
		// sessions.
		exitOthers = false;
	}

	@Override
	public void disconnected(Connection c) {
		Log.info("[CLIENT] disconnected");
		System.out.println("[CLIENT] disconnected");

		byCardGames.isServerOnline = false;

		// Listeners get a Disconnected packet made here on the libGDX thread, so they handle a
		// lost link the same way as one the server sends.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				for (kyReceived rm : receivedListeners) {
					rm.received(new Packet.Disconnected());
				}
			}
		});
	}

	@Override
	public void received(Connection c, final Object object) {
		if (object instanceof Packet.LoginResponse) {
			byCardGames.isServerOnline = ((Packet.LoginResponse) object).accepted;

			// A rejected login marks the server offline and stops the client.
			if (!byCardGames.isServerOnline) {
				client.stop();
			}
		} else if (object instanceof Packet.Disconnected) {
			client.stop();
		}

		// Keep-alive frames are Kryonet's own heartbeat and are not passed to listeners.
		if (!(object instanceof FrameworkMessage.KeepAlive)) {
			if (receivedListeners != null) {
				// The packet itself is the tag of the runnable; requestRendering then asks libGDX
				// to draw a frame so the update shows when rendering is not continuous.
				byCardGames.adsController.postTaggedRunnable(new Runnable() {
					@Override
					public void run() {
						for (kyReceived rm : receivedListeners) {
							rm.received(object);
						}
					}
				}, object);

				Gdx.graphics.requestRendering();
			}
		}
	}

	public void addReceivedListener(kyReceived krm) {
		receivedListeners.add(krm);
	}

	public void removeReceivedListener(kyReceived krm) {
		// Matches by identity (true), so an equal but distinct listener is not removed.
		receivedListeners.removeValue(krm, true);
	}

	public void clearReceivedListener() {
		receivedListeners.clear();
	}
}
