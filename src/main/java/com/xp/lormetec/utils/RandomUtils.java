package com.xp.lormetec.utils;

import java.util.Random;

public class RandomUtils {
	/**
	 * 生成min与max之间的随机数
	 * 
	 * @param max
	 * @param min
	 */
	public static int randomInRange(int max, int min) {
		Random random = new Random();
		// max must not be less than min. Example: with max 10 and min 5, 0..5 + 5 gives 5..10.
		return random.nextInt(max - min + 1) + min;
	}
}
