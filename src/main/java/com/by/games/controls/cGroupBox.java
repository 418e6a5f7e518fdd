/*
 * Framed table with a title label centred on its top edge, drawn over a background texture that
 * defaults to "images/propBG.png". setPositions places the label; it runs after setBounds and
 * setFontSize but not after setSize.
 */
package com.by.games.controls;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.by.games.byCardGames;

public class cGroupBox extends Table {
    Label lblHeader;

    public cGroupBox(String title){
        lblHeader = new Label(title,byControlsHelper.getSkin());
        addActor(lblHeader);
        setTableBackGround(this);
    }

    public void setSize(float width, float height) {
        super.setSize(width, height);
    }

    public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);
        setPositions();
    }

    public void setFontSize(int size){
        Skin skin = byControlsHelper.getSkin(size);
        // Takes the "default" label style from the skin built for that font size, then recentres
        // the label for its new width.
        lblHeader.setStyle(skin.get("default",Label.LabelStyle.class));
        setPositions();
    }
    void setPositions(){
        // The label's middle sits on the top edge: with a height of 200 and a 20-pixel label, y =
        // 190, so half the label extends above the box.
        lblHeader.setPosition(getWidth() / 2 - lblHeader.getPrefWidth()/2, getHeight() - lblHeader.getHeight() / 2);

    }
    public void setTableBackGround(Table table) {
        setTableBackGround(table,"images/propBG.png");
    }
    public void setTableBackGround(String bgLocation) {
        setTableBackGround(this,bgLocation);
    }
    public void setTableBackGround(Table table,String bgLocation) {
        Texture textureBG = byCardGames.assets.get(bgLocation, Texture.class);
        TextureRegion textureRegion = new TextureRegion(textureBG);
        table.setBackground(new TextureRegionDrawable(textureRegion));
    }
    
}
