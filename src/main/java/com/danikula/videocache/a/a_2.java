/*
 * Wraps an f instance, built in initService, to turn source URLs into files and paths; until it
 * exists, getFile returns null and getPath returns the URL unchanged.
 */
package com.danikula.videocache.a;

import android.content.Context;

import com.danikula.videocache.f;
import com.lormetec.annonation.apt.IService;
import com.lormetec.apt.service.storage.StorageService;
import com.xp.lormetec.util.StringUtils;

import java.io.File;

@IService("video_cache_service")
public class a_2 implements StorageService {

    private f a;

    private f a(Context context) {
        // 1024L * 1024 * 1024 evaluates to 1073741824 as a long before it is passed to a().
        return new f.a_2(context).a(1024L * 1024 * 1024).a();
    }

    @Override
    public File getFile(String sourceUrl) {
        return a != null && !StringUtils.isEmpty(sourceUrl) ? a.c(sourceUrl) : null;
    }

    @Override
    public String getPath(String sourceUrl) {
        return a != null && !StringUtils.isEmpty(sourceUrl) ? a.a(sourceUrl) : sourceUrl;
    }

    @Override
    public void initService(Context context) {
        try {
            // On any exception the field stays null, so getFile and getPath keep returning null
            // and the unchanged URL.
            a = a(context);
        } catch (Exception e) {
            //NO-OP
        }
    }
}
