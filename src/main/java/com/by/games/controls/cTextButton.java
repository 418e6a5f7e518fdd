/*
 * Wraps a scene2d TextButton in a group whose size it follows, and can turn it into an
 * icon-plus-label button. setImage moves the button text into a separate Label beside an image,
 * and setPositions lays both out from the button height whenever bounds change. The stored
 * callback runs only when click() is called, because no input listener is attached here.
 */
package com.by.games.controls;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.by.games.byCardGames;

public class cTextButton extends Group implements byControl{
    TextButton textBtn;
    /**
     * There is one callback slot, so addClickListener replaces any earlier one.
     */
    byEvent clicked;
    Image img;
    Label lbl;

    public cTextButton(String text) {
        textBtn = new TextButton(text, byControlsHelper.getSkin());
        addActor(textBtn);
    }

    public cTextButton(String text, String stylename) {
        textBtn = new TextButton(text, byControlsHelper.getSkin(), stylename);
        addActor(textBtn);
    }

    public cTextButton(String text, Skin skin){
        textBtn = new TextButton(text, skin);
        addActor(textBtn);
    }

    public void addClickListener(byEvent event) {
        clicked = event;
    }

    public void click() {
        if (clicked != null)
            clicked.callback(this);

    }

    public Vector2 getPosition() {
        return new Vector2(getX(), getY());
    }

    /**
     * Keeps the inner button's size matched to the group but, unlike setBounds, does not re-lay
     * the image and label.
     */
    public void setSize(float x, float y) {
        super.setSize(x, y);
        textBtn.setSize(x, y);

    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);
        // Only the size goes to the inner button; it sits at the group's origin, so the group's
        // position carries it.
        textBtn.setSize(width, height);
        setPositions();
    }

    public void setImage(String assetPath) {
        img = new Image(byCardGames.assets.get(assetPath, Texture.class));
        lbl = new Label(textBtn.getText(), byControlsHelper.getSkin());
        // Clears the button's own text so the text is not drawn twice next to the new label.
        textBtn.setText("");
        textBtn.addActor(lbl);
        textBtn.addActor(img);
        setPositions();
    }

    /**
     * Does nothing before setImage; img and lbl are set together there, so checking img covers
     * both.
     */
    void setPositions() {
        if (img == null)
            return;

        // The image sits 10px from the left, centred vertically, and the label starts 8px past its
        // right edge. A 60-high button with a 32x32 image puts the image at (10, 14) and the label
        // at x = 50.
        img.setPosition(10, textBtn.getHeight() / 2 - img.getHeight() / 2);
        lbl.setPosition((img.getWidth() + 10) + 8, (textBtn.getHeight() / 2 - lbl.getPrefHeight() / 2));
    }

    public void setImageSize(float x, float y) {
        // Applies the same layout with the new image size; calls made before setImage are ignored.
        if (img != null) {
            img.setSize(x, y);
            img.setPosition(10, textBtn.getHeight() / 2 - y / 2);
            lbl.setPosition((x + 10) + 8, (textBtn.getHeight() / 2 - lbl.getPrefHeight() / 2));
        }
    }
}
