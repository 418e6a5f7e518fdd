package com.by.games.camera;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.by.games.byCardGames;

/**
 * Shows the world from (0,0) to (virtualWidth, virtualHeight). The virtual size has the window's
 * aspect ratio and holds byCardGames.WIDTH x HEIGHT: a 1280x720 window gives 940x528.75, a 800x600
 * window gives 940x705.
 */
public class OrthoCamera extends OrthographicCamera {
    float virtualWidth = byCardGames.WIDTH;
    float virtualHeight = byCardGames.HEIGHT;

    public OrthoCamera() {
        setToOrtho(false, virtualWidth, virtualHeight);
    }

    /**
     * Recomputes the virtual size from the window size and centres the camera on it. A window of
     * zero size (minimised) keeps the last size.
     */
    public void resize() {
        float width = Gdx.graphics.getWidth();
        float height = Gdx.graphics.getHeight();
        if (width <= 0 || height <= 0) return;
        if (width / height > (float) byCardGames.WIDTH / byCardGames.HEIGHT) {
            virtualHeight = byCardGames.HEIGHT;
            virtualWidth = byCardGames.HEIGHT * width / height;
        } else {
            virtualWidth = byCardGames.WIDTH;
            virtualHeight = byCardGames.WIDTH * height / width;
        }
        setToOrtho(false, virtualWidth, virtualHeight);
    }

    public float getVirtualWidth() {
        return virtualWidth;
    }

    public float getVirtualHeight() {
        return virtualHeight;
    }

    /**
     * World coordinates of a screen point (origin top left, as input events give it).
     */
    public Vector2 unprojectCoordinates(int x, int y) {
        Vector3 v = unproject(new Vector3(x, y, 0));
        return new Vector2(v.x, v.y);
    }
}
