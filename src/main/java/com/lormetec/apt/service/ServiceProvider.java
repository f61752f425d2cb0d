/*
 * Factory of named, initialised services that ServiceManager.register merges by key.
 */
package com.lormetec.apt.service;

import android.content.Context;

import java.util.HashMap;

public interface ServiceProvider {
    HashMap<String, Service> getServices(Context context);
}
