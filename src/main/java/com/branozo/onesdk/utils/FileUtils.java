/*
 * Copies a regular file to a path that must not already exist, reporting the outcome as an int
 * code. It also deletes a single file, treating a file that is already absent as deleted.
 */
package com.branozo.onesdk.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {

    /**
     * copyFile - 拷贝文件
     * oldPath : 源文件
     * newPath : 目标文件
     * return : int 1成功0失败-1原文件不存在-2原文件类型不是文件-3原文件不能读-4目标文件存在
     * */
    public static int copyFile(String oldPath, String newPath) {
        // Any exception, from the checks or from opening, reading or writing either stream, is
        // caught below and becomes 0.
        try {
            File oldFile = new File(oldPath);
            File newFile = new File(newPath);
            if (!oldFile.exists()) {
                Log.d("FileUtils", "copyFile:  oldFile not exist.");
                return -1;
            } else if (!oldFile.isFile()) {
                Log.d("FileUtils", "copyFile:  oldFile not file.");
                return -2;
            } else if (!oldFile.canRead()) {
                Log.d("FileUtils", "copyFile:  oldFile cannot read.");
                return -3;
            }
            // Opening a FileOutputStream truncates an existing file, so this check is what keeps
            // copyFile from overwriting a target.
            if(newFile.exists()) {
                Log.d("FileUtils", "copyFile:  oldFile not exist.");
                return -4;
            }

            // Both streams are closed on every path, failures included.
            try (FileInputStream fileInputStream = new FileInputStream(oldPath);    //读入原文件
                 FileOutputStream fileOutputStream = new FileOutputStream(newPath)) {
                // Copies up to 1024 bytes per read, and write uses byteRead so that a shorter
                // final chunk adds no stale bytes. For example, a 2500-byte file can be read as
                // 1024, 1024 and 452 bytes, after which -1 ends the loop.
                byte[] buffer = new byte[1024];
                int byteRead;
                while (-1 != (byteRead = fileInputStream.read(buffer))) {
                    fileOutputStream.write(buffer, 0, byteRead);
                }

                fileOutputStream.flush();
            }
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * deleteFile 删除指定文件
     *
     * @param path 绝对路径
     * @return true ：删除成功，或者文件本来就不存在
                false：删除失败
     */
    public static boolean deleteFile(String path) {
        File filePath = new File(path);
        if (!filePath.exists()) {
            return true;
        }
        // A directory or other non-regular path is refused rather than removed, so deleteFile
        // never deletes a directory.
        if (!filePath.isFile()) {
            return false;
        }
        return filePath.delete();
    }

}
