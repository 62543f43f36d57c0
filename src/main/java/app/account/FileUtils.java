/*
 * Static helpers for files: creating a file with its parent folders, deleting, reading text or one
 * properties value, and writing text with a disk sync. The read and write methods catch their I/O
 * failures and print the stack trace instead of throwing, so callers get an empty string, a
 * default value or nothing. closeQuietly is the shared closing step for readFile and writeFile.
 */
package app.account;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Properties;

public abstract class FileUtils {
    /**
     * Log tag for readProperty's messages.
     */
    public static final String TAG = "a";

    /**
     * 创建文件时，如果文件夹不存在，自动创建文件夹
     *
     * @param path path
     * @return File
     * @throws IOException
     */
    public static File createFile(String path) throws IOException {
        // An existing path is returned as is, even if it is a directory.
        File file = new File(path);
        if (!file.exists()) {
            File parentFile = file.getParentFile();
            // The path needs a directory part: for a bare file name getParentFile returns null.
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            file.createNewFile();
        }
        return file;
    }

    /**
     * 删除指定文件
     *
     * @param path path
     * @return 是否删除成功
     */
    public static boolean deleteFile(String path) {
        // Returns false both when the path does not exist and when delete fails, as it does for a
        // non-empty directory.
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 获取外部存储根目录路径，外部存储不可用时返回应用 files 目录路径
     *
     * @return 目录路径
     */
    public static String getCacheDirPath(Context context) {
        // External storage counts when it is mounted or built in, and only if the app's external
        // cache dir is also available.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() != null) {
                // The path returned is the storage root, not the cache dir; the cache dir is only
                // checked for null.
                return Environment.getExternalStorageDirectory().getAbsoluteFile().getPath();
            }
        }
        return context.getFilesDir().getPath();
    }

    /**
     * 根据路径读取文件
     *
     * @param path path of file
     * @return string content
     */
    public static String readFile(String path) {
        File file = new File(path);
        FileInputStream fis = null;
        BufferedReader bufr = null;
        StringBuffer sb = null;
        try {
            // A missing path or a directory leaves sb null, so the result is "".
            if (file.exists() && file.isFile()) {
                fis = new FileInputStream(file);
                bufr = new BufferedReader(new InputStreamReader(fis));
                String line;
                sb = new StringBuffer();
                // readLine drops line endings and each line gets "\n" back, so "a\r\nb" comes out
                // as "a\nb\n", always ending in a newline.
                while ((line = bufr.readLine()) != null) {
                    sb.append(line + "\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
            closeQuietly(bufr);
        }

        // After a read error partway through, the lines read so far are still returned.
        return TextUtils.isEmpty(sb) ? "" : sb.toString();
    }


    /**
     * Loads the whole file as Properties in UTF-8 and returns the value for arg, or def when the
     * file is missing or unreadable, the key is absent, or loading throws.
     */
    public static String readProperty(String path, String arg, String def) {

        try {
            File file = new File(path);
            if (file.isFile() && file.canRead()) {
                Log.i(TAG, "readProp " + file.getAbsolutePath());
                Properties plist = new Properties();

                InputStream is = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(is, "UTF-8");

                plist.load(isr);
                String value = plist.getProperty(arg);

                isr.close();
                is.close();


                // Only a missing key falls back to def; a key present with an empty value returns
                // that empty value.
                if (value != null) {
                    Log.i(TAG, "property [" + arg + "]: " + value);
                    return value;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return def;
    }

    /**
     * Reads a fixed user.properties file in a folder under the external storage root.
     */
    public static String readUserProperty(String arg, String def) {

        return readProperty(Environment.getExternalStorageDirectory().getAbsolutePath() + "/QuameDex/user.properties", arg, def);
    }

    /**
     * 安静的关闭 closeable
     *
     * @param closeable Closeable
     * @return 是否关闭成功
     */
    public static boolean closeQuietly(Closeable closeable) {
        // Null counts as success, so callers can pass streams that were never opened.
        if (closeable != null) {
            try {
                closeable.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 向指定文件创建并写入文本
     *
     * @param path  文件路径
     * @param text  文本内容
     * @param isAdd 是否追加
     */
    public static void writeFile(String path, String text, boolean isAdd) {
        // A newline is appended to text on every call, so in append mode two calls with "a" and
        // "b" leave "a\nb\n".
        OutputStreamWriter osr = null;
        FileOutputStream fos = null;
        try {
            File file = createFile(path);
            fos = new FileOutputStream(file, isAdd);
            osr = new OutputStreamWriter(fos);
            osr.write(text + "\n");
            // flush pushes the writer's buffered characters into fos first, so the sync below
            // covers them.
            osr.flush();
            //强制写到磁盘
            fos.getFD().sync();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
            closeQuietly(osr);
        }
    }
}
