/*
 * Seeds one java.util.Random per instance, so equal seeds replay the same nextInt sequence.
 */
package org.velrerio.demo.battlesrv.stageObj;

import java.util.Random;

/** 地图随机数工具：同一种子得到同一序列 */
public class StageRandomUtils {
	private final Random random;

	public StageRandomUtils(int seed) {
		random = new Random(seed);
	}

	/** [0, n) */
	public int nextInt(int n) {
		return random.nextInt(n);
	}
}
