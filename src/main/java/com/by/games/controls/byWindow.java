/*
 * Base popup: a scene2d Group holding one main table sized by WIDTH and HEIGHT, with the shared
 * skin and string bundle loaded at construction. Callers place it, often centred through
 * setBoundsDef, and hide or show it. isWindowOnScreen mirrors visibility, and touchDown closes the
 * window on a tap outside its rectangle.
 */
package com.by.games.controls;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.by.games.byCardGames;
import com.by.games.domino.window.NewPlayerBox;

public class byWindow extends Group {
    /**
     * Read by setBoundsDef, touchDown and createCloseButton. The main table takes these sizes only
     * at construction, so changing them later needs setBoundsDef to resize the table.
     */
    public int WIDTH = 400;
    public int HEIGHT = 250;

    public float posX = 0;
    public float posY = 0;
    public Table tblMain;
    public boolean isWindowOnScreen=true;
    public Skin skin;
    public I18NBundle strings;
    public byEvent dialogOpened;
    public byEvent dialogClosed;


    public byWindow(){
        skin= byControlsHelper.getSkin();
        strings=bySharedClass.getBundle();
        tblMain = new Table(skin);
        tblMain.setSize(WIDTH, HEIGHT);
        addActor(tblMain);
    }

    public void setBounds(float x, float y) {
        posX = x;
        posY = y;
        setBounds(x,y,WIDTH,HEIGHT);
    }
    /**
     * Centres the window on the screen. With a 1280 by 720 screen and the default size, posX = 640
     * - 200 = 440 and posY = 360 - 125 = 235.
     */
    public void setBoundsDef(){
        posX=byCardGames.ACTUALWIDTH/2 - WIDTH /2;
        posY=byCardGames.ACTUALHEIGHT/2 - HEIGHT/2;
        tblMain.setSize(WIDTH,HEIGHT);
        setBounds(posX,posY,WIDTH,HEIGHT);
    }
    /**
     * Also recentres the window through setBoundsDef before applying the score background.
     */
    public void setTableBackGround(Table table) {
        setBoundsDef();
        Texture textureScoreBG = byCardGames.assets.get("dominocards/scoreBG.png", Texture.class);
        TextureRegion textureRegion = new TextureRegion(textureScoreBG);
        table.setBackground(new TextureRegionDrawable(textureRegion));
    }
    public void setTableBackGround(Table table,String bgLocation) {
        Texture textureBG = byCardGames.assets.get(bgLocation, Texture.class);
        TextureRegion textureRegion = new TextureRegion(textureBG);
        table.setBackground(new TextureRegionDrawable(textureRegion));
    }
    /**
     * Coordinates must be in the same space as getX and getY. Any touch outside the window's
     * rectangle closes it, with the edges counting as inside; NewPlayerBox windows never close
     * this way.
     */
    public void touchDown(float screenX, float screenY){
        if (this instanceof NewPlayerBox) return;
        if (!(screenX >= getX() && screenX <= getX() + WIDTH && screenY >= getY() && screenY <= getY() + HEIGHT))
        {
            closeWindow();
        }
    }
    public boolean isWindowOnScreen(){
        return  isWindowOnScreen;
    }
    public void closeWindow(){
        setVisible(false);
        isWindowOnScreen=false;
    }
    public void showWindow(){
        setVisible(true);
        isWindowOnScreen=true;
    }
    public void createCloseButton(){
        byImageButton btnClose =new byImageButton("images/buttons/close-btn2.png");
        btnClose.setSize(32,32);
        // Places the 32-pixel button near the top right corner, 11 pixels from the right edge and
        // 1 pixel from the top.
        btnClose.setPosition(WIDTH - btnClose.getWidth()-11, HEIGHT - btnClose.getHeight()-1);
        addActor(btnClose);

        btnClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeWindow();
            }
        });

    }
    public void setDialogOpenedListener(byEvent listener){
        dialogOpened=listener;
    }
    public void setDialogClosedListener(byEvent listener){
        dialogClosed=listener;
    }

}
