/*
 * Streams a response body into a file at the given path and returns that File, or null if any step
 * throws.
 */
package com.xp.lormetec.http.connection.handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class FileDownloadHandler implements ConnectionHandler {

    private String filePath;

    /**
     * 文件下载处理者的构造方法
     * @param filePath 保存下载文件的路径
     */
    public FileDownloadHandler(String filePath) {
        this.filePath = filePath;
    }

    /**
     * 处理下载,返回保存下载回来的文件对象
     */
    @Override
    public Object handle(HttpURLConnection connection, Object... objects) {
        // 初始化IO输入对象
        InputStream inputStream = null;
        OutputStream outputStream = null;
        // 初始化下载文件对象
        File downloadFile =  null;
        try {
            // 初始化下载文件对象，并在文件路径下创建文件对象
            downloadFile = new File(filePath);
            // Returns false without error if the file already exists, and the FileOutputStream
            // below then truncates it. A missing parent directory makes this throw, so handle
            // returns null.
            downloadFile.createNewFile();
            // 初始化文件下载流
            outputStream = new FileOutputStream(downloadFile);
            inputStream  = connection.getInputStream();
            // 获得Http下载服务的反馈流
            // 判断流是否为空，并将遍历Http流
            if (inputStream == null) {
                // A second attempt to get the stream; handle returns null only if both attempts
                // give null.
                inputStream = connection.getInputStream();
                if (inputStream == null) {
                    return null;
                }
            }
            // 判断流是否为空，将下载流数据写入文件
            if (inputStream != null) {
                byte[] buffer = new byte[8192];
                while (true) {
                    // read returns -1 at the end of the stream, and each chunk of up to 8192 bytes
                    // is copied as it is read.
                    int size = inputStream.read(buffer);
                    if (size == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, size);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The file may already exist here, possibly holding partly written data, even though
            // null is returned.
            return null;
        } finally {
            // 关闭数据流
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
            }
        }
        // 返回下载到本地的文件对象
        return downloadFile;
    }

}
