package com.by.games.controls;

/**
 * state 100 means the item was purchased.
 */
public interface byPurchaseEvent {
    void callback(String purchaseTitle, int state);
}
