/*
 * Marks a type with a route path string; CLASS retention keeps it out of runtime reflection.
 */
package com.lormetec.annonation.apt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Router {
    String value();
}
