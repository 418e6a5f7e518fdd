/*
 * Seat cell: an empty seat shows a sit button, and an occupied one shows the player's picture and
 * name. setPlayer switches between the two inner tables. A press on the sit button invokes the
 * listener set through setClickListener, passing this box.
 */
package com.by.games.controls;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.by.games.server.objects.Packet;

public class cPlayerBox extends Table{
    Table tblUser;
    Table tblSit;
    cProfilePicture pic;
    Label lblPlayerName;
    TextButton btnSit;
    byEvent clicked;

    /**
     * stacked puts the name under the picture instead of beside it. When IsPlayercell is true the
     * sit button is never added, so an empty seat shows nothing.
     */
    public cPlayerBox(boolean stacked, boolean IsPlayercell){
        Skin skin=byControlsHelper.getSkin(12);

        tblUser=new Table(skin);
        tblSit=new Table(skin);
        pic=new cProfilePicture("");

        pic.setPlayerLevel(-1);

        lblPlayerName=new Label("",skin);

        tblUser.add(pic).size(35,35);
            if (stacked) {
                tblUser.row();
                tblUser.add(lblPlayerName);
            } else {
                tblUser.add(lblPlayerName).padLeft(6);
            }
        tblUser.setVisible(false);
        addActor(tblUser);


        btnSit= new TextButton(bySharedClass.getBundle().get("saloon.btnSit"), byControlsHelper.getSkin(), "wood");
        if (!IsPlayercell)
            tblSit.add(btnSit).size(70, 35);

        addActor(tblSit);

        btnSit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The listener is checked at click time, so it may be set after construction.
                if (clicked!=null) clicked.callback(cPlayerBox.this);
            }
        });
    }
    public void setClickListener(byEvent event) {
        clicked = event;
    }

    public void setPlayer(Packet.Player player){

        if (player==null){
            tblSit.setVisible(true);
            tblUser.setVisible(false);
        } else{
            tblSit.setVisible(false);
            tblUser.setVisible(true);
            lblPlayerName.setText(player.playerName);
            pic.setPicUrl(player.playerPhotoUrl);
        }
    }
}
