/*
 * Player events are these string constants, passed as the event argument of playerUpdate together
 * with event-specific data.
 */
package javax.microedition.media;

/**
 * 接收Player事件（MIDP），事件名即Player发送的字符串。
 */
public interface PlayerListener {
	String STARTED = "started";
	String END_OF_MEDIA = "endOfMedia";
	String ERROR = "error";
	String DURATION_UPDATED = "durationUpdated";
	String VOLUME_CHANGED = "volumeChanged";

	void playerUpdate(Player player, String event, Object eventData);
}
