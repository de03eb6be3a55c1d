/*
 * Turns each SDK callback into a short string, kept in arrival order so tests can wait on them and
 * compare them. Count callbacks include their number, so onOffersCount(3) adds "offers 3", and
 * errors add their enum name.
 */
package com.galtafen;

import java.util.ArrayList;
import java.util.List;

/** Records what the SDK tells its event and count listeners, one line each. */
public class Recorder implements GaltaFenEventListener, GaltaFenCountListener {
	public final List<String> events = new ArrayList<String>();

	@Override
	public void onInitialized() {
		events.add("initialized");
	}

	@Override
	public void onError(GaltaFenError error) {
		events.add("error " + error.name());
	}

	@Override
	public void onClosePopup() {
		events.add("closed");
	}

	@Override
	public void onShowOffers() {
		events.add("shown");
	}

	@Override
	public void onOffersCount(int count) {
		events.add("offers " + count);
	}

	@Override
	public void onPopupCount(int count) {
		events.add("popups " + count);
	}
}
