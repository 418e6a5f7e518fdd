package com.by.games.controls;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.by.games.byCardGames;

/**
 * An ImageButton whose images come from byCardGames.assets. Like any Button it toggles its checked
 * state on each click; a missing down or checked image falls back to the up image. The image fills
 * the button, so setSize scales it.
 */
public class byImageButton extends ImageButton {
    public byImageButton(String up) {
        this(up, null, null);
    }

    public byImageButton(String up, String down) {
        this(up, down, null);
    }

    public byImageButton(String up, String down, String checked) {
        super(getDrawable(up), getDrawable(down), getDrawable(checked));
        getImageCell().grow();
    }

    static Drawable getDrawable(String path) {
        if (path == null) return null;
        return new TextureRegionDrawable(byCardGames.assets.get(path, Texture.class));
    }
}
