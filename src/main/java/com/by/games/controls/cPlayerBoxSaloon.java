/*
 * Row for one player in a lobby list, showing picture and name on a row background, plus a badge
 * for roles above 1. Clicking anywhere on the row opens a UserClickMenu at the click's stage
 * position for this player and hands the menu the message listener.
 */
package com.by.games.controls;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.by.games.byCardGames;
import com.by.games.domino.window.UserClickMenu;
import com.by.games.server.objects.Packet;

public class cPlayerBoxSaloon extends Table {
    Label lblPlayerName;
    cProfilePicture pic;
    long playerID;
    Packet.Player player;
    byEvent sendMsgListener;
    /**
     * player must not be null; its id, photo, name and role are all read here.
     */
    public cPlayerBoxSaloon(final Packet.Player player){
        playerID=player.playerID;
        this.player=player;
        Skin skin= byControlsHelper.getSkin();
         pic =new cProfilePicture("");
        pic.setPlayerLevel(-1);
        pic.setPicUrl(player.playerPhotoUrl);
        lblPlayerName = new Label(player.playerName, skin, "black");
        add(pic).size(35, 35).padLeft(5);
        add(lblPlayerName).padLeft(6);
        setWidth(200);
        align(Align.left);
        setTableBackGround(this, "dominocards/table-row-bg.png");
        // The badge image sits at x 180, near the right end of the 200-wide row.
        if (player.playerRole > 1) {
            byImageButton btnLvl = new byImageButton("images/levelBG.png");
            btnLvl.setX(180);
            btnLvl.setY(12);
            addActor(btnLvl);
        }

        addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // sendMsgListener is read when the row is clicked, so setSendMsgListener may be
                // called after construction. Each click adds a new menu actor to the stage.
                UserClickMenu uc=new UserClickMenu(event.getStageX(), event.getStageY(), cPlayerBoxSaloon.this.player, true, 1);
                uc.setSendMsgListener(sendMsgListener);
                getStage().addActor(uc);
            }
        });
    }
    public void setTableBackGround(Table table, String bgLocation) {
        Texture textureBG = byCardGames.assets.get(bgLocation, Texture.class);
        TextureRegion textureRegion = new TextureRegion(textureBG);
        table.setBackground(new TextureRegionDrawable(textureRegion));
    }
    public long getPlayerID(){
        return playerID;
    }

    public void setSendMsgListener(byEvent sendMsgListener) {
        this.sendMsgListener = sendMsgListener;
    }

}
