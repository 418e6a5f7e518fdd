package com.by.games.controls;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.by.games.byCardGames;

/**
 * A busy overlay: the message on a dimmed layer over the whole screen that takes every touch
 * until closeWindow removes it.
 */
public class ProcessingWindow extends byWindow {
    public ProcessingWindow(Stage stage, String msg) {
        WIDTH = (int) byCardGames.ACTUALWIDTH;
        HEIGHT = (int) byCardGames.ACTUALHEIGHT;
        tblMain.add(new Label(msg, skin));
        tblMain.setBackground(skin.newDrawable("white", new Color(0f, 0f, 0f, 0.5f)));
        tblMain.setTouchable(Touchable.enabled);
        setBoundsDef();
        if (stage != null) stage.addActor(this);
    }

    @Override
    public void closeWindow() {
        super.closeWindow();
        remove();
    }
}
