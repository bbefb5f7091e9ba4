/*
 * Completion callbacks for a favorites change. FavoritesManagerTest shows that failedWithError
 * also reports a change rejected at once.
 */
package com.aldevex.managers;

public interface FavoritesListener {
	void favoritesModified(Object result);

	void failedWithError(Exception error);
}
