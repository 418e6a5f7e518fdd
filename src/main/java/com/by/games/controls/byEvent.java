/*
 * One callback that hands the listener the object raising the event.
 */
package com.by.games.controls;

public interface byEvent {
    void callback(Object sender);
}
