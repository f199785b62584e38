/*
 * Holds two public, mutable string settings for the splash delay and the menu animation.
 */
package ir.obtetor.news;

public final class C {
	
	public static String DelaySplash="3";

	public static String MenuAnimationBtn="1";
}
