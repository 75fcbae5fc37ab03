// Stand-in for the UC game SDK's log level.
package cn.uc.gamesdk;

/** The stand-in writes no log, so the level changes nothing. */
public enum UCLogLevel {
	DEBUG
}
