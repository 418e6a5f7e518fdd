// Stand-in for the game's SOAP web service (GameService.asmx), not the real service. Written from
// what fWebService sends and what its callers read: it keeps players, coins, items, games and news
// in memory and answers each function from them and the request. The system property moderators
// names the accounts that log in as moderators.
package com.by.games.service;

import com.by.games.server.GameServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameService {

    /** The newest app version the service knows: the game's own, so no update is forced. */
    static final String APP_VERSION = "1.0.1";
    static final int START_COINS = 5000, START_POINTS = 500, LEVEL_POINTS = 250;

    static class Player {
        long id;
        String code, name = "", password = "", email = "", displayName, fbUserID = "";
        int loginType, userRole = 1, totalPoints = START_POINTS, gamePlayed, gameWin, gameLost, gameLeaved;
        long coins = START_COINS;
        int bonusDay, newsRead;
        LocalDate bonusDate;
        Set<Integer> items = new HashSet<Integer>();
        Set<Long> friends = new HashSet<Long>();
        Map<String, Integer> seenOrders = new HashMap<String, Integer>();
    }

    static class Game {
        long id, playerID, bet, coinsWin;
        int pointsWin;
        boolean finished;
        LocalDate date = LocalDate.now();
    }

    /** {ItemID, ItemType, ItemCode, ItemFee, ItemFeeMoney} */
    static final Object[][] ITEMS = {
            {1, "tileSets", "tileSetWhite", 0, 0f}, {2, "tileSets", "tileSetBlack", 5000, 0f},
            {3, "tileSets", "tileSetMixed", 10000, 0f},
            {11, "androidinapp", "coins1000", 1000, 0.99f}, {12, "androidinapp", "coins5000", 5000, 3.99f},
            {13, "androidinapp", "coins20000", 20000, 9.99f},
            {21, "freeCoins", "fbFriendInvite", 15000, 0f}, {22, "freeCoins", "facebookLogin", 10000, 0f},
            {23, "freeCoins", "watchAds", 5000, 0f}};

    /** {Subject en, Details en, Subject tr, Details tr}, oldest first. */
    static final String[][] NEWS = {
            {"Welcome", "Play domino against bots or online, and collect a bonus every day.",
                    "Hoş geldiniz", "Botlara karşı ya da çevrimiçi domino oynayın, her gün bonus toplayın."},
            {"New tile sets", "Black and mixed tile sets are waiting for you in the shop.",
                    "Yeni taş setleri", "Siyah ve karışık taş setleri mağazada sizi bekliyor."}};

    static class Fail extends Exception {
        Fail(String code) {
            super(code);
        }
    }

    final String tcpHost;
    final int tcpPort;
    final GameServer gameServer;
    final Map<Long, Player> players = new LinkedHashMap<Long, Player>();
    final List<Game> games = new ArrayList<Game>();
    final List<String> kickObjections = new ArrayList<String>(), adActions = new ArrayList<String>(),
            errorLogs = new ArrayList<String>();
    final SecureRandom random = new SecureRandom();
    long lastPlayerID = 0, lastGameID = 0;
    HttpServer http;

    public GameService(String tcpHost, int tcpPort, GameServer gameServer) {
        this.tcpHost = tcpHost;
        this.tcpPort = tcpPort;
        this.gameServer = gameServer;
        seed("Ayşe", "1001", 1450, 52000, 40, 25, 12, 3, 60, 2500);
        seed("Mehmet", "1002", 980, 18000, 22, 9, 11, 2, -20, -1000);
        seed("Zeynep", "1003", 2210, 7500, 75, 48, 20, 7, 95, 4000);
    }

    void seed(String name, String fbUserID, int points, long coins, int played, int win, int lost, int leaved,
              int weekPoints, long weekCoins) {
        Player p = newPlayer(2, name);
        p.name = name;
        p.fbUserID = fbUserID;
        p.totalPoints = points;
        p.coins = coins;
        p.gamePlayed = played;
        p.gameWin = win;
        p.gameLost = lost;
        p.gameLeaved = leaved;
        Game g = new Game();
        g.id = ++lastGameID;
        g.playerID = p.id;
        g.pointsWin = weekPoints;
        g.coinsWin = weekCoins;
        g.finished = true;
        games.add(g);
    }

    public void start(int httpPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/GameService.asmx", this::handle);
        http.start();
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String reply;
        try {
            if (!"POST".equals(ex.getRequestMethod())) throw new IllegalArgumentException("POST only");
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element body = (Element) f.newDocumentBuilder().parse(ex.getRequestBody())
                    .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
            Element func = firstElement(body.getFirstChild());
            Map<String, String> params = new HashMap<String, String>();
            for (Element e = firstElement(func.getFirstChild()); e != null; e = firstElement(e.getNextSibling()))
                params.put(e.getLocalName(), e.getTextContent());
            String name = func.getLocalName();
            StringBuilder sb = new StringBuilder();
            synchronized (this) {
                try {
                    answer(name, params, sb);
                } catch (Fail fail) {
                    sb.setLength(0);
                    sb.append("<MainResult><ResultCode>1</ResultCode><ResultDesc>").append(fail.getMessage())
                            .append("</ResultDesc></MainResult>");
                }
            }
            reply = "<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + sb + "</" + name
                    + "Result></" + name + "Response>";
        } catch (Exception e) {
            status = 500;
            reply = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(String.valueOf(e))
                    + "</faultstring></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
                + "http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + reply + "</soap:Body></soap:Envelope>")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Element firstElement(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    void answer(String func, Map<String, String> in, StringBuilder sb) throws Fail {
        Player p;
        switch (func) {
            case "CheckServerStatus":
                add(sb, "IsServerOnline", gameServer != null);
                add(sb, "TCPServerURL", tcpHost);
                add(sb, "TCPServerPort", tcpPort);
                add(sb, "MainBannerAdNetworks", "ADMOB|HOUSE");
                add(sb, "LobbyBannerAdNetworks", "ADMOB|HOUSE");
                add(sb, "APPVersNr", APP_VERSION);
                add(sb, "MustToVersUpdate", !APP_VERSION.equals(need(in, "AppVersion")));
                sb.append("<AdNetworks><AdNetwork>");
                add(sb, "AdNetworkCode", "HOUSE");
                add(sb, "AdType", "banner");
                add(sb, "MediaPath", "dominocards/logo-main.png");
                add(sb, "ClickTo", "https://play.google.com/store/apps/details?id=com.by.games.android");
                sb.append("</AdNetwork></AdNetworks>");
                return;
            case "CreateGuest":
                need(in, "AppVersion");
                p = newPlayer(0, null);
                p.displayName = (need(in, "Language").equals("tr") ? "Misafir " : "Guest ") + p.id;
                loginReply(sb, p);
                return;
            case "LoginPlayerCode":
                loginReply(sb, byCode(in));
                return;
            case "Login":
                p = byName(need(in, "PlayerName"));
                if (p == null) throw new Fail("PLAYERNOTFOUND");
                if (p.password.isEmpty() || !p.password.equals(need(in, "PassWord"))) throw new Fail("WRONGPASSWORD");
                loginReply(sb, p);
                return;
            case "CreatePlayer":
                String name = need(in, "PlayerName").trim(), pass = need(in, "PassWord");
                if (name.length() < 4 || pass.length() < 4) throw new Fail("PARAMSWRONG");
                if (byName(name) != null) throw new Fail("USERNAMEEXISTS");
                p = own(in);
                if (p == null || p.loginType != 0) p = newPlayer(1, name);
                p.loginType = 1;
                p.name = name;
                p.displayName = name;
                p.password = pass;
                p.email = in.getOrDefault("EMail", "");
                loginReply(sb, p);
                return;
            case "LoginWithFacebook":
                String fbUserID = need(in, "FBUserID");
                if (fbUserID.isEmpty()) throw new Fail("PARAMSWRONG");
                p = null;
                for (Player o : players.values()) if (o.fbUserID.equals(fbUserID)) p = o;
                if (p == null) {
                    p = own(in);
                    if (p == null || !p.fbUserID.isEmpty()) p = newPlayer(2, null);
                    p.fbUserID = fbUserID;
                    p.coins += fee("facebookLogin");
                }
                p.loginType = 2;
                p.displayName = in.getOrDefault("FBUserName", "").isEmpty() ? fbUserID : in.get("FBUserName");
                loginReply(sb, p);
                return;
            case "GetPlayerProfile":
                p = player(in);
                if ("1".equals(in.get("IsOwnAccount"))) loginReply(sb, p);
                else profile(sb, p);
                add(sb, "LevelPoints", (p.totalPoints - START_POINTS) % LEVEL_POINTS);
                add(sb, "NewLevelPoints", LEVEL_POINTS);
                return;
            case "SaveOfflineGame":
                saveGame(in, player(in), sb);
                return;
            case "GetDailyBonus":
                p = player(in);
                LocalDate today = LocalDate.now();
                if (today.equals(p.bonusDate)) throw new Fail("BONUSALREADYTAKEN");
                p.bonusDay = bonusDay(p, today);
                p.bonusDate = today;
                p.coins += 250L << (Math.min(p.bonusDay, 7) - 1);
                add(sb, "TotalCoins", p.coins);
                return;
            case "GetItemsList":
                p = player(in);
                for (Object[] item : ITEMS) {
                    sb.append("<GameItem>");
                    add(sb, "ItemID", item[0]);
                    add(sb, "ItemType", item[1]);
                    add(sb, "ItemCode", item[2]);
                    add(sb, "ItemFee", item[3]);
                    add(sb, "Discount", 0);
                    add(sb, "PlayerOwned", item[0].equals(1) || p.items.contains(item[0]) ? 1 : 0);
                    if (item[1].equals("androidinapp")) {
                        add(sb, "ItemFeeMoney", item[4]);
                        add(sb, "CurrencyCode", "USD");
                    }
                    sb.append("</GameItem>");
                }
                return;
            case "BuyItem":
                p = player(in);
                int itemID = num(in, "ItemID").intValue();
                Object[] item = null;
                for (Object[] row : ITEMS) if (row[0].equals(itemID) && row[1].equals("tileSets")) item = row;
                if (item == null) throw new Fail("PARAMSWRONG");
                if (itemID == 1 || p.items.contains(itemID)) throw new Fail("ITEMOWNED");
                if (p.coins < (Integer) item[3]) throw new Fail("NOTENOUGHCOINS");
                p.coins -= (Integer) item[3];
                p.items.add(itemID);
                add(sb, "TotalCoins", p.coins);
                return;
            case "SaveAdStatus":
                p = player(in);
                long got = num(in, "AdStatus") == 3 ? fee("watchAds") : 0;
                p.coins += got;
                add(sb, "TotalCoins", p.coins);
                add(sb, "CoinsGet", got);
                return;
            case "GetFriendsList":
                p = player(in);
                long fromFriends = 0;
                for (String fb : need(in, "FBFriendsIDs").split("\\|"))
                    for (Player o : players.values())
                        if (!fb.isEmpty() && o.fbUserID.equals(fb) && o != p && p.friends.add(o.id))
                            fromFriends += fee("fbFriendInvite");
                p.coins += fromFriends;
                add(sb, "Coins", p.coins);
                add(sb, "CoinsFromFriends", fromFriends);
                List<Player> friends = new ArrayList<Player>();
                for (long id : p.friends) friends.add(players.get(id));
                friends.sort(Comparator.comparingInt((Player o) -> o.totalPoints).reversed());
                for (Player o : friends) {
                    sb.append("<PlayerInfo>");
                    add(sb, "PlayerID", o.id);
                    add(sb, "FBUserID", o.fbUserID);
                    add(sb, "DisplayName", o.displayName);
                    add(sb, "TotalPoints", o.totalPoints);
                    sb.append("</PlayerInfo>");
                }
                return;
            case "GetLeaderBoard":
                leaderBoard(player(in), num(in, "LeaderBoardType").intValue(), sb);
                return;
            case "GetLastNews":
                p = player(in);
                boolean tr = need(in, "Language").equals("tr");
                for (int i = NEWS.length - 1; i >= 0; i--) {
                    sb.append("<News>");
                    add(sb, "Subject", NEWS[i][tr ? 2 : 0]);
                    add(sb, "Details", NEWS[i][tr ? 3 : 1]);
                    sb.append("</News>");
                }
                p.newsRead = NEWS.length;
                return;
            case "GetMessages":
                int roomNm = num(in, "RoomNm").intValue();
                if (gameServer != null)
                    for (String[] m : gameServer.getMessages(roomNm)) {
                        sb.append("<Message>");
                        add(sb, "Date", m[0]);
                        add(sb, "PlayerName", m[1]);
                        add(sb, "PMessage", m[2]);
                        sb.append("</Message>");
                    }
                return;
            case "SaveKickObjection":
                kickObjections.add(String.valueOf(num(in, "KickID")));
                return;
            case "SaveAdAction":
                adActions.add(need(in, "AdLocation") + "|" + need(in, "AdNetworkCode") + "|" + num(in, "ActionType"));
                return;
            case "SaveErrorLog":
                errorLogs.add(need(in, "ErrorSource") + ": " + need(in, "ErrorMsg"));
                return;
            default:
                throw new Fail("UNKNOWNFUNCTION");
        }
    }

    /**
     * IsStart 1 opens a game and holds its bet; IsStart 0 records the result: points (never below
     * 500, as the game counts them), statistics, and the held bet back twice for a win, once for a
     * draw.
     */
    void saveGame(Map<String, String> in, Player p, StringBuilder sb) throws Fail {
        String localGameID = need(in, "LocalGameID");
        long gameID = num(in, "GameID");
        int pointsWin = num(in, "PointsWin").intValue();
        boolean leaved = num(in, "IsLeaved") == 1;
        Game g = null;
        for (Game o : games) if (o.id == gameID && o.playerID == p.id && !o.finished) g = o;
        if (num(in, "IsStart") == 1) {
            g = new Game();
            g.bet = Math.max(0, num(in, "BetAmount"));
            if (g.bet > p.coins) throw new Fail("NOTENOUGHCOINS");
            p.coins -= g.bet;
        } else {
            if (g == null) g = new Game();
            g.finished = true;
            g.pointsWin = pointsWin;
            long back = leaved || pointsWin < 0 ? 0 : pointsWin > 0 ? 2 * g.bet : g.bet;
            p.coins += back;
            g.coinsWin = back - g.bet;
            p.gamePlayed++;
            if (leaved) p.gameLeaved++;
            else if (pointsWin > 0) p.gameWin++;
            else p.gameLost++;
            p.totalPoints = Math.max(START_POINTS, p.totalPoints + pointsWin);
        }
        if (g.id == 0) {
            g.id = ++lastGameID;
            g.playerID = p.id;
            games.add(g);
        }
        add(sb, "LocalGameID", localGameID);
        add(sb, "GameID", g.id);
        add(sb, "TotalCoins", p.coins);
    }

    /**
     * 0 all-time points, 1 all-time coins, 2 and 3 this week's winners by points and by coins.
     * LastOrderNm is each player's place when this player last looked at the same list.
     */
    void leaderBoard(Player viewer, int type, StringBuilder sb) throws Fail {
        if (type < 0 || type > 3) throw new Fail("PARAMSWRONG");
        Map<Long, Long> totalWin = new LinkedHashMap<Long, Long>();
        for (Game g : games)
            if (g.finished && g.date.isAfter(LocalDate.now().minusDays(7)))
                totalWin.merge(g.playerID, type == 3 ? g.coinsWin : g.pointsWin, Long::sum);
        List<Player> list = new ArrayList<Player>();
        for (Player o : players.values()) if (type < 2 || totalWin.containsKey(o.id)) list.add(o);
        list.sort(Comparator.comparingLong((Player o) -> type == 0 ? o.totalPoints : type == 1 ? o.coins
                : totalWin.get(o.id)).reversed());
        add(sb, "Type", type);
        for (int i = 0; i < list.size(); i++) {
            Player o = list.get(i);
            if (i >= 50 && o != viewer) continue;
            Integer last = viewer.seenOrders.put(type + ":" + o.id, i + 1);
            sb.append("<PlayerInfo>");
            add(sb, "PlayerID", o.id);
            add(sb, "OrderNm", i + 1);
            add(sb, "LastOrderNm", last == null ? i + 1 : last);
            add(sb, "FBUserID", o.fbUserID);
            add(sb, "PlayerLevel", level(o));
            add(sb, "DisplayName", o.displayName);
            add(sb, "TotalPoints", o.totalPoints);
            add(sb, "Coins", o.coins);
            add(sb, "TotalWin", totalWin.getOrDefault(o.id, 0L));
            sb.append("</PlayerInfo>");
        }
    }

    Player newPlayer(int loginType, String displayName) {
        Player p = new Player();
        p.id = ++lastPlayerID;
        p.code = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        p.loginType = loginType;
        p.displayName = displayName;
        players.put(p.id, p);
        return p;
    }

    void loginReply(StringBuilder sb, Player p) {
        profile(sb, p);
        add(sb, "PlayerCode", p.code);
        add(sb, "PlayerName", p.name);
        add(sb, "LoginType", p.loginType);
        add(sb, "UserRole", role(p));
        add(sb, "BonusDayCount", bonusDay(p, LocalDate.now()));
        add(sb, "IsBonusRewarded", LocalDate.now().equals(p.bonusDate) ? 1 : 0);
        add(sb, "UnreadedNewsCount", NEWS.length - p.newsRead);
    }

    /** 2 (moderator) for an account that the system property moderators names, e.g. -Dmoderators=Name1,Name2. */
    static int role(Player p) {
        for (String name : System.getProperty("moderators", "").split(","))
            if (!p.name.isEmpty() && name.trim().equalsIgnoreCase(p.name)) return 2;
        return p.userRole;
    }

    void profile(StringBuilder sb, Player p) {
        add(sb, "PlayerID", p.id);
        add(sb, "FBUserID", p.fbUserID);
        add(sb, "PlayerLevel", level(p));
        add(sb, "DisplayName", p.displayName);
        add(sb, "Coins", p.coins);
        add(sb, "TotalPoints", p.totalPoints);
        add(sb, "GamePlayed", p.gamePlayed);
        add(sb, "GameWin", p.gameWin);
        add(sb, "GameLost", p.gameLost);
        add(sb, "GameLeaved", p.gameLeaved);
    }

    static int level(Player p) {
        return 1 + (p.totalPoints - START_POINTS) / LEVEL_POINTS;
    }

    /** The streak day a claim today gets: one more than yesterday's, else 1. */
    static int bonusDay(Player p, LocalDate today) {
        if (p.bonusDate == null) return 1;
        if (p.bonusDate.equals(today)) return p.bonusDay;
        return p.bonusDate.equals(today.minusDays(1)) ? p.bonusDay + 1 : 1;
    }

    static int fee(String itemCode) {
        for (Object[] row : ITEMS) if (row[2].equals(itemCode)) return (Integer) row[3];
        return 0;
    }

    Player byName(String name) {
        for (Player o : players.values()) if (o.name.equalsIgnoreCase(name.trim())) return o;
        return null;
    }

    Player byCode(Map<String, String> in) throws Fail {
        Player p = players.get(num(in, "PlayerID"));
        if (p == null || !p.code.equals(need(in, "PlayerCode"))) throw new Fail("PLAYERPARAMSWRONG");
        return p;
    }

    /** The player the request's PlayerID and PlayerCode both name, or null. */
    Player own(Map<String, String> in) {
        Player p = players.get(parse(String.valueOf(in.get("PlayerID"))));
        return p != null && p.code.equals(in.get("PlayerCode")) ? p : null;
    }

    Player player(Map<String, String> in) throws Fail {
        Player p = players.get(num(in, "PlayerID"));
        if (p == null) throw new Fail("PLAYERPARAMSWRONG");
        return p;
    }

    static String need(Map<String, String> in, String name) throws Fail {
        String v = in.get(name);
        if (v == null) throw new Fail("PARAMSWRONG");
        return v;
    }

    static Long num(Map<String, String> in, String name) throws Fail {
        Long v = parse(need(in, name));
        if (v == null) throw new Fail("PARAMSWRONG");
        return v;
    }

    static Long parse(String s) {
        try {
            return Long.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static void add(StringBuilder sb, String name, Object value) {
        sb.append('<').append(name).append('>').append(esc(String.valueOf(value))).append("</").append(name).append('>');
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
