/*
 * Zips a file or a whole directory tree into an archive at the given path. zipFiles opens the
 * streams and calls addToZip, which recurses through addDirToZip and addFileToZip, passing the
 * path so far as a prefix. Entry names drop the top directory's name: root/a.txt is stored as
 * a.txt and root/sub/b.txt as sub/b.txt, while a single file keeps its own name.
 */
package com.xp.lormetec.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 将文件或目录打包成ZIP压缩包
 */
public class ZipUtils {


    /**
     * 将文件打包
     *
     * @param unZipFiles：   需要压缩的文件(可以是文件，也可以是目录)
     * @param pathAndName： 压缩包路径和名称
     */
    public static void zipFiles(File unZipFiles, File pathAndName) throws Exception {

        CheckedOutputStream csum;
        ZipOutputStream zos;
        csum = new CheckedOutputStream(new FileOutputStream(pathAndName), new CRC32());

        zos = new ZipOutputStream(csum);
        try {
            addToZip(unZipFiles, zos, "");

            // 输出流需要关闭,否则 不生成压缩包
            zos.flush();
        } finally {
            // Closes zos before the underlying stream; the nested finally closes csum even if
            // closing zos throws.
            try {
                zos.close();
            } finally {
                csum.close();
            }
        }
    }


    //通过文件名 打压缩包
    public static void zipFiles(File unZipFiles, String pathAndName) throws Exception {
        zipFiles(unZipFiles, new File(pathAndName));
    }

    private static void addToZip(File unZipFile, ZipOutputStream zos, String strPre) throws Exception {
        if (unZipFile.isDirectory()) {
            addDirToZip(unZipFile, zos, strPre);
        } else {
            addFileToZip(unZipFile, zos, strPre);
        }
    }

    //通过文件名 打压缩包
    public static void zipFiles(String unZipFiles, String pathAndName) throws Exception {
        zipFiles(new File(unZipFiles), pathAndName);
    }

    /**
     * 空目录也写入一个目录条目
     */
    private static void addDirToZip(File unZipFile, ZipOutputStream zos, String strPre) throws Exception {
        File[] files = unZipFile.listFiles();
        // An empty directory gets its own entry ending in "/". An empty top directory root becomes
        // "root/", and an empty root/sub/e becomes "sub/e/", because the prefix loses its first
        // segment.
        if (files.length < 1) {
            ZipEntry entry = new ZipEntry((strPre.isEmpty() ? "" : strPre.substring(strPre.indexOf("/") + 1))
                    + unZipFile.getName() + "/");
            zos.putNextEntry(entry);
            zos.closeEntry();
        }
        for (File file : files) {
            addToZip(file, zos, strPre + unZipFile.getName() + "/");
        }
    }

    private static void addFileToZip(File unZipFile, ZipOutputStream zos, String strPre) throws Exception {

        String originPath = strPre + unZipFile.getName();
        String pathSplit[] = originPath.split("/");

        StringBuffer targetPath = new StringBuffer();
        if (pathSplit.length > 1) {
            for (int s = 1; s < pathSplit.length; s++) {
                targetPath.append("/" + pathSplit[s]);
            }
        } else {
            targetPath.append("/" + pathSplit[0]);
        }

        // Drops the first path segment unless it is the only one; substring(1) then removes the
        // leading slash.
        ZipEntry entry = new ZipEntry(targetPath.toString().substring(1));
        System.out.println("******" + originPath);
        zos.putNextEntry(entry);
        BufferedInputStream bis = new BufferedInputStream(
                new FileInputStream(unZipFile));
        try {
            int count;
            byte data[] = new byte[1024];
            // Copies the file in chunks of up to 1024 bytes until read returns -1.
            while ((count = bis.read(data, 0, 1024)) != -1) {
                zos.write(data, 0, count);
            }
        } finally {
            bis.close();
        }
        zos.closeEntry();
    }

}
