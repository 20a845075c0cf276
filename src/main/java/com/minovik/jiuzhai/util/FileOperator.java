/*
 * File and preference helpers. The two preference checks read flags from the private
 * "startController" SharedPreferences file. The delete methods remove a whole tree or clear a
 * directory except for named files. writeMsgToFile appends time-stamped records using the format
 * from getCurTime.
 */
package com.minovik.jiuzhai.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileOperator {

    /**
     * Returns true only the first time it is ever called, because that call stores false.
     */
    public static boolean isFirstUseProgram(ContextWrapper context) {
        // 创建SharedPreferences对象
        boolean isFirstIn = true;
        SharedPreferences sp = context.getSharedPreferences("startController", Context.MODE_PRIVATE);
        // Missing key defaults to true, so a fresh install counts as first use; commit writes
        // synchronously, before the method returns.
        isFirstIn = sp.getBoolean("isFirstIn", true);
        if (isFirstIn) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("isFirstIn", false);
            edit.commit();
        }
        else
            isFirstIn = false;
        return isFirstIn;
    }

    public static boolean isShowDeclare(ContextWrapper context) {
        // 创建SharedPreferences对象
        SharedPreferences sp = context.getSharedPreferences("startController", Context.MODE_PRIVATE);
        // Nothing in these helpers writes this key, so it reads true unless other code has stored
        // false.
        return sp.getBoolean("isShowDisclaimer", true);
    }

    /**
     * Depth-first delete: children are removed before their directory, because File.delete only
     * removes empty directories.
     */
    public static void delete(File file) {

        if (file.isFile()) {
            file.delete();
        }
        else if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles returns null when the directory cannot be read; the method then still
            // attempts to delete the directory itself.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            file.delete();
        }
    }

    /**
     * Clears the siblings of file, keeping only entries whose name equals file's name. Matching is
     * by name only, so a sibling directory that still holds files is left in place, since
     * File.delete does not recurse.
     */
    public static void deleteOtherFile(File file) {
        if (file == null) return;
        File parentDir = file.getParentFile();
        // 如果是文件，返回
        if (parentDir.isFile()) return;
        // 如果为目录
        if (parentDir.isDirectory()) {
            File[] childFiles = parentDir.listFiles();
            if (childFiles == null || childFiles.length == 0) return;
            for (int i = 0; i < childFiles.length; i++) {
                if (file.getName().equals(childFiles[i].getName())) {
                    // 保留此文件
                }
                else {
                    childFiles[i].delete();
                }
            }
        }
    }

    /**
     * Same as the single-file version, but keeps every entry whose name matches any element of
     * files. The parent directory is taken from the first element only, so all files are expected
     * to share one directory.
     */
    public static void deleteOtherFile(File[] files) {
        if (files == null || files.length == 0) return;
        File parentDir = files[0].getParentFile();
        // 如果是文件，返回
        if (parentDir.isFile()) return;
        // 如果为目录
        if (parentDir.isDirectory()) {
            File[] childFiles = parentDir.listFiles();
            if (childFiles == null || childFiles.length == 0) return;
            for (int i = 0; i < childFiles.length; i++) {
                boolean needDelete = true;
                for (int j = 0; j < files.length; j++) {
                    if (files[j].getName().equals(childFiles[i].getName())) {
                        // 保留此文件
                        needDelete = false;
                        break;
                    }
                }
                if (needDelete)
                    childFiles[i].delete();
            }
        }
    }

    public static void writeMsgToFile(String msg, File file) {
        RandomAccessFile raf = null;
        try {
            if (file != null) {
                // Mode "rw" creates the file if it is absent, so the existence check that follows
                // is normally already satisfied.
                raf = new RandomAccessFile(file, "rw");
                if (!file.exists())
                    file.createNewFile();
                long fileLength = file.length();
                // 将写文件指针移到文件尾。
                raf.seek(fileLength);
                // writeUTF stores a two-byte length followed by modified UTF-8, so each record
                // must be read back with readUTF. Text longer than 65535 encoded bytes throws, and
                // that error is only printed by the catch below.
                raf.writeUTF(getCurTime() + msg);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (raf != null) try {
                raf.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getCurTime() {
        // The trailing spaces in the pattern serve as the separator between the timestamp and the
        // message appended after it.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return formatter.format(curDate);
    }

    /**
     * 判断SD卡是否已挂载
     */
    public static boolean isSdCardExist() {
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

}
