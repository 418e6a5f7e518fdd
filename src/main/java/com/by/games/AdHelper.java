/*
 * Picks which banner to show on the Lobby screen or on other screens and puts it up, reporting
 * impressions and clicks to the game web service. A pipe-separated network list from byCardGames
 * is rotated: the network shown last time is remembered per screen in the "gameSettings"
 * preferences, and the next entry is chosen. If the static adNetworks XML holds a matching custom
 * banner, it is added to the stage as a clickable image. Otherwise the platform adsController
 * shows its own banner.
 */
package com.by.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.XmlReader;
import com.by.games.facade.fParams;
import com.by.games.facade.fWebService;

import java.util.Locale;
import java.util.regex.Pattern;

public class AdHelper {
    /**
     * Custom ad definitions; each AdNetwork child supplies AdNetworkCode, AdType, MediaPath and
     * ClickTo. When null, only platform banners are shown.
     */
    public static XmlReader.Element adNetworks;

    public void showBanner(final String bannerScreen, Stage stage) {
        // Pattern.quote is needed because split takes a regex, and a bare "|" would split between
        // every character.
        String[] adNetworksArr = (bannerScreen.equals("Lobby") ? byCardGames.lobbyBannerAdNetworks : byCardGames.mainBannerAdNetworks).split(Pattern.quote("|"));
        Preferences prefs = Gdx.app.getPreferences("gameSettings");
        int currentIndex = 0;
        // Rotation example: with "ADMOB|X|Y" and X viewed last, index 2 (Y) is chosen, and after Y
        // the index wraps to 0. With a single network nothing is read or saved.
        if (adNetworksArr.length > 1) {
            //get last viewed banner
            String adNetworkCode = prefs.getString("LastViewed" + bannerScreen + "Banner", "");
            if (adNetworkCode != "") {
                for (int i = 0; i < adNetworksArr.length; i++) {
                    if (adNetworksArr[i].equals(adNetworkCode)) {
                        currentIndex = i + 1;
                        if (currentIndex >= adNetworksArr.length) currentIndex = 0;
                        break;
                    }
                }
            }
        }


        final String bannerType = adNetworksArr.length > currentIndex ? adNetworksArr[currentIndex] : "ADMOB";


        if (adNetworksArr.length > 1) {
            //save last viewed banner
            prefs.putString("LastViewed" + bannerScreen + "Banner", bannerType);
            prefs.flush();
        }


        Gdx.app.log("BannerType", bannerType);
        boolean showedCustom = false;


        if (adNetworks != null)
            for (final XmlReader.Element networkEl : adNetworks.getChildrenByNameRecursively("AdNetwork")) {
                if (networkEl.get("AdNetworkCode").equals(bannerType) && networkEl.get("AdType").equals("banner")) {
                    final Image img = new Image(byCardGames.assets.get(networkEl.get("MediaPath"), Texture.class));
                    // Lobby banners sit at the left edge. Other screens right-align a 540-wide
                    // banner, so a width of 940 gives x = 400.
                    img.setPosition(bannerScreen.equals("Lobby") ? 0 : byCardGames.ACTUALWIDTH - 540, 0);
                    img.addListener(new ClickListener() {
                        public void clicked(InputEvent event, float x, float y) {
                            Gdx.net.openURI(networkEl.get("ClickTo"));
                            // Action type 2 records a click. The code is read from the element,
                            // which equals bannerType here.
                            saveAdAction(bannerScreen + "Banner", networkEl.get("AdNetworkCode"), 2);
                        }
                    });

                    stage.addActor(img);

                    // Action type 1 records an impression, logged once when the image is added.
                    saveAdAction(bannerScreen + "Banner", bannerType, 1);

                    showedCustom = true;
                    break;
                }
            }


        if (!showedCustom)
            byCardGames.adsController.showBannerAd(bannerScreen.equals("Lobby") ? 2 : 1);
    }


    /**
     * Reports one ad action together with the player ID, the device locale's country and language,
     * and the application type name.
     */
    void saveAdAction(String AdLocation, String AdNetworkCode, int ActionType) {
        fParams params = new fParams();
        params.add("AdLocation", AdLocation);
        params.add("AdNetworkCode", AdNetworkCode);
        params.add("ActionType", ActionType);
        params.add("PlayerID", sData.getPlayerID());

        params.add("Country", Locale.getDefault().getCountry());
        params.add("Language", Locale.getDefault().getLanguage());
        params.add("AppTypeName", Gdx.app.getType().name());


        new fWebService().execWebService("SaveAdAction", params, true);
    }
}
