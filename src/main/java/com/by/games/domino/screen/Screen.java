/*
 * Defines what every screen supplies: the lifecycle hooks from create through dispose, addActor to
 * place an actor on it, and getClient to expose its network client.
 */
package com.by.games.domino.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.by.games.portclient.kyClient;

public abstract class Screen implements Disposable {

    public abstract void create();

    public abstract void render(SpriteBatch batch);

    public abstract void resize(int width, int height);

    public abstract void pause();

    public abstract void resume();

    public abstract void dispose();

    public abstract void update();

    public abstract void addActor(Actor a);
    
    public abstract kyClient getClient();

}
