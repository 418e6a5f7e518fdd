/*
 * A control contract: report a position, and take a click.
 */
package com.by.games.controls;

import com.badlogic.gdx.math.Vector2;

public interface byControl {
    Vector2 getPosition();
    void click();
}
