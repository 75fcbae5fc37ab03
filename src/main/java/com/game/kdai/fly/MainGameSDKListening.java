/*
 * Platform SDK hooks: login and pay receive a KeyValue, and showLogo reports whether a logo is
 * shown.
 */
package com.game.kdai.fly;

import com.game.engine.util.KeyValue;

public interface MainGameSDKListening {
    void login(KeyValue kv);

    void pay(KeyValue kv);

    String outGame();

    boolean showLogo();
}
