/*
 * Boolean switches that place user center, search, background manager, favorites, publish, QR code
 * and weather in the settings screen or the menu.
 */
package com.alsavo.commons.config;

import java.io.Serializable;

public class DDExtras implements Serializable {
	public boolean uCenterInSetting, uCenterInMenu;
	public boolean searchInSetting, searchInFirstModule;
	public boolean bgManagerInSetting;
	public boolean favoritesInSetting, favoritesInMenu;
	public boolean publishInSetting;
	public boolean qrCodeInSetting;
	public boolean weatherInSetting;

	/**
	 * True when favorites appear in either the menu or settings.
	 */
	public boolean isHashFavorites() {
		return (favoritesInMenu || favoritesInSetting);
	}
}
