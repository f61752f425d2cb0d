/*
 * Base contract: each provider calls initService with a context before handing a service out.
 */
package com.lormetec.apt.service;

import android.content.Context;

public interface Service {
    void initService(Context context);
}
