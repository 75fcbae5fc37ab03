// Stand-in for the UC game SDK's error when the float button can't be created.
package cn.uc.gamesdk;

/**
 * Declared by createFloatButton; the stand-in has no button to fail on, so it is never thrown.
 */
public class UCFloatButtonCreateException extends Exception {
}
