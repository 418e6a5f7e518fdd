/*
 * Keeps shared helpers for the card games. It stores the login profile and per-player statistics
 * in the "userProfile" preferences, queues finished offline games in "userGames" and uploads them,
 * and builds formatted numbers, language bundles, backgrounds and chat rows. An offline result
 * flows from saveGameResult into a "game_N" entry and then to saveOfflineGame, whose success
 * callback removes the entry and updates the coins in sData. saveOfflineGames retries whatever
 * entries are left. The instance field lastGameId is the only state shared between saveOfflineGame
 * and saveOfflineGames.
 */
package com.by.games.controls;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.XmlReader;
import com.by.games.byCardGames;
import com.by.games.facade.ResponseListener;
import com.by.games.facade.fParams;
import com.by.games.facade.fWebService;
import com.by.games.sData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class bySharedClass {
    /**
     * Local id of the last game handed to saveOfflineGame, which saveOfflineGames skips as still
     * pending. It starts at "0", which no stored entry uses, because ids are incremented before
     * their first use and so start at 1.
     */
    String lastGameId="0";
    /**
     * Clears the whole "userProfile" store before writing, so keys not set here, such as
     * gameStarted and the lastGame values read by checkLastGameEnded, are dropped too. PlayerID,
     * PlayerCode and Coins have no fallback and are required in the response. The other values
     * fall back, for example totalPoints to 500 and playerLevel to 1. PlayerID, PlayerLevel and
     * Coins are also copied into sData.
     */
    public static void saveLoginResult(XmlReader.Element data) {
        Preferences pref = Gdx.app.getPreferences("userProfile");
        pref.clear();
        sData.PlayerID = data.getInt("PlayerID");
        sData.PlayerLevel=data.getInt("PlayerLevel",1);
        pref.putLong("playerID", sData.PlayerID);
        pref.putString("playerCode", data.get("PlayerCode"));
        pref.putString("playerName", data.get("PlayerName",""));
        pref.putInteger("playerLevel",sData.PlayerLevel);
        pref.putString("displayName", data.get("DisplayName",""));
        pref.putInteger("loginType", data.getInt("LoginType",1));
        pref.putInteger("userRole", data.getInt("UserRole",1));
        sData.Coins=data.getInt("Coins");
        pref.putLong("coins", sData.Coins);
        pref.putInteger("totalPoints", data.getInt("TotalPoints",500));
        pref.putInteger("gamePlayed",data.getInt("GamePlayed",0));
        pref.putInteger("gameWin",data.getInt("GameWin",0));
        pref.putInteger("gameLost",data.getInt("GameLost",0));
        pref.putInteger("gameLeaved", data.getInt("GameLeaved",0));
        pref.putInteger("bonusDayCount",data.getInt("BonusDayCount",1));
        pref.putInteger("isBonusRewarded",data.getInt("IsBonusRewarded",0));
        pref.putInteger("unreadedNewsCount",data.getInt("UnreadedNewsCount",0));
        // Persists every key at once; until this call the changes are only in memory.
        pref.flush();
    }
    /**
     * Loads "properties/strings" for the saved language code, or for the device locale when no
     * code is saved.
     */
    public static I18NBundle getBundle() {
        Preferences pref = Gdx.app.getPreferences("gameSettings");
        I18NBundle bundle;

        if (pref.getString("language").isEmpty()) {
            bundle = I18NBundle.createBundle(Gdx.files.internal("properties/strings"), Locale.getDefault());
        } else {
            bundle = I18NBundle.createBundle(Gdx.files.internal("properties/strings"), new Locale(pref.getString("language", "tr")));
        }

        return bundle;
    }
    /**
     * Makes the same choice as getBundle but returns only the code; if the device locale reports
     * an empty language, "en" is used.
     */
    public static String getLanguageCode(){
        Preferences pref = Gdx.app.getPreferences("gameSettings");
        String lang;

        if (pref.getString("language").isEmpty()) {
            lang=Locale.getDefault().getLanguage();
        } else {
            lang=pref.getString("language");
        }
        if (lang.isEmpty()) lang="en";

        return lang;
    }
    /**
     * Builds a profile-picture address from the profile id and a named size type; this form passes
     * "square". The int overload asks for a square image with that many pixels per side.
     */
    public static String getFBProfilePhotoUrl(String profileId){
        return getFBProfilePhotoUrl(profileId,"square");
    }
    public static String getFBProfilePhotoUrl(String profileId,String photoType){
        return "https://graph.facebook.com/"+profileId+ "/picture?type="+photoType;
    }
    public static String getFBProfilePhotoUrl(String profileId, int photoSize){
        return "https://graph.facebook.com/"+profileId+ "/picture?width="+photoSize+"&height="+photoSize;
    }
    /**
     * Formats with thousands grouping and at most two decimals, using the default locale's
     * symbols; with an English locale, 1234567 becomes "$ 1,234,567".
     */
    public static String getFormattedCoins(Long coins){
        DecimalFormat df = new DecimalFormat("###,###,###.##");
        return "$ "+df.format(coins);
    }
    /**
     * The currency "TRY" puts " TL" after the number, and any other code gets the "$ " prefix; a
     * null currency throws on equals.
     */
    public static String getFormattedCoins(float coins, String currency){
        DecimalFormat df = new DecimalFormat("###,###,###.##");
        if (currency.equals("TRY")) {
            return df.format(coins) + " TL";
        } else {
            return "$ " + df.format(coins);
        }
    }
    public static String getFomattedNumber(float point){
        DecimalFormat df = new DecimalFormat("###,###,###.##");
        return df.format(point);
    }
    /**
     * The texture must already be loaded in byCardGames.assets, because AssetManager.get fails for
     * a path that is not loaded.
     */
    public static void setTableBackGround(Table table,String bgLocation) {
        Texture textureBG = byCardGames.assets.get(bgLocation, Texture.class);
        TextureRegion textureRegion = new TextureRegion(textureBG);
        table.setBackground(new TextureRegionDrawable(textureRegion));
    }


    /**
     * Asks the service for the current player's own profile. On success it stores the profile
     * through saveLoginResult, which also wipes the rest of the stored profile; failures are only
     * printed.
     */
    public void getUserInfo(){
        fParams params = new fParams();
        params.add("PlayerID", sData.getPlayerID());
        params.add("IsOwnAccount",1);
        fWebService webService = new fWebService();
        webService.addResponseListener(new ResponseListener() {
            @Override
            public void response(String requestName, boolean isSuc, String msg, XmlReader.Element data) {
                if (isSuc) {
                    saveLoginResult(data);
                } else {
                    System.out.println(msg);
                }
            }
        });
        webService.execWebService("GetPlayerProfile",params,true);
    }
    /**
     * Recovers an offline game that was started but never finished. gameStarted is still 1 in that
     * case, because only the three-argument saveGameResult resets it. Such a game is recorded as
     * left, with a penalty derived from the stored points.
     */
    public void checkLastGameEnded() {
        Preferences pref = Gdx.app.getPreferences("userProfile");
        int gameStarted=pref.getInteger("gameStarted");
        boolean isOnlineGame=pref.getBoolean("lastGameIsOnline");

        if (!isOnlineGame) {
            if (gameStarted == 1) {
                int playerPoints = pref.getInteger("lastGamePoints");
                long gameID = pref.getLong("lastGameGameID", 0L);
                String dominoType = pref.getString("lastGameDominoType", "draw");
                int tilesCount = pref.getInteger("lastGameTilesCount", 7);
                // The penalty is the points negated, divided by 10 and then halved, with integer
                // division truncating toward zero. For 45 points that is -45/10 = -4, then -2. For
                // 15 points it is -1, then 0, which the next line turns into -1 so that a zero
                // result still costs one point.
                int pointsWin = ((playerPoints * -1) / 10) / 2;
                if (pointsWin == 0) pointsWin = -1;
                saveGameResult(dominoType, tilesCount, playerPoints, pref.getInteger("lastGamePlayerCount"), pref.getBoolean("lastGameIsPaired"), pointsWin, true, isOnlineGame, gameID);
            }
        }
    }

    /**
     * Records a finished game. An offline game is appended to "userGames" and is uploaded at once
     * when the service is online, while an online game skips that step. Both kinds then update the
     * local statistics through the three-argument overload.
     */
    public void saveGameResult(final String DominoType,final int TilesCount,final int GamePoints,final int PlayerCount,final boolean IsPaired,final int PointsWin,final boolean isLeaved, final boolean isOnlineGame, final long gameID){
        if (!isOnlineGame) {
            Preferences pref = Gdx.app.getPreferences("userGames");
            long lastGameID=pref.getLong("offGameLastID",0L);
            // The counter lives in the same store, so clearing it in saveOfflineGames restarts the
            // numbering at game_1. For example, player 12 with 30 points, 4 players, paired, not
            // left, -2 won, game 0, draw and 7 tiles is stored as "12|30|4|1|0|-2|0|draw|7".
            lastGameID++;
            // Stored as PlayerID|GamePoints|PlayerCount|IsPaired|IsLeaved|PointsWin|GameID|DominoType|TilesCount
            pref.putString("game_" + Long.toString(lastGameID), Long.toString(sData.PlayerID) + "|" + Integer.toString(GamePoints) + "|" + Integer.toString(PlayerCount) + "|" +  (IsPaired ? "1" : "0") + "|" + (isLeaved ? "1" : "0") + "|" + Integer.toString(PointsWin) + "|" + gameID + "|" + DominoType + "|" + TilesCount);
            pref.putLong("offGameLastID",lastGameID);
            pref.flush();

            if (byCardGames.isServiceOnline) {
                saveOfflineGame(Long.toString(sData.PlayerID), Long.toString(lastGameID), Integer.toString(GamePoints), Integer.toString(PlayerCount), (IsPaired ? "1" : "0"), (isLeaved ? "1" : "0"), Integer.toString(PointsWin), Long.toString(gameID), DominoType, Integer.toString(TilesCount));
            }
        }
        saveGameResult(PointsWin,isLeaved,isOnlineGame);
    }
    /**
     * Retries the queued offline games. It first records any unfinished offline game, then, if the
     * service is online, sends each "game_" entry except the one matching lastGameId. The store is
     * cleared only when no "game_" entry exists at all; otherwise entries are removed one by one
     * as the service confirms them.
     */
    public void saveOfflineGames(){
        checkLastGameEnded();
        if (!byCardGames.isServiceOnline) return;
        Preferences pref = Gdx.app.getPreferences("userGames");
        boolean hasRemaining=false;
        for (String entry : pref.get().keySet()) {
            if (entry.startsWith("game_")) {
                // The key "game_7" yields "7", which is sent as LocalGameID.
                String offlineID = entry.split("_")[1];
                if (offlineID.equals(lastGameId)) {
                    hasRemaining=true;
                    continue;
                }
                String gameValue = pref.getString(entry);
                String[] gameValues = gameValue.split(Pattern.quote("|"));
                // Fields 0 to 5 must exist. Entries with fewer than nine fields get defaults for
                // the last three: game id "0", type "draw" and 7 tiles.
                saveOfflineGame(gameValues[0], offlineID, gameValues[1], gameValues[2], gameValues[3], gameValues[4], gameValues[5], gameValues.length > 6 ? gameValues[6] : "0", gameValues.length > 7 ? gameValues[7] : "draw", gameValues.length > 8 ? gameValues[8] : "7");
                hasRemaining=true;
            }
        }
        if (!hasRemaining){
            pref.clear();
            pref.flush();
        }
    }
    /**
     * Sends one game to the service. An empty or "0" player id is replaced by the current player's
     * id, and if that is also missing the upload is skipped and the entry stays queued. The
     * success callback deletes the entry by the LocalGameID the service returns, not by the
     * captured parameter, and sets the coins in sData to the returned total.
     */
    void saveOfflineGame(String PlayerID,final String LocalGameID,String GamePoints,String PlayerCount,String IsPaired,String IsLeaved,String PointsWin,String GameID,String DominoType,String TilesCount){
        if (!byCardGames.isServiceOnline) return;
        if (PlayerID.isEmpty()||PlayerID.equals("0"))
            PlayerID=""+sData.getPlayerID();
        if (PlayerID.isEmpty()||PlayerID.equals("0")) return;
        // Set before the request, so later saveOfflineGames passes on this instance skip this
        // entry while still counting it as remaining.
        lastGameId=LocalGameID;
        fParams p = new fParams();
        p.add("LocalGameID", LocalGameID);
        p.add("PlayerID", PlayerID);
        p.add("DominoType", DominoType);
        p.add("TilesCount", TilesCount);
        p.add("GamePoints", GamePoints);
        p.add("PlayerCount", PlayerCount);
        p.add("IsPaired", IsPaired);
        p.add("IsLeaved", IsLeaved);
        p.add("PointsWin", PointsWin);
        p.add("GameID", GameID);
        p.add("BetAmount", "0");
        p.add("IsStart", "0");
        fWebService w = new fWebService();
        w.addResponseListener(new ResponseListener() {
            @Override
            public void response(String requestName, boolean isSuc, String msg, XmlReader.Element data) {
                if (isSuc) {
                    String LocalGameID = data.get("LocalGameID");
                    Preferences pref = Gdx.app.getPreferences("userGames");
                    pref.remove("game_" +LocalGameID );
                    pref.flush();
                    sData.setCoins(data.getInt("TotalCoins"));
                }
            }
        });
        // The stored entry stays until the service confirms it, so a failed upload is sent again.
        w.execWebService("SaveOfflineGame", p, true);
    }
    /**
     * Updates the local statistics. It clears the started flag and the last game id, then counts
     * the game as left, won (points above zero) or lost (zero or less). Finally it adds the points
     * to the total, which is held at a floor of 500.
     */
    public void saveGameResult(int point,boolean IsLeaved,boolean isOnlineGame){
        Preferences pref = Gdx.app.getPreferences("userProfile");
        pref.putInteger("gameStarted",0);
        pref.putLong("lastGameGameID", 0L);
        int playerPlayed=pref.getInteger("gamePlayed",0);
        pref.putInteger("gamePlayed", ++playerPlayed);
        if (IsLeaved) {
            int playerLeave=pref.getInteger("gameLeaved",0);
            pref.putInteger("gameLeaved",++playerLeave);
        }else {
            if (point>0) {
                int playerWin=pref.getInteger("gameWin",0);
                pref.putInteger("gameWin",++playerWin);
            }else{
                int playerLost=pref.getInteger("gameLost",0);
                pref.putInteger("gameLost",++playerLost);
            }
        }
        int totalPoint = pref.getInteger("totalPoints", 500);
        totalPoint += point;
        // For example, a total of 520 with -30 points gives 490, which is stored as 500.
        if (totalPoint < 500) totalPoint = 500;
        pref.putInteger("totalPoints", totalPoint);
        pref.flush();
    }

    /**
     * Both overloads create a DialogWindow; this form uses the actor's stage, which is null when
     * the actor is not on one.
     */
    public static void showDialogMsg(Actor actor, String msg,int duration){
        new DialogWindow(actor.getStage(),msg,duration);

    }
    public static void showDialogMsg(Stage stage, String msg,int duration){
        new DialogWindow(stage,msg,duration);
    }

    /**
     * Stamps the row with the current time on a 12-hour clock with no AM/PM marker, for example
     * "03:07:45".
     */
    public static Table getChatItem(final String playerName,final String msg,int width){
        Date dt=new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss");
        return getChatItem(formatter.format(dt), playerName,  msg, width);
    }
    /**
     * A row wider than 400 puts time, name and message on one label. A narrower row puts "time -
     * name ;" on the first line and the wrapped message beneath it. Both use the size-14 skin and
     * the chat background.
     */
    public static Table getChatItem(String time,String playerName,String msg,int width){
        Skin skin = byControlsHelper.getSkin(14);
        Table chatItem = new Table(skin);
        Label lblName =new Label(time+" - " +playerName +" ;",skin);
        if (width>400) {
            // Wide layout: header and message on a single line
            lblName.setText(time+" - " + playerName +" : "+ msg);
            chatItem.add(lblName).width(width).padBottom(3);
        }else{
            chatItem.add(lblName).width(width);
            chatItem.row();
            Label lbl = new Label(msg, skin);
            lbl.setWrap(true);
            chatItem.add(lbl).width(width).padBottom(3);
        }
        setTableBackGround(chatItem, "images/chatitem_BG.png");

        return chatItem;
    }
    /**
     * Builds a single wrapped line with no time or name, on the same background.
     */
    public static Table getChatItem(final String title, int width){
        Skin skin = byControlsHelper.getSkin(14);
        Table chatItem = new Table(skin);
        Label lbl = new Label(title, skin);
        lbl.setWrap(true);
        chatItem.add(lbl).width(width).padBottom(3);
        setTableBackGround(chatItem, "images/chatitem_BG.png");
        return chatItem;
    }


}
