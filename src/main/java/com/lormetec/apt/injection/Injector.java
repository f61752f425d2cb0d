/*
 * Per-class helper that ServiceManager finds by reflection and runs against a target.
 */
package com.lormetec.apt.injection;

public interface Injector<T> {
    void inject(T target);
}
