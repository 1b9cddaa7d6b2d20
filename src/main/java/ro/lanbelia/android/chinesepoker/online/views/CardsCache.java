/*
 * Keeps decoded card bitmaps by name in one static map shared by all callers.
 */
package ro.lanbelia.android.chinesepoker.online.views;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class CardsCache {

	private static Map<String, Bitmap> cards = new HashMap<String, Bitmap>();
	
	/**
	 * Recycles every cached bitmap before emptying the map, so any bitmap taken from the cache
	 * earlier can no longer be drawn.
	 */
	public static void clear() {
		while (cards.size() > 0) {
			for(Bitmap bitmap : cards.values()) {
				bitmap.recycle();
			}
			cards.clear();
		}
	}
	
	public static void addCard(String name, Bitmap bitmap) {
		cards.put(name, bitmap);
	}
	
	public static Bitmap getCard(String name) {
		return cards.get(name);
	}
	
}
