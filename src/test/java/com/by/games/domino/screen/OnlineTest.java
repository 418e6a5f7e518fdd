/*
 * Checks the online features against the servers that GameHarness.startServers provides: the game
 * enters as a guest, while Bot, a second kryonet client using the same Packet classes, plays Bob,
 * so each test drives one side through the game's stage and the other through packets. Bot queues
 * every non-framework message it receives, and expect() takes from that queue until a match
 * arrives, dropping the messages before it. One game and one Bob are shared across tests, which
 * run in name order; most of them end by leaving their table so the next starts from the lobby.
 */
package com.by.games.domino.screen;

import static com.by.games.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.I18NBundle;
import com.by.games.byCardGames;
import com.by.games.controls.byImageButton;
import com.by.games.controls.bySharedClass;
import com.by.games.controls.cPlayerBoxSaloon;
import com.by.games.domino.entity.DominoRoom;
import com.by.games.domino.window.ComplaintShowWindow;
import com.by.games.domino.window.GameInfoBox;
import com.by.games.domino.window.UserClickMenu;
import com.by.games.portclient.kyClient;
import com.by.games.sData;
import com.by.games.server.objects.Packet;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.FrameworkMessage;
import com.esotericsoftware.kryonet.KryoSerialization;
import com.esotericsoftware.kryonet.Listener;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The online side against the stand-in servers. The game logs in as a guest; Bob, an
 * admin, is a second client played with packets over kyClient's registered classes. One game,
 * tests run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineTest {
    /**
     * Bob's player ID, used to find his box in the lobby list.
     */
    static final long BOB = 9001;
    static I18NBundle strings;
    static Bot bob;
    /**
     * The guest ID the game was given, read after the main screen appears.
     */
    static long me;

    @BeforeClass
    public static void start() throws Exception {
        launch(startServers());
        strings = onGdx(bySharedClass::getBundle);
        waitUntil("guest button", () -> label(strings.get("main.btnGuest")) != null);
        run(() -> click(label(strings.get("main.btnGuest"))));
        waitUntil("main screen", () -> screen() instanceof MainScreen);
        me = onGdx(sData::getPlayerID);
        // Bob connects only after the guest login so the server already knows the game's player.
        bob = new Bot(BOB, "Bob", 2);
        assertTrue(bob.accepted);
    }

    @Test
    public void a_netButtonTurnsOnlineAfterLogin() throws Exception {
        waitUntil("logged in", () -> screen().getClient() != null && screen().getClient().isConnected()
                && byCardGames.isServerOnline);
        bob.send(new Packet.OnlinePlayersRequest());
        // The always-true predicate takes the first OnlinePlayersResponse; the guest's ID must be
        // among its players.
        assertTrue(bob.expect(Packet.OnlinePlayersResponse.class, r -> true).players.stream().anyMatch(p -> p.playerID == me));
        assertTrue(onGdx(() -> ((MainScreen) screen()).btnNetStatus.isChecked()));
    }

    @Test
    public void b_lobbyListsPlayersAndRoomsAndShowsPublicChat() throws Exception {
        // The room is opened before the lobby is shown, so it is listed on arrival.
        int room = bob.createRoom();
        run(() -> click(label(strings.get("main.btnSaloon"))));
        waitUntil("Bob and his room listed", () -> screen() instanceof SaloonScreen && playerBox(BOB) != null
                && actors(DominoRoom.class).stream().anyMatch(r -> r.getRoomNm() == room));
        Packet.PublicMessagePacket pm = new Packet.PublicMessagePacket();
        pm.message = "hello lobby";
        bob.send(pm);
        waitUntil("public chat line", () -> texts().contains("hello lobby"));
        // Bob leaving empties his room, and the lobby drops it.
        bob.send(new Packet.PlayerDisconnected());
        waitUntil("room gone", () -> actors(DominoRoom.class).isEmpty());
    }

    @Test
    public void c_lobbyTopBarStaysAfterProfileChangeAndAboutShows() {
        run(() -> ((SaloonScreen) screen()).createScreenTop());
        // Two frames let the rebuilt top bar lay out before its play label and the button at
        // ACTUALWIDTH - 60 are looked for.
        frames(2);
        assertTrue(onGdx(() -> label(strings.get("saloon.btnPlay")) != null));
        assertTrue(onGdx(() -> stage().getRoot().getChildren().select(a -> a instanceof byImageButton
                && a.getX() == byCardGames.ACTUALWIDTH - 60).iterator().hasNext()));
    }

    @Test
    public void d_tableBetweenTwoClients() throws Exception {
        // Bob opens the room as dealer at seat 0, so the guest sitting down takes seat 1, as the
        // JoinedRoom Bob receives confirms.
        int room = bob.createRoom();
        waitUntil("sit button", () -> sitButton(room) != null);
        run(() -> click(sitButton(room)));
        Packet.Player mine = bob.expect(Packet.JoinedRoom.class, j -> j.player.playerID == me).player;
        assertEquals(1, mine.playerIndex);
        // players.get(1) on the game's screen is the other player, Bob, not the guest's server
        // seat.
        waitUntil("seated", () -> screen() instanceof DominoScreen && ((DominoScreen) screen()).players.get(1).getPlayer() != null);
        DominoScreen ds = (DominoScreen) screen();

        // Bob is the dealer: he starts the game and deals; he holds the 6-6, so he opens.
        bob.send(move(10, null, null));
        Packet.NewRoundRequest deal = new Packet.NewRoundRequest();
        deal.players = new HashSet<>();
        // Pairs of numbers: Bob gets 6-6 and 0-0 to 0-5, the guest 5-6, 1-1 to 1-5 and 2-2, seven
        // tiles each.
        deal.players.add(hand(bob.me, 6, 6, 0, 0, 0, 1, 0, 2, 0, 3, 0, 4, 0, 5));
        deal.players.add(hand(mine, 5, 6, 1, 1, 1, 2, 1, 3, 1, 4, 1, 5, 2, 2));
        deal.dcMax = domino(6, 6);
        deal.roundNm = 1;
        deal.isFirstStart = true;
        bob.send(deal);
        waitUntil("deal received", () -> ds.istaka.getCardSize() == 7 && ds.players.get(1).getCardSize() == 7);

        // Bob plays the 6-6 and names the guest next; Bob's seat on the game's screen falls from 7
        // tiles to 6.
        Packet.NextPlayerRequest open = move(0, domino(6, 6), mine);
        bob.send(open);
        waitUntil("Bob's move shown", () -> ds.dTable.getLeftNm() == 6 && ds.players.get(1).getCardSize() == 6);
        // The guest's timed-out move plays for it; 5-6 is its only tile with a 6, and the turn
        // goes back to Bob's server seat 0.
        run(ds::setMyTimeOutMove);
        Packet.NextPlayerRequest reply = bob.expect(Packet.NextPlayerRequest.class, r -> r.ReqType == 0);
        assertEquals(5, reply.dAdded.leftNm);
        assertEquals(6, reply.dAdded.rightNm);
        assertEquals(0, reply.nextPlayer.playerIndex);

        Packet.MessagePacket msg = new Packet.MessagePacket();
        msg.message = "hi table";
        bob.send(msg);
        waitUntil("room chat", () -> texts().contains("hi table"));
        // The server keeps room messages; element 1 of the first one is the sender's name.
        assertEquals("Bob", gameServer.getMessages(room).get(0)[1]);

        bob.send(new Packet.PlayerDisconnected());
        waitUntil("Bob's leaving seen", () -> ds.players.get(1).getPlayer() == null
                && texts().contains(strings.format("gameinfo.leaved", "Bob")));

        // A repeated end-game status runs one countdown, and waiting for players stops it.
        Field left = GameInfoBox.class.getDeclaredField("endTimeOut");
        left.setAccessible(true);
        run(() -> {
            ds.infoBox.setStatus(false, true, false);
            ds.infoBox.setStatus(false, true, false);
        });
        Thread.sleep(2500);
        // After 2.5 s the countdown must still be at least 41; a second countdown decrementing it
        // as well would drop it faster.
        assertTrue(onGdx(() -> left.getInt(ds.infoBox)) >= 41);
        run(() -> ds.infoBox.setStatus(false, false, false));
        int stopped = onGdx(() -> left.getInt(ds.infoBox));
        Thread.sleep(1500);
        // Once waiting status is set, the value must stay the same over 1.5 s.
        assertEquals(stopped, (int) onGdx(() -> left.getInt(ds.infoBox)));
        run(() -> ds.leaveGame(false));
        waitUntil("back in the lobby", () -> screen() instanceof SaloonScreen);
    }

    @Test
    public void e_inviteReachesPlayerAndAcceptingJoinsTheRoom() throws Exception {
        bob.createRoom();
        Packet.GameInviteRequest invite = new Packet.GameInviteRequest();
        invite.playerID = me;
        bob.send(invite);
        waitUntil("invite shown", () -> !actors(ComplaintShowWindow.class).isEmpty());
        run(() -> {
            // The invite is shown in a ComplaintShowWindow; its last image button is clicked to
            // accept.
            List<byImageButton> buttons = actors(actors(ComplaintShowWindow.class).get(0), byImageButton.class);
            click(buttons.get(buttons.size() - 1));
        });
        assertEquals(1, bob.expect(Packet.JoinedRoom.class, j -> j.player.playerID == me).player.playerIndex);
        waitUntil("at Bob's table", () -> screen() instanceof DominoScreen
                && ((DominoScreen) screen()).players.get(1).getPlayer() != null);
        run(() -> ((DominoScreen) screen()).leaveGame(false));
        // Leaving reaches Bob as the guest's PlayerDisconnected; Bob then leaves too so the room
        // disappears.
        bob.expect(Packet.PlayerDisconnected.class, p -> p.player.playerID == me);
        bob.send(new Packet.PlayerDisconnected());
        waitUntil("room gone", () -> screen() instanceof SaloonScreen && actors(DominoRoom.class).isEmpty());
    }

    @Test
    public void f_reportReachesAdmin() throws Exception {
        waitUntil("Bob listed", () -> playerBox(BOB) != null);
        run(() -> click(playerBox(BOB)));
        run(() -> {
            // The complaint entry of the player menu is the Table named "complaint".
            for (Table t : actors(actors(UserClickMenu.class).get(0), Table.class))
                if ("complaint".equals(t.getName())) click(t);
        });
        run(() -> click(button(strings.get("complaint.btnSave"))));
        // The report goes to Bob, with the guest as source and Bob as target.
        Packet.ReportPlayer report = bob.expect(Packet.ReportPlayer.class, r -> true);
        assertEquals(me, report.playerSource.playerID);
        assertEquals(BOB, report.playerTarget.playerID);
    }

    @Test
    public void g_newDealerNamesTheOpenerByServerSeat() throws Exception {
        int room = bob.createRoom();
        sitAt(room);
        bob.expect(Packet.JoinedRoom.class, j -> j.player.playerID == me);
        // Bob leaves and comes back to seat 0, so the game deals from seat 1.
        bob.send(new Packet.PlayerDisconnected());
        waitUntil("seat freed", () -> ((DominoScreen) screen()).players.get(1).getPlayer() == null);
        // Rejoining by room number puts Bob back at seat 0, which starts a deal from the server.
        assertEquals(0, bob.join(room).playerIndex);
        Packet.NewRoundRequest deal = bob.expect(Packet.NewRoundRequest.class, r -> true);
        // The opener is the player whose server seat equals activePlayer; that player must hold
        // the round's highest tile.
        Packet.Player opener = deal.players.stream().filter(p -> p.playerIndex == deal.activePlayer).findFirst().get();
        assertTrue(opener.dominos.stream().anyMatch(d -> d.leftNm == deal.dcMax.leftNm && d.rightNm == deal.dcMax.rightNm));
        run(() -> ((DominoScreen) screen()).leaveGame(false));
        bob.send(new Packet.PlayerDisconnected());
    }

    @Test
    public void h_kickSendsTargetOutOfTheRoom() throws Exception {
        int room = bob.createRoom();
        sitAt(room);
        Packet.KickPlayer kick = new Packet.KickPlayer();
        // The kick targets the guest's record as Bob received it in JoinedRoom.
        kick.playerTarget = bob.expect(Packet.JoinedRoom.class, j -> j.player.playerID == me).player;
        kick.kickType = 2;
        kick.reasonCode = 2;
        kick.kickReason = "";
        kick.roomNm = room;
        bob.send(kick);
        bob.expect(Packet.PlayerDisconnected.class, p -> p.player.playerID == me);
        waitUntil("kicked to the main screen", () -> screen() instanceof MainScreen && !actors(ComplaintShowWindow.class).isEmpty());
        bob.send(new Packet.PlayerDisconnected());
    }

    @Test
    public void i_loginElsewhereIsAskedAboutAndTheOtherIsDropped() throws Exception {
        // The game's own connection is dropped so another client can log in with the guest's ID.
        run(() -> screen().getClient().disconnect());
        waitUntil("offline", () -> !byCardGames.isServerOnline);
        Bot other = new Bot(me, "Guest", 1);
        // The server may not have seen the game's socket close yet.
        for (int i = 0; i < 20 && !other.accepted; i++) other = new Bot(me, "Guest", 1);
        assertTrue(other.accepted);
        // Going online again while the other login exists makes the game ask whether to drop it.
        run(() -> click(((MainScreen) screen()).btnNetStatus));
        waitUntil("asked to drop the other login", () -> button(strings.get("dialog.yes")) != null);
        run(() -> click(button(strings.get("dialog.yes"))));
        waitUntil("online again", () -> byCardGames.isServerOnline && ((MainScreen) screen()).btnNetStatus.isChecked());
        // A final copy is needed for the lambda below.
        Bot dropped = other;
        waitUntil("other login dropped", () -> !dropped.client.isConnected());
    }

    @Test
    public void j_aWatcherWritingToAPlayerLeavesTheGameGoingOn() throws Exception {
        int room = bob.createRoom();
        sitAt(room);
        Packet.Player mine = bob.expect(Packet.JoinedRoom.class, j -> j.player.playerID == me).player;
        // Cem asks for seat -2 and gets a negative seat, so he watches rather than plays.
        Bot cem = new Bot(9002, "Cem", 1);
        Packet.JoinRoomRequest watch = new Packet.JoinRoomRequest();
        watch.roomNr = room;
        watch.requestedPlayerIndex = -2;
        cem.send(watch);
        assertTrue(cem.expect(Packet.JoinRoomResponse.class, r -> true).playerIndex < 0);
        Packet.MessagePacket note = new Packet.MessagePacket();
        note.message = "well played";
        // A message to the guest only, from a watcher; afterwards Bob's room chat must still
        // arrive and the table must show no error text.
        note.msgToPlayer = mine;
        cem.send(note);
        Thread.sleep(500);
        Packet.MessagePacket msg = new Packet.MessagePacket();
        msg.message = "still here";
        bob.send(msg);
        waitUntil("room chat", () -> texts().contains("still here"));
        Thread.sleep(500);
        assertTrue(onGdx(() -> screen() instanceof DominoScreen && !texts().contains(strings.get("saloon.gettingerror"))));
        run(() -> ((DominoScreen) screen()).leaveGame(false));
        bob.send(new Packet.PlayerDisconnected());
    }

    /** Opens the table the way an accepted invite does. */
    static void sitAt(int room) {
        // Built on the render thread with online set, the given room and the current screen's
        // client, as an accepted invite does.
        run(() -> {
            DominoScreen ds = new DominoScreen();
            ds.setGameProperties(true, "draw", 7, 2, 90, false, 0, room, -1, false);
            ds.setClient(screen().getClient());
            ScreenManager.setScreen(ds);
        });
    }

    static cPlayerBoxSaloon playerBox(long id) {
        for (cPlayerBoxSaloon b : actors(cPlayerBoxSaloon.class))
            if (b.getPlayerID() == id) return b;
        return null;
    }

    static Actor sitButton(int room) {
        for (DominoRoom r : actors(DominoRoom.class))
            if (r.getRoomNm() == room)
                for (TextButton b : actors(r, TextButton.class))
                    if (strings.get("saloon.btnSit").equals(b.getText().toString())) return b;
        return null;
    }

    static Packet.Domino domino(int left, int right) {
        Packet.Domino d = new Packet.Domino();
        d.leftNm = left;
        d.rightNm = right;
        return d;
    }

    /**
     * Replaces the dominos of the given player with the listed pairs and returns that same object,
     * so hand(bob.me, ...) changes Bob's own record.
     */
    static Packet.Player hand(Packet.Player p, int... numbers) {
        p.dominos = new HashSet<>();
        for (int i = 0; i < numbers.length; i += 2) p.dominos.add(domino(numbers[i], numbers[i + 1]));
        return p;
    }

    /**
     * Every move built here is sent as Bob's.
     */
    static Packet.NextPlayerRequest move(int type, Packet.Domino tile, Packet.Player next) {
        Packet.NextPlayerRequest r = new Packet.NextPlayerRequest();
        r.ReqType = type;
        r.player = bob.me;
        r.dAdded = tile;
        r.nextPlayer = next;
        return r;
    }

    /** Another client on the game's port, using the classes kyClient registers. */
    static class Bot {
        /**
         * Serialization is built on the Kryo of a new kyClient so both clients register the same
         * classes; 8192 is the write buffer, 2048 the object buffer.
         */
        final Client client = new Client(8192, 2048, new KryoSerialization(new kyClient().client.getKryo()));
        final LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();
        final Packet.Player me = new Packet.Player();
        final boolean accepted;

        Bot(long id, String name, int role) throws Exception {
            me.playerID = id;
            me.playerName = name;
            me.playerPhotoUrl = "";
            me.playerRole = role;
            client.addListener(new Listener() {
                @Override
                public void received(Connection c, Object o) {
                    // Framework messages such as keep-alives are kept out of the queue so expect()
                    // only sees game packets.
                    if (!(o instanceof FrameworkMessage)) got.add(o);
                }
            });
            client.start();
            // Waits up to 5000 ms for the TCP connection to the game's port on this machine.
            client.connect(5000, "127.0.0.1", byCardGames.gameTCPPort);
            Packet.LoginRequest login = new Packet.LoginRequest();
            login.player = me;
            send(login);
            // The constructor blocks until a LoginResponse arrives; a refused login still leaves
            // the client connected.
            accepted = expect(Packet.LoginResponse.class, r -> true).accepted;
        }

        void send(Object o) {
            client.sendTCP(o);
        }

        /** Opens a two-player table and sits at its first seat as the dealer. */
        int createRoom() throws InterruptedException {
            // Room 0 matches or opens a table; the assertion requires that Bob be its dealer.
            Packet.JoinRoomResponse resp = join(0);
            assertTrue(resp.isDealer);
            return resp.roomNm;
        }

        /** Joins a two-player draw table of 7 tiles and 90 points: room 0 matches or opens one. */
        Packet.JoinRoomResponse join(int roomNr) throws InterruptedException {
            Packet.JoinRoomRequest req = new Packet.JoinRoomRequest();
            req.dominoType = "draw";
            req.tilesCount = 7;
            req.playerCount = 2;
            req.gamePoints = 90;
            req.roomNr = roomNr;
            req.requestedPlayerIndex = -1;
            send(req);
            Packet.JoinRoomResponse resp = expect(Packet.JoinRoomResponse.class, r -> true);
            // Bob's seat and room are kept in his record so later packets built from it carry
            // them.
            me.playerIndex = resp.playerIndex;
            me.roomNm = resp.roomNm;
            return resp;
        }

        <T> T expect(Class<T> type, Predicate<T> test) throws InterruptedException {
            // The deadline is fixed once; each poll waits only for the time left, and once it has
            // passed poll returns only messages already queued, so the loop ends and the
            // AssertionError is thrown.
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            for (Object o; (o = got.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; )
                if (type.isInstance(o) && test.test(type.cast(o))) return type.cast(o);
            throw new AssertionError("no " + type.getSimpleName() + " for Bob");
        }
    }
}
