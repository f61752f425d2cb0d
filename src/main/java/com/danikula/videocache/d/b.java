/*
 * Does nothing: lookups always return null and stores are discarded.
 */
package com.danikula.videocache.d;

import com.danikula.videocache.o;

public class b implements c {

    @Override
    public o a(String key) {
        return null;
    }

    @Override
    public void a(String key, o entry) {

    }
}
