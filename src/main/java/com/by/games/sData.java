/*
 * Player profile and game settings held in static fields and backed by libGDX preferences
 * ("userProfile" and "gameSettings"). Getters load lazily: a value of 0 or an empty string counts
 * as not yet loaded, so a stored value that is also 0 or empty is read again on each call. Setters
 * that take a value write it to preferences and flush immediately.
 */
package com.by.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Locale;

public class sData {
    public static long PlayerID;
    static int UserRole;
    public static String PlayerName="";
    public static int PlayerLevel;
    public static boolean isBot;
    public static int cardItemId;
    public static long Coins;
    public static String language ="";

    public static void setPlayerID(){
        Preferences prefs = Gdx.app.getPreferences("userProfile");
        PlayerID = prefs.getLong("playerID",0);
    }
    public static void setPlayerLevel(){
        Preferences prefs = Gdx.app.getPreferences("userProfile");
        PlayerLevel = prefs.getInteger("playerLevel",1);
        // Clamps stored values below 1, such as 0 or -3, to level 1.
        if(PlayerLevel<1) PlayerLevel=1;
    }


    public static int getUserRole(){
        // Defaults to role 1 when no value is stored.
        if(UserRole == 0){
            Preferences prefs = Gdx.app.getPreferences("userProfile");
            UserRole = prefs.getInteger("userRole",1);
        }

        return UserRole;

    }

    public static boolean getIsInvitesOpen(){

        // Not cached; read fresh on every call and defaulting to true.
        Preferences prefs = Gdx.app.getPreferences("gameSettings");
        return prefs.getBoolean("inviteson",true);

    }

    public static String getPlayerName(){
        if(PlayerName.isEmpty()){
            Preferences prefs = Gdx.app.getPreferences("userProfile");
            PlayerName = prefs.getString("playerName","");
        }

        return PlayerName;
    }

    public static long getPlayerID(){
        if(PlayerID==0) setPlayerID();

        return PlayerID;
    }
    public static int getPlayerLevel(){
        if(PlayerLevel==0) setPlayerLevel();

        return PlayerLevel;
    }

    public static String getLanguage(){
        if(language.isEmpty()){
            Preferences prefs = Gdx.app.getPreferences("gameSettings");
            // Defaults to the device locale's language when none is stored.
            language    = prefs.getString("language", Locale.getDefault().getLanguage());
        }

        return language;
    }

    public static void setCoins(){
        Preferences prefs = Gdx.app.getPreferences("userProfile");
        Coins = prefs.getLong("coins",0);
    }
    public static void setCoins(long coins){
        Preferences prefs = Gdx.app.getPreferences("userProfile");

        Coins = coins;
        prefs.putLong("coins",Coins);

        prefs.flush();
    }
    public static long getCoins()
    {
        // A balance of 0 rereads preferences on every call.
        if(Coins==0)setCoins();
        return Coins;
    }

    public static void addCoins(int newAdd)
    {
        Preferences prefs = Gdx.app.getPreferences("userProfile");

        // Starts from the stored balance, not the cached field, so the result is stored + newAdd
        // (for example, 50 stored + 10 gives 60).
        Coins = prefs.getLong("coins",0);
        Coins+=newAdd;
        prefs.putLong("coins",Coins);
        prefs.flush();
    }

    public static int getCardItemID() {
        if(cardItemId == 0)
        {
            Preferences prefs = Gdx.app.getPreferences("gameSettings");

            cardItemId = prefs.getInteger("tileSetIdInUse", 1);

        }
        // A stored 0 is still reported as card set 1.
        return cardItemId != 0 ? cardItemId : 1;
    }
    public static void setCardItemID(int cardItemId){
        Preferences prefs = Gdx.app.getPreferences("gameSettings");
        prefs.putInteger("tileSetIdInUse",cardItemId);
        prefs.flush();

        sData.cardItemId = cardItemId;
    }

    public static String getCardSetImg(){
        int CardSetIndex = getCardItemID();

        String dCardsSetImg;
        switch (CardSetIndex)
        {

            case 1:  dCardsSetImg = "dCards.png"; break;
            case 2: dCardsSetImg ="dCardsBlack.png"; break;
            case 3: dCardsSetImg ="dCardsMixed.png"; break;
            // Unknown IDs fall back to the default card image, matching set 1.
            default: dCardsSetImg ="dCards.png";
        }


        return dCardsSetImg;
    }

}
