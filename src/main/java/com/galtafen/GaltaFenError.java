/*
 * Enumerates the error codes, which can be converted to and from their ordinal.
 */
package com.galtafen;

public enum GaltaFenError {
	API_ERROR_INIT_FAILED,
	API_ERROR_USER_OPT_OUT,
	API_ERROR_INVALID_APP,
	API_ERROR_INVALID_CLIENT,
	API_ERROR_NO_INTERNET_CONNECTION,
	API_ERROR_SERVER,
	API_ERROR_NO_OFFERS,
	API_ERROR_OPEN_OFFER,
	API_ERROR_FRAUD,
	API_ERROR_FAILED_LOADING_CONFIG,
	API_ERROR_FAILED_LOADING_ASSETS,
	API_ERROR_FAILED_LOADING_LOCALISATIONS,
	API_ERROR_INVALID_COUNT_LISTENER;
	/**
	 * Return {@link GaltaFenError} for given ordinal
	 */
	public static GaltaFenError fromOrdinal(int ordinal) {
		// Relies on declaration order; an ordinal outside 0 to 12 throws
		// ArrayIndexOutOfBoundsException.
		return GaltaFenError.values()[ordinal];
	}

	@Override
	public String toString() {

		// Name plus ordinal, e.g. API_ERROR_SERVER gives "API_ERROR_SERVER 5".
		return new StringBuilder().append(this.name()).append(" ").append(this.ordinal()).toString();
	}
}
