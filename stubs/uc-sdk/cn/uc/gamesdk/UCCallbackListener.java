// Stand-in for the UC game SDK's result callback.
package cn.uc.gamesdk;

/**
 * Receives the answer of an SDK call: code 0 is success, data depends on the call.
 */
public interface UCCallbackListener<T> {
	void callback(int code, T data);
}
