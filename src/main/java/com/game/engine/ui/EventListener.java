/*
 * Callback for view events; ListView passes event id 1 when FIRE hits a child.
 */
package com.game.engine.ui;

public interface EventListener {
    public void  eventCallBack(byte event_id);
}
