/*
 * Callback interface with one method that receives any object.
 */
package com.evveria;

interface ListEvent {
	public void listEvent(Object obj);
}
