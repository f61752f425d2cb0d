/*
 * Service that maps a uri string to a directory path or a File.
 */
package com.lormetec.apt.service.storage;

import com.lormetec.apt.service.Service;

import java.io.File;

/**
 * 根据特殊uri 获取文件目录
 */
public interface StorageService extends Service {
    String getPath(String uri);

    File getFile(String uri);
}
