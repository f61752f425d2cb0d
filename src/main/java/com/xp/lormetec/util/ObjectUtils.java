/*
 * Tests whether an object reference is null, returning true only then.
 */
package com.xp.lormetec.util;

public class ObjectUtils {
	
	public static boolean isNull(Object object) {
		return object == null;
	}

}
