/*
 * Runtime-visible method marker carrying a login type code and a flag asking for phone
 * verification.
 */
package com.lormetec.annonation.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * //needCheckPhone 需要验证手机号
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface CheckLoginAnnotation {
    int loginType();
    boolean needCheckPhone();
}
