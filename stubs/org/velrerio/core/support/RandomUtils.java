// Stand-in for the framework's random helper (org.velrerio.core is not in this repository).
package org.velrerio.core.support;

import java.util.concurrent.ThreadLocalRandom;

public final class RandomUtils {
	/** [0, n) */
	public static int nextInt(int n) {
		return ThreadLocalRandom.current().nextInt(n);
	}
}
