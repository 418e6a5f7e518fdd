package com.by.games.controls;

import com.badlogic.gdx.assets.AssetManager;

/**
 * Loads each asset on its first request and keeps it until dispose. The libGDX AssetManager is
 * created on that first request, so constructing this touches no Gdx.* (byCardGames builds one in
 * a static initializer).
 */
public class byAssetManager {
    AssetManager manager;

    public byAssetManager() {

    }

    public synchronized <T> T get(String path, Class<T> type) {
        if (manager == null)
            manager = new AssetManager();
        if (!manager.isLoaded(path, type)) {
            manager.load(path, type);
            manager.finishLoadingAsset(path);
        }
        return manager.get(path, type);
    }

    /**
     * Disposes every asset loaded so far.
     */
    public synchronized void dispose() {
        if (manager != null) {
            manager.dispose();
            manager = null;
        }
    }
}
