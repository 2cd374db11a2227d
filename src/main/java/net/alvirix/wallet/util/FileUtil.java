/*
 * Static helpers for file-system work: recursive deletion with or without removing directories,
 * retried deletion of a single file, existence and length checks, directory creation, and copying
 * strings, files or streams to disk. Methods report failure through a boolean or a null result
 * instead of throwing, and most of them print the caught exception. The path-based overloads
 * reject empty paths through ActivityLib.isEmpty and then delegate to the File-based ones.
 */
package net.alvirix.wallet.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.alvirix.wallet.multiimageselector.utils.SystemUtil;

/**
 * 文件相关操作
 */

public class FileUtil {

    /**
     * 删除文件
     */
    public static boolean deleteFile(List<String> filePaths){
        //删除文件
        if (!ActivityLib.isEmpty(filePaths)) {
            // Each path is deleted independently; a failure on one path does not stop the loop,
            // and the method returns true whatever the per-path outcomes.
            for (int i = 0; i < filePaths.size(); i++) {
                deleteFile(filePaths.get(i));
            }
        }

        return true;
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String path) {
        // Stays true unless an exception is thrown; the boolean returned by File.delete is not
        // checked.
        boolean result = true;
        try {
            File file = new File(path);
            if(file.exists()){
                if(file.isFile()){
                    file.delete();
                }else if(file.isDirectory()){
                    // For a directory only its contents are recursed into: regular files are
                    // removed at every depth, but the directories themselves stay in place.
                    File[] files = file.listFiles();
                    if(files!=null&&files.length>0)
                        for (int i = 0; i < files.length; i++) {
                            deleteFile(files[i].getAbsolutePath());
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 删除文件夹
     */
    public static boolean deleteDirectory(String path){
        boolean result = true;
        try {
            File file = new File(path);
            if(file.exists()){
                if(file.isFile()){
                    file.delete();
                }else if(file.isDirectory()){
                    // listFiles returns null when the directory cannot be listed, and that case is
                    // handled like an empty directory.
                    File[] files = file.listFiles();
                    if(files==null||files.length==0){
                        file.delete();
                    }
                    if(files!=null&&files.length>0){
                        for (int i = 0; i < files.length; i++) {
                            deleteDirectory(files[i].getAbsolutePath());
                        }
                    }
                    // Runs after the children have been removed, so the directory is empty when
                    // deleted and the tree goes away bottom-up.
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static boolean doesExisted(String path) {
        // Null or empty paths count as absent.
        if (ActivityLib.isEmpty(path)) {
            return false;
        }

        return doesExisted(new File(path));
    }

    public static boolean doesExisted(File file) {
        if (file == null || !file.exists()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 删除文件，直到删干净为止，最多尝试5次
     */
    public static boolean deleteDependon(String path) {
        return deleteDependon(path, 0);
    }

    public static boolean deleteDependon(String path, int times) {
        if (ActivityLib.isEmpty(path)) {
            return false;
        }
        return deleteDependon(new File(path), times);
    }

    /**
     * 删除文件，直到删干净为止，最多尝试times次（times小于1时为5次）
     */
    public static boolean deleteDependon(File file, int times) {
        boolean stat = false;
        // Any count below 1 means five attempts, so deleteDependon(path), which passes 0, tries up
        // to five times.
        if (times < 1) {
            times = 5;
        }
        if (file != null) {
            int i = 1;
            // Stops at the first successful delete or once the path is no longer an existing
            // regular file; for a directory or a missing path the loop never runs and the result
            // is false.
            while (!stat && i <= times && file.isFile() && file.exists()) {
                stat = file.delete();
                i++;
            }
        }
        return stat;
    }

    public static void makesureFileExist(String path) {
        if (ActivityLib.isEmpty(path)) {
            return;
        }

        makesureFileExist(new File(path));
    }

    public static void makesureFileExist(File file) {
        if (file != null && !file.exists()) {
            // mkdirs creates the path as a directory along with any missing parents, so passing a
            // file path produces a directory of that name.
            file.mkdirs();
        }
    }

    public static boolean saveFileValue(File file, String value) {
        // Empty strings are not written, and nothing is written when SystemUtil reports the SD
        // card as unusable.
        if (ActivityLib.isEmpty(value) || !SystemUtil.sdcardUsable()) {
            return false;
        }

        FileWriter writer = null;
        try {
            // Passing false for append truncates any existing content.
            writer = new FileWriter(file, false);
            writer.write(value);
            writer.flush();
            writer.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 以UTF-8读取文件内容，文件不存在、读取失败或内容为空时返回null
     */
    public static String getFileValue(File file) {
        String content = null;
        // Calls exists on the argument directly, so the File must not be null.
        if (file.exists()) {
            FileInputStream fis = null;
            ByteArrayOutputStream bos = null;
            byte[] buffer = new byte[1024];
            try {
                fis = new FileInputStream(file);
                bos = new ByteArrayOutputStream();
                int length = -1;
                while ((length = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, length);
                }
                bos.flush();
                // Decoding happens only after the whole file is buffered, so a multi-byte
                // character split across 1024-byte reads is still decoded correctly.
                content = new String(bos.toByteArray(), "UTF-8");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (content == null || "".equals(content.trim())) {
            content = null;
        }
        return content;
    }

    public static long getFileLength(String filePath) {
        // Returns 0 for empty paths and missing files, the same value an existing empty file
        // gives.
        if (!doesExisted(filePath)) {
            return 0;
        }

        File file = new File(filePath);

        return file.length();
    }

    /**
     * 保存文件到SD卡
     */
    public static boolean saveFile(File tempFile, String savePath) {
        boolean saved;
        try {
            // Loads the whole source into memory before writing, then overwrites savePath; a
            // missing source or an unwritable target makes the method return false.
            byte[] readAllBytes = readAllBytes(new FileInputStream(tempFile));
            File tempPath = new File(savePath);
            FileOutputStream saveFos = new FileOutputStream(tempPath);
            saveFos.write(readAllBytes);
            saveFos.flush();
            saveFos.close();
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
            saved = false;
        }
        return saved;
    }

    /**
     * 从输入流中获取字节数组
     */
    private static byte[] readAllBytes(InputStream inputStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        inputStream.close();
        return bos.toByteArray();
    }


    /**
     * 获取文件名称（带后缀）
     * @param filePath  文件路径
     * @return  文件名称
     */
    public static String getFileName(String filePath) {
        String filename = "";
        // Takes the text after the last separator: "/sdcard/a/b.jpg" gives "b.jpg", and a path
        // with no separator gives an empty string.
        int lastIndexOf = filePath.lastIndexOf(File.separator);
        if (lastIndexOf != -1) {
            filename = filePath.substring(lastIndexOf + 1);
        }
        return filename;
    }

    /**
     * Copies the stream to path in 2048-byte chunks, overwriting the file, and closes the stream
     * on success; any exception returns false without printing.
     */
    public static boolean writeFile(InputStream is, String path) {
        try {
            File file = null;
            byte[] buffer = new byte[2048];
            int r = 0;
            file = new File(path);
            FileOutputStream fops = null;
            fops = new FileOutputStream(file);
            while ((r = is.read(buffer)) != -1) {
                fops.write(buffer, 0, r);
            }
            fops.flush();
            fops.close();
            is.close();
            return true;

        } catch (Exception e) {
            return false;
        }
    }
}
