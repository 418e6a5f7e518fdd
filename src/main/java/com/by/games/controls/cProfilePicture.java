/*
 * Shows a profile picture with a small level badge over its lower-left corner. A placeholder image
 * shows until a downloaded picture replaces it. Both constructors go through createBox, which
 * calls setFacebookID only for a non-empty id. setFacebookID builds the URL either from a picture
 * type or from a numeric size, then hands the image to fImageDownload. setBounds resizes only the
 * picture, so the badge keeps its own size.
 */
package com.by.games.controls;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.by.games.byCardGames;
import com.by.games.facade.fImageDownload;

public class cProfilePicture extends Group {
    Image imgPicture;
    Image imgLevel;
    Label lblLevel;
    Group grpLevel;
    public cProfilePicture(String facebookId) {
        createBox(facebookId, "square", 0);
    }

    public cProfilePicture(String facebookId, int fblSize) {
        createBox(facebookId, "", fblSize);
    }

    void createBox(String facebookId, String fblType, int fblSize) {
        // The placeholder stays until a download fills imgPicture; setPicUrl with an empty string
        // puts it back.
        imgPicture = new Image(byCardGames.assets.get( "dominocards/blank-profile.png", Texture.class));

        // The id must be non-null, and an empty id skips the download.
        if (!facebookId.isEmpty())
            setFacebookID(facebookId, fblType, fblSize);

        addActor(imgPicture);

        grpLevel = new Group();
        imgLevel = new Image( byCardGames.assets.get("images/levelBG.png",Texture.class));
        lblLevel = new Label("", byControlsHelper.getSkin(16), "black");
        // The -5 offset on both axes puts the badge slightly outside the picture's bottom-left
        // corner.
        grpLevel.setPosition(-5, -5);
        grpLevel.addActor(imgLevel);
        grpLevel.addActor(lblLevel);
        addActor(grpLevel);
    }


    public void setFacebookID(String FB_ID) {
        setFacebookID(FB_ID, "square", 0);
    }

    public void setFacebookID(String FB_ID, String fblType, int fblSize) {
        String picUrl;
        // An empty type selects the size-based URL. The one-argument constructor passes "square"
        // with size 0, and the two-argument one passes "" with the given size.
        if (fblType.isEmpty())
            picUrl = bySharedClass.getFBProfilePhotoUrl(FB_ID, fblSize);
        else
            picUrl = bySharedClass.getFBProfilePhotoUrl(FB_ID, fblType);

        new fImageDownload().LoadImgData(imgPicture, picUrl);
    }

    public void setPicUrl(String picUrl) {
        if (picUrl.isEmpty()) {
            imgPicture.setDrawable(new SpriteDrawable(new Sprite(byCardGames.assets.get( "dominocards/blank-profile.png", Texture.class))));
        } else {
            new fImageDownload().LoadImgData(imgPicture, picUrl);
        }
    }

    public void setPlayerLevel(int level) {
        // Only -1 changes visibility, and only to hidden, so any other level leaves the badge as
        // it was. The label is still set, to "-1" in that case.
        if (level == -1){
            grpLevel.setVisible(false);
        }
        lblLevel.setText("" + level);
        // Centres the label across the badge with its bottom at the badge's mid-height; a 40-wide
        // badge and a 10-wide label give x = 20 - 5 = 15.
        lblLevel.setPosition(imgLevel.getPrefWidth()/2 - lblLevel.getPrefWidth()/2,imgLevel.getPrefHeight()/2 );
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);
        imgPicture.setBounds(0, 0, width, height);
    }

    public Group getPlayerLevelBox() {
        return grpLevel;
    }


}
