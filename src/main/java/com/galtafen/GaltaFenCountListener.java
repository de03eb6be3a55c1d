/*
 * Callbacks that report offer and popup counts, or an error.
 */
package com.galtafen;

public interface GaltaFenCountListener {
	void onOffersCount(int count);

	void onPopupCount(int count);

	void onError(GaltaFenError error);
}
