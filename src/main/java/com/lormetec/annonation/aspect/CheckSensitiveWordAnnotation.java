/*
 * Runtime-retained method marker with no members, so only whether it is present can be checked.
 */
package com.lormetec.annonation.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface CheckSensitiveWordAnnotation {
}
