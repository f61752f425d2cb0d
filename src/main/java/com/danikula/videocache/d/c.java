/*
 * Contract for looking up and storing o entries by string key.
 */
package com.danikula.videocache.d;

import com.danikula.videocache.o;

public interface c {
    o a(String key);
    void a(String key, o entry);
}
