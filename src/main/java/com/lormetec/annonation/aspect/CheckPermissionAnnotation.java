/*
 * Runtime-retained method annotation; none of its three members has a default, so every use must
 * set permission, request code and prompt resource.
 */
package com.lormetec.annonation.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface CheckPermissionAnnotation {
    //权限
    String permission();
    //申请权限的请求码
    int requestCode();
    //提示语
    int resourceId();
}
