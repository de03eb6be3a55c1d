/* Stand-in for an outside ad SDK: only the members the app calls; each call is logged with its arguments. */
package com.radiumone.engage.publisher;

public interface R1EngageNotifier {
	void didLoaded(int rewardSize);

	void didReceiveNewReward(int offerNumber);

	void didClosed();
}
