/*
 * Callbacks for initialization, errors, popup closing and offers being shown.
 */
package com.galtafen;

public interface GaltaFenEventListener {
	void onInitialized();

	void onError(GaltaFenError error);

	void onClosePopup();

	void onShowOffers();
}
