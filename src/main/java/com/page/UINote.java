/*
 * Declares an empty class with no fields or methods.
 */
package com.page;

public class UINote {
}
