/*
 * Lists the four anchor kinds that CardAnchor positions.
 */
package ro.lanbelia.android.chinesepoker.online.views;

public enum CardAnchorType {
	STACK, FRONT, MIDDLE, BACK
}
