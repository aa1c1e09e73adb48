/*
 * Integer gesture kinds that MediaController keeps in SCROLL_TYPE and reports when a touch ends.
 */
package com.dorrono.android.lib.player;

public class ScrollType {
	
	public static final int GESTURE_TYPE_NONE = 0;
	
	public static final int GESTURE_TYPE_BRIGHTNESS = 1;
	
	public static final int GESTURE_TYPE_VOLUME = 2;
	
	public static final int GESTURE_TYPE_SLIDE = 3;


}
