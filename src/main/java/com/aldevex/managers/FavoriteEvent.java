/*
 * An immutable outcome that FavoritesManagerTest receives as the Object in favoritesModified. It
 * holds the property's mlsId, its id and a success flag.
 */
package com.aldevex.managers;

/**
 * Tells FavoritesListeners which property a finished request changed.
 */
public class FavoriteEvent {
	private final int mlsId;
	private final String propertyId;
	private final boolean success;

	public FavoriteEvent(int mlsId, String propertyId, boolean success) {
		this.mlsId = mlsId;
		this.propertyId = propertyId;
		this.success = success;
	}

	public int getMlsId() {
		return this.mlsId;
	}

	public String getPropertyId() {
		return this.propertyId;
	}

	public boolean isSuccess() {
		return this.success;
	}

}
