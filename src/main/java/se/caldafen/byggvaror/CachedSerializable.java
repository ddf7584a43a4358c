/*
 * Serializable type whose implementations carry a settable cache age, in seconds.
 */
package se.caldafen.byggvaror;

import java.io.Serializable;

public interface CachedSerializable extends Serializable {
	public void setCacheAgeInSeconds(int cacheAgeInSeconds);

	public int getCacheAgeInSeconds();
}
