/*
 * Callbacks a network consumer implements; Connection reports HTTP request errors through
 * handleError.
 */
package com.game.engine.network;

import com.game.engine.io.DataReader;

public interface ConnectionListener {
	
	public void startNetWork();
	
	public void receiveResponse(DataReader response);
	
	public void handleError(String error);

}
