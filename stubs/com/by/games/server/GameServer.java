// Stand-in for the game's KryoNet server, not the real game server. Written from what the
// client (kyClient, NetworkListener and the screens) sends and expects: login, lobby lists and
// chat, rooms with seats and a dealer, relaying the table's packets, invites, reports and kicks.
package com.by.games.server;

import com.by.games.server.objects.Packet;
import com.by.games.server.objects.PlayerConnection;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.Server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer {

	/**
	 * Clients read objects into a 2048 byte buffer, so every packet sent stays below this.
	 */
	static final int MAX_PACKET = 1900;

	static class Room {
		Packet.RoomPacket info;
		PlayerConnection[] seats;
		List<PlayerConnection> guests = new ArrayList<PlayerConnection>();
		PlayerConnection dealer;
	}

	Server server;
	final Map<Integer, Room> rooms = new LinkedHashMap<Integer, Room>();
	final Map<Connection, Integer> locations = new HashMap<Connection, Integer>();
	final Map<Integer, List<String[]>> messages = new HashMap<Integer, List<String[]>>();
	int lastRoomNm = 0;
	long lastKickID = 0;

	public GameServer() {
	}

	public void start(int tcpPort) throws IOException {
		server = new Server() {
			@Override
			protected Connection newConnection() {
				return new PlayerConnection();
			}
		};
		register(server.getKryo());
		server.addListener(new Listener() {
			@Override
			public void received(Connection c, Object object) {
				GameServer.this.received((PlayerConnection) c, object);
			}

			@Override
			public void disconnected(Connection c) {
				GameServer.this.disconnected((PlayerConnection) c);
			}
		});
		server.bind(new InetSocketAddress("127.0.0.1", tcpPort), null);
		server.start();
	}

	public void stop() {
		if (server != null) server.stop();
	}

	/**
	 * Room chat lines, each {date, playerName, message}, oldest first.
	 */
	public synchronized List<String[]> getMessages(int roomNm) {
		List<String[]> list = messages.get(roomNm);
		return list == null ? new ArrayList<String[]>() : new ArrayList<String[]>(list);
	}

	// Same classes in the same order as kyClient.register(), so the class ids match.
	static void register(Kryo kryo) {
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

	synchronized void received(PlayerConnection c, Object o) {
		if (o instanceof Packet.LoginRequest) {
			login(c, (Packet.LoginRequest) o);
			return;
		}
		// The main screen may report its location before the login has arrived.
		if (o instanceof Packet.UpdatePlayerLocation) {
			locations.put(c, ((Packet.UpdatePlayerLocation) o).PlayerLocation);
			return;
		}
		// Nothing else is taken from a connection that has not logged in.
		if (c.player == null) return;
		Room room = rooms.get(c.player.roomNm);
		if (o instanceof Packet.OnlinePlayersRequest) {
			sendPlayers(c, null);
		} else if (o instanceof Packet.OnlineFriendsRequest) {
			sendPlayers(c, Arrays.asList(((Packet.OnlineFriendsRequest) o).playerIDs.split("\\|")));
		} else if (o instanceof Packet.RoomsRequest) {
			sendRooms(c);
		} else if (o instanceof Packet.PublicMessagePacket) {
			((Packet.PublicMessagePacket) o).player = c.player;
			sendToLobby(o);
		} else if (o instanceof Packet.MessagePacket) {
			roomMessage(c, room, (Packet.MessagePacket) o);
		} else if (o instanceof Packet.JoinRoomRequest) {
			join(c, (Packet.JoinRoomRequest) o);
		} else if (o instanceof Packet.NewRoundRequest || o instanceof Packet.NextPlayerRequest) {
			if (room != null) sendToRoom(room, o, c);
		} else if (o instanceof Packet.UpdatePlayer) {
			Packet.UpdatePlayer update = (Packet.UpdatePlayer) o;
			PlayerConnection to = update.player == null ? null : find(update.player.playerID);
			if (room != null && to != null && to.player.roomNm == room.info.roomNm) to.sendTCP(update);
		} else if (o instanceof Packet.PlayerDisconnected) {
			leave(c);
		} else if (o instanceof Packet.GameFinished) {
			sendToLobby(o);
		} else if (o instanceof Packet.GameInviteRequest) {
			invite(c, room, (Packet.GameInviteRequest) o);
		} else if (o instanceof Packet.ReportPlayer) {
			((Packet.ReportPlayer) o).playerSource = c.player;
			for (PlayerConnection p : players()) {
				if (p.player.playerRole > 1) p.sendTCP(o);
			}
		} else if (o instanceof Packet.KickPlayer) {
			Packet.KickPlayer kick = (Packet.KickPlayer) o;
			PlayerConnection target = kick.playerTarget == null ? null : find(kick.playerTarget.playerID);
			if (target != null) {
				kick.playerSource = c.player;
				kick.kickID = ++lastKickID;
				target.sendTCP(kick);
				leave(target);
			}
		}
	}

	void login(PlayerConnection c, Packet.LoginRequest req) {
		Packet.LoginResponse resp = new Packet.LoginResponse();
		PlayerConnection other = find(req.player.playerID);
		if (other != null && !req.exitOthers) {
			resp.result = "PLAYERONLINE";
			c.sendTCP(resp);
			return;
		}
		// Closing runs disconnected() at once, so the old one leaves its room and the lobby first.
		if (other != null) other.close();
		Packet.Player p = req.player;
		if (p.playerName == null) p.playerName = "";
		if (p.playerPhotoUrl == null) p.playerPhotoUrl = "";
		// The login code is not handed on to other players.
		p.playerCode = null;
		p.roomNm = 0;
		c.player = p;
		resp.accepted = true;
		resp.onlineCount = players().size();
		c.sendTCP(resp);
		Packet.UpdatePlayerStatus status = new Packet.UpdatePlayerStatus();
		status.player = p;
		status.playerID = p.playerID;
		status.playerStatus = 1;
		status.onlineCount = resp.onlineCount;
		sendToLobby(status);
	}

	synchronized void disconnected(PlayerConnection c) {
		locations.remove(c);
		if (c.player == null) return;
		leave(c);
		Packet.Player p = c.player;
		c.player = null;
		Packet.UpdatePlayerStatus status = new Packet.UpdatePlayerStatus();
		status.playerID = p.playerID;
		status.playerStatus = 2;
		status.onlineCount = players().size();
		sendToLobby(status);
	}

	void join(PlayerConnection c, Packet.JoinRoomRequest req) {
		leave(c);
		Packet.JoinRoomResponse resp = new Packet.JoinRoomResponse();
		Room room = null;
		int seat = -10;
		if (req.roomNr != 0) {
			room = rooms.get(req.roomNr);
			if (room != null) {
				int count = room.seats.length;
				if (req.requestedPlayerIndex == -2) {
					seat = -1;
				} else if (req.requestedPlayerIndex >= 0 && req.requestedPlayerIndex < count) {
					if (room.seats[req.requestedPlayerIndex] == null) seat = req.requestedPlayerIndex;
				} else {
					seat = freeSeat(room);
				}
			}
		} else {
			// Match an open public room with the same settings, else open a new one.
			for (Room r : rooms.values()) {
				Packet.RoomPacket info = r.info;
				if (!req.isPrivateTable && !info.isPrivateTable && freeSeat(r) >= 0 && info.playerCount == req.playerCount
						&& info.tilesCount == req.tilesCount && info.gamePoints == req.gamePoints && info.isPaired == req.isPaired
						&& info.betAmount == req.betAmount && info.dominoType.equals(req.dominoType)) {
					room = r;
					seat = freeSeat(r);
					break;
				}
			}
		}
		if (room == null && req.roomNr == 0) {
			room = new Room();
			room.info = new Packet.RoomPacket();
			room.info.roomNm = ++lastRoomNm;
			room.info.playerCount = req.playerCount;
			room.info.tilesCount = req.tilesCount;
			room.info.gamePoints = req.gamePoints;
			room.info.dominoType = req.dominoType;
			room.info.betAmount = req.betAmount;
			room.info.isPaired = req.isPaired;
			room.info.isPrivateTable = req.isPrivateTable;
			room.seats = new PlayerConnection[req.playerCount];
			rooms.put(room.info.roomNm, room);
			seat = 0;
		}
		if (seat == -10) {
			resp.playerIndex = -10;
			resp.players = new HashSet<Packet.Player>();
			c.sendTCP(resp);
			return;
		}
		boolean isNew = room.dealer == null;
		c.player.roomNm = room.info.roomNm;
		c.player.playerIndex = seat;
		if (seat >= 0) {
			room.seats[seat] = c;
			if (isNew) room.dealer = c;
		} else {
			room.guests.add(c);
		}
		resp.roomNm = room.info.roomNm;
		resp.players = seated(room);
		resp.gamePoints = room.info.gamePoints;
		resp.isDealer = room.dealer == c;
		resp.isPaired = room.info.isPaired;
		resp.playerIndex = seat;
		resp.betAmount = room.info.betAmount;
		c.sendTCP(resp);
		Packet.JoinedRoom joined = new Packet.JoinedRoom();
		joined.player = c.player;
		sendToRoom(room, joined, c);
		if (isNew) {
			Packet.UpdateRoomStatus status = new Packet.UpdateRoomStatus();
			status.roomStatus = 2;
			status.roomNm = room.info.roomNm;
			status.roomPacket = roomPacket(room);
			sendToLobby(status);
		} else if (seat >= 0) {
			sendSeatStatus(room, seat, c.player);
		}
	}

	/**
	 * Takes the connection out of its room: the others hear of it, each learning whether it is now
	 * the dealer, and the lobby sees the seat freed or the room gone.
	 */
	void leave(PlayerConnection c) {
		Room room = rooms.get(c.player.roomNm);
		if (room == null) return;
		int seat = c.player.playerIndex;
		room.guests.remove(c);
		if (seat >= 0 && seat < room.seats.length && room.seats[seat] == c) {
			room.seats[seat] = null;
		} else {
			seat = -1;
		}
		if (room.dealer == c) {
			room.dealer = null;
			for (int i = 1; i <= room.seats.length && room.dealer == null; i++) {
				room.dealer = room.seats[(seat + i + room.seats.length) % room.seats.length];
			}
		}
		if (room.dealer == null) {
			rooms.remove(room.info.roomNm);
			for (PlayerConnection g : room.guests) g.player.roomNm = 0;
			Packet.UpdateRoomStatus status = new Packet.UpdateRoomStatus();
			status.roomStatus = 4;
			status.roomNm = room.info.roomNm;
			sendToLobby(status);
		} else {
			for (PlayerConnection m : members(room)) {
				Packet.PlayerDisconnected pd = new Packet.PlayerDisconnected();
				pd.player = c.player;
				pd.isDealer = room.dealer == m;
				m.sendTCP(pd);
			}
			if (seat >= 0) sendSeatStatus(room, seat, null);
		}
		c.player.roomNm = 0;
		c.player.playerIndex = 0;
	}

	void roomMessage(PlayerConnection c, Room room, Packet.MessagePacket msg) {
		msg.player = c.player;
		if (msg.msgToPlayer != null) {
			PlayerConnection to = find(msg.msgToPlayer.playerID);
			if (to != null) to.sendTCP(msg);
		} else if (room != null && c.player.playerIndex >= 0) {
			sendToRoom(room, msg, null);
			List<String[]> list = messages.get(room.info.roomNm);
			if (list == null) messages.put(room.info.roomNm, list = new ArrayList<String[]>());
			list.add(new String[] { new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), c.player.playerName,
					msg.message });
		}
	}

	void invite(PlayerConnection c, Room room, Packet.GameInviteRequest req) {
		PlayerConnection to = find(req.playerID);
		if (room == null || to == null) return;
		req.reqPlayerName = c.player.playerName;
		req.RoomNr = room.info.roomNm;
		req.GamePoints = room.info.gamePoints;
		req.DominoType = room.info.dominoType;
		req.TilesCount = room.info.tilesCount;
		req.PlayerCount = room.info.playerCount;
		req.BetAmount = room.info.betAmount;
		req.isPaired = room.info.isPaired;
		to.sendTCP(req);
	}

	void sendSeatStatus(Room room, int seat, Packet.Player player) {
		Packet.UpdateRoomStatus status = new Packet.UpdateRoomStatus();
		status.roomStatus = player == null ? 3 : 1;
		status.roomNm = room.info.roomNm;
		status.playerIndex = seat;
		status.player = player;
		sendToLobby(status);
	}

	/**
	 * The client replaces its list with each reply, so the list is cut where the packet would
	 * grow too large. ids null means every online player.
	 */
	void sendPlayers(PlayerConnection c, List<String> ids) {
		Packet.OnlinePlayersResponse resp = new Packet.OnlinePlayersResponse();
		resp.players = new HashSet<Packet.Player>();
		for (PlayerConnection p : players()) {
			if (ids != null && !ids.contains(String.valueOf(p.player.playerID))) continue;
			resp.players.add(p.player);
			if (size(resp) > MAX_PACKET) {
				resp.players.remove(p.player);
				break;
			}
		}
		c.sendTCP(resp);
	}

	/**
	 * The client adds the rooms of every reply, so they go out in as many replies as they need.
	 */
	void sendRooms(PlayerConnection c) {
		Packet.RoomsResponse resp = new Packet.RoomsResponse();
		resp.rooms = new HashSet<Packet.RoomPacket>();
		for (Room room : rooms.values()) {
			Packet.RoomPacket r = roomPacket(room);
			resp.rooms.add(r);
			if (size(resp) > MAX_PACKET && resp.rooms.size() > 1) {
				resp.rooms.remove(r);
				c.sendTCP(resp);
				resp = new Packet.RoomsResponse();
				resp.rooms = new HashSet<Packet.RoomPacket>();
				resp.rooms.add(r);
			}
		}
		c.sendTCP(resp);
	}

	int size(Object o) {
		Output out = new Output(4096, -1);
		// KryoNet writes under this lock, so the shared Kryo is never used twice at once.
		synchronized (server.getSerialization()) {
			server.getKryo().writeClassAndObject(out, o);
		}
		return out.position();
	}

	Packet.RoomPacket roomPacket(Room room) {
		Packet.RoomPacket info = room.info;
		Packet.RoomPacket r = new Packet.RoomPacket();
		r.roomNm = info.roomNm;
		r.players = seated(room);
		r.playerCount = info.playerCount;
		r.tilesCount = info.tilesCount;
		r.gamePoints = info.gamePoints;
		r.dominoType = info.dominoType;
		r.betAmount = info.betAmount;
		r.isPaired = info.isPaired;
		r.isPrivateTable = info.isPrivateTable;
		return r;
	}

	static int freeSeat(Room room) {
		for (int i = 0; i < room.seats.length; i++) {
			if (room.seats[i] == null) return i;
		}
		return -1;
	}

	static HashSet<Packet.Player> seated(Room room) {
		HashSet<Packet.Player> set = new HashSet<Packet.Player>();
		for (PlayerConnection s : room.seats) {
			if (s != null) set.add(s.player);
		}
		return set;
	}

	static List<PlayerConnection> members(Room room) {
		List<PlayerConnection> list = new ArrayList<PlayerConnection>();
		for (PlayerConnection s : room.seats) {
			if (s != null) list.add(s);
		}
		list.addAll(room.guests);
		return list;
	}

	void sendToRoom(Room room, Object o, PlayerConnection except) {
		for (PlayerConnection m : members(room)) {
			if (m != except) m.sendTCP(o);
		}
	}

	/**
	 * The lobby is every player whose last location is 2 and who sits at no table.
	 */
	void sendToLobby(Object o) {
		for (PlayerConnection p : players()) {
			Integer location = locations.get(p);
			if (location != null && location == 2 && p.player.roomNm == 0) p.sendTCP(o);
		}
	}

	List<PlayerConnection> players() {
		List<PlayerConnection> list = new ArrayList<PlayerConnection>();
		for (Connection c : server.getConnections()) {
			if (((PlayerConnection) c).player != null) list.add((PlayerConnection) c);
		}
		return list;
	}

	PlayerConnection find(long playerID) {
		for (PlayerConnection p : players()) {
			if (p.player.playerID == playerID) return p;
		}
		return null;
	}
}
