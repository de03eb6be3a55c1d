package com.galtafen.model;

/**
 * The server's conversionType is the ordinal, so the order of the constants matters.
 */
public enum GaltaFenAdType {
	APP_INSTALL,
	FREE_TRIAL,
	MOBILE_CONTENT,
	PURCHASE,
	REGISTRATION,
	VIDEO,
	AUTO_SELECT;

	public static GaltaFenAdType fromOrdinal(int ordinal) {
		return GaltaFenAdType.values()[ordinal];
	}
}
