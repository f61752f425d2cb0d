/*
 * Builds the effect processor for a number: 1 gives a HeadMixEffect, any other value null.
 */
package com.xp.lormetec.camera.effect;

public class EffectFactory {
	
	public static EffectProcessor create(final int effectEnum) {
		switch (effectEnum) {
		case 1:
			return new HeadMixEffect();
		default:
			break;
		}
		return null;
	}

}
