/*
 * Builds log lines from a String.format message, prefixed with the thread name and current heap
 * use. When the bit test on mLogKind passes, it prints them to logcat under one fixed tag and
 * appends them to a per-day file. The v, d, i, w and e methods only pick an android.util.Log
 * priority and pass everything to writeLog. The file sits under the directory from
 * getPreferredStorageDir, which reads mount points from a vold fstab, keeps those listed in
 * /proc/mounts and prefers one other than the primary external storage. All state is static and
 * shared by every caller.
 */
package com.evtato.common.util;

import android.os.Environment;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

public class BLog {
	private final static String LOG_FILE_FORMAT = "yyyyMMdd";
    // options for common log
    private final static String[] FSTAB_FILES = {"/system/etc/vold.fstab", "/etc/vold.fstab"};
    private static final int LOG_KIND_NONE = 0;
    private final static int LOG_KIND_LOGCAT = 1;
    /**
     * The pattern puts literal text around a grouped number with at least four digits, so 1205 kB
     * prints as [heap:1,205kB] and 500 kB as [heap:0,500kB].
     */
    static DecimalFormat df = new DecimalFormat("[heap:0,000kB]");

    private final static String LOG_TAG = "bchPlayer";
    /**
     * Bit flags that writeLog masks against LOG_KIND_LOGCAT. The value starts as LOG_KIND_NONE and
     * changes only through setLogKind.
     */
    private static int mLogKind = LOG_KIND_NONE;

	/*
     * log level
     * android.util.Log.println(priority, tag, msg);
     * VERBOSE 2
     * DEBUG 3
     * INFO 4
     * WARN 5
     * ERROR 6
     */

	/**
     * LogCat出力 VERBOSE
     *
     * @param arg  　引数
     * @param tag  　書式文字列
     */
    public static void v(final String tag, final Object... arg) {
        writeLog(Log.VERBOSE, tag, null, arg);
    }

    /**
     * LogCat出力 DEBUG
     *
     * @param arg  　引数
     * @param tag  　書式文字列
     */
    public static void d(final String tag, final Object... arg) {
        writeLog(Log.DEBUG, tag, null, arg);
    }

    /**
     * LogCat出力 INFO
     *
     * @param arg  　引数
     * @param tag  　書式文字列
     */
    public static void i(final String tag, final Object... arg) {
        writeLog(Log.INFO, tag, null, arg);
    }

    /**
     * LogCat出力 INFO
     *
     * @param arg  　引数
     * @param tag  　書式文字列
     * @param tr   　スローワブル
     */
    public static void i(final String tag, final Throwable tr, final Object... arg) {
        writeLog(Log.INFO, tag, tr, arg);
    }

    /**
     * LogCat出力 WARN
     *
     * @param arg  　引数
     * @param tag  　書式文字列
     */
    public static void w(final String tag, final Object... arg) {
        writeLog(Log.WARN, tag, null, arg);
    }

    /**
     * LogCat出力 WARN
     *
     * @param arg  　引数
     * @param tag  　書式文字列
     * @param tr   　スローワブル
     */
    public static void w(final String tag, final Throwable tr, final Object... arg) {
        writeLog(Log.WARN, tag, tr, arg);
    }

    /**
     * LogCat出力 ERROR
     *
     * @param arg  　引数
     * @param tag  　書式文字列
     */
    public static void e(final String tag, final Object... arg) {
        writeLog(Log.ERROR, tag, null, arg);
    }

    /**
     * LogCat出力 ERROR
     *
     * @param arg  　引数
     * @param tag  　書式文字列
     * @param tr   　スローワブル
     */
    public static void e(final String tag, final Throwable tr, final Object... arg) {
        writeLog(Log.ERROR, tag, tr, arg);
    }

    /**
     * log出力設定
     *
     * @param logKind ログ出力種別
     */
    public static void setLogKind(int logKind) {
        mLogKind = logKind;
    }

    /**
     * log出力処理
     *
     * @param logLevel ログレベル
     * @param tag      書式文字列
     * @param tr       スローワブル
     * @param arg      引数
     */
    private static void writeLog(final int logLevel, final String tag, final Throwable tr, final Object... arg) {
        String stt = tag;
        FileWriter fw = null;
        try {
            //パラメータがnullまたは0件の場合は処理しない
            if (arg != null && arg.length != 0) {
                // Formatting runs only when arguments are given, so a message without them is
                // logged verbatim and a stray % is left alone. A bad format with arguments throws,
                // and the outer catch prints the error and drops the line.
                stt = String.format(tag, arg);
            }

            StringBuilder sb = new StringBuilder();
            // Heap in use is total minus free JVM memory in bytes, divided by 1024 with integer
            // truncation, so 1,234,567 bytes becomes 1205.
            long used = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
            sb.append(df.format(used / 1024L));
            sb.append(stt);
            if (tr != null) {
                // The stack trace follows the message after a newline, and the thread name is
                // inserted at the front afterwards, so a line reads [main] [heap:1,205kB]message.
                sb.append("\n").append(Log.getStackTraceString(tr));
            }
            // スレッド名を付加します
            sb.insert(0, "[" + Thread.currentThread().getName() + "] ");

            if ((mLogKind & LOG_KIND_LOGCAT) > 0) {
                Log.println(logLevel, LOG_TAG, sb.toString());

                final File f = new File(getLogFilePath());
                try {
                    // Append mode adds one line per call to the day's file. The path is worked out
                    // again on every call, so fstab and /proc/mounts are read again each time.
                    fw = new FileWriter(f, true);
                    fw.write(sb.toString());
                    fw.write(System.getProperty("line.separator"));
                } catch (final FileNotFoundException e) {
                    Log.println(Log.DEBUG, LOG_TAG, e.getMessage());
                } catch (final IOException e) {
                    Log.println(Log.DEBUG, LOG_TAG, e.getMessage());
                } finally {
                    close(fw);
                    // Setting the writer to null after closing it turns the close in the outer
                    // finally into a no-op, so the writer is never closed twice.
                    fw = null;
                }
            }

        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            close(fw);
        }
    }

    // クローズ処理
    private static void close(final Closeable resource) {
        // Null is accepted so a writer that was never opened can be passed in, and any exception
        // thrown by close is swallowed.
        if (resource == null) {
            return;
        }
        try {
            resource.close();
        } catch (final Exception e) {
            // ignore
        }
    }

    /******************************************************************************/

    // ストレージ領域一覧取得
    private static List<String> getStorageDirs() {
        final List<String> list = new ArrayList<>();
        Scanner scanner = null;
        try {
            // ファイル有無チェック
            File file = null;
            // The first candidate that exists wins. If none exists, file still points at the last
            // candidate, the FileInputStream below throws FileNotFoundException, and the catch
            // falls back to the primary external storage path.
            for (final String name : FSTAB_FILES) {
                file = new File(name);
                if (file.exists()) {
                    break;
                }
            }

            scanner = new Scanner(new FileInputStream(file));
            while (scanner.hasNextLine()) {
                final String line = scanner.nextLine();
                if (line.startsWith("dev_mount") || line.startsWith("fuse_mount")) {
                    // Splits on runs of whitespace and takes the third field as the mount point,
                    // so dev_mount sdcard /mnt/sdcard auto yields /mnt/sdcard. A point already in
                    // the list is skipped.
                    final String[] lineElements = line.split("[\\s\\t]+");
                    if (lineElements.length > 2) {
                        final String point = lineElements[2];
                        if (!list.contains(point)) {
                            list.add(point);
                        }
                    }
                }
            }
        } catch (final FileNotFoundException e) {
            list.add(Environment.getExternalStorageDirectory().getPath());
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }

        for (int i = 0; i < list.size(); i++) {
            if (!isMounted(list.get(i))) {
                // Stepping i back after a removal checks the element that shifted into this index,
                // so unmounted entries that sit next to each other are all removed.
                list.remove(i--);
            }
        }

        if (list.size() > 1) {
            // With several mounted points, the primary external storage path is dropped in favour
            // of another volume. If nothing is left, that path is added back, so the list is never
            // empty.
            list.remove(Environment.getExternalStorageDirectory().getPath());
        }else if (list.isEmpty()) {
            list.add(Environment.getExternalStorageDirectory().getPath());
        }
        return list;
    }

    private static boolean isMounted(final String path) {
        boolean mounted = false;
        Scanner scanner = null;
        try {
            scanner = new Scanner(new FileInputStream(new File("/proc/mounts")));
            while (scanner.hasNextLine()) {
                // A plain substring test on each mounts line, so a path also counts as mounted
                // when it is part of a longer mount point. If /proc/mounts cannot be opened, the
                // result is false.
                if (scanner.nextLine().contains(path)) {
                    mounted = true;
                    break;
                }
            }
        } catch (final FileNotFoundException e) {
            Log.println(Log.DEBUG, LOG_TAG, e.getMessage());
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
        return mounted;
    }

    public static String getPreferredStorageDir() {
        List<String> list = getStorageDirs();

        for (int i = 0; i < list.size(); i++) {
            if (!isMounted(list.get(i))) {
                list.remove(i--);
            }
        }
        if (list.size() > 1) {
            list.remove(Environment.getExternalStorageDirectory().getPath());
        }else if (list.isEmpty()) {
            list.add(Environment.getExternalStorageDirectory().getPath());
        }
        // The first remaining entry always exists after the fallback above. For example, with
        // /mnt/sdcard as primary storage and both /mnt/sdcard and /mnt/ext_sd mounted, the result
        // is /mnt/ext_sd.
        return list.get(0);
    }

    private static String getLogFilePath() {
        String MyFileName;
        String path = getPreferredStorageDir();
        // Gives <storage>/Android/data/com.evtato.bchPlayer/bchPlayer_yyyyMMdd.log, one file per
        // calendar day in the default time zone. Any missing parent directories are created before
        // the path is returned.
        MyFileName = "bchPlayer_"+new SimpleDateFormat(LOG_FILE_FORMAT).format(Calendar.getInstance().getTime())+".log";
        path += File.separator + "Android" + File.separator +
                "data" + File.separator +
                "com.evtato.bchPlayer" + File.separator + MyFileName ;
        File f = new File(path);
        File fDerectory = f.getParentFile();
        if(!fDerectory.exists()){
            fDerectory.mkdirs();
        }

        return path;
    }

}
