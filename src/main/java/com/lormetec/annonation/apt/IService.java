package com.lormetec.annonation.apt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the service a class provides; its provider registers it under value().
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface IService {
    String value();
}
