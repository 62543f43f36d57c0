/*
 * Caches byte replies on disk, one file per key under rootDir. initialize creates the folder, put
 * writes an entry and get reads it back. Each file holds an int header count, that many key/value
 * pairs as writeUTF strings, an int data length, then the data bytes. The methods are
 * synchronized, so calls on one instance do not interleave. A file that fails to write or read is
 * deleted.
 */
package ads.action;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.quamedex.bases.utils.LogUtils;

/**
 * ByteCache kept on disk: one file per key in the given folder, holding the entry's headers and
 * then its data.
 */
public class FileAdCache implements ByteCache {
    public final File rootDir;

    public FileAdCache(File rootDir) {
        this.rootDir = rootDir;
    }

    @Override
    public synchronized void initialize() {
        if (!rootDir.exists() && !rootDir.mkdirs()) {
            LogUtils.log("AdMgr", "unable to create cache dir %s", rootDir.getAbsolutePath());
        }
    }

    /**
     * The key is used as the file name as given, so it must be a valid file name in the folder.
     */
    public final File getFileForKey(String key) {
        return new File(rootDir, key);
    }

    @Override
    public synchronized CacheEntry get(String key) {
        File file = getFileForKey(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            CacheEntry entry = new CacheEntry();
            // The reads mirror put's writes in the same order. A file that is cut short ends in
            // EOFException and is dropped below.
            int count = in.readInt();
            Map headers = new LinkedHashMap<>();
            for (int i = 0; i < count; i++) {
                headers.put(in.readUTF(), in.readUTF());
            }
            entry.headers = headers;
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            // An unreadable file is dropped, so the next reply can be cached again.
            LogUtils.log("AdMgr", "read cache %s failed: %s", key, e);
            file.delete();
            return null;
        } finally {
            AdUtils.closeQuietly(in);
        }
    }

    @Override
    public synchronized void put(String key, CacheEntry entry) {
        File file = getFileForKey(key);
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            Map headers = entry.headers;
            out.writeInt(headers.size());
            for (Iterator iterator = headers.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry header = (Map.Entry) iterator.next();
                // String.valueOf turns a null key or value into "null". A string over 65535
                // encoded bytes makes writeUTF throw, and that lands in the catch.
                out.writeUTF(String.valueOf(header.getKey()));
                out.writeUTF(String.valueOf(header.getValue()));
            }
            // For one header "a"="b" and 3 data bytes, the file is 4 + 3 + 3 + 4 + 3 = 17 bytes.
            out.writeInt(entry.data.length);
            out.write(entry.data);
        } catch (IOException e) {
            LogUtils.log("AdMgr", "write cache %s failed: %s", key, e);
            // The stream is closed and nulled before the delete, so the finally block does not
            // close it a second time.
            AdUtils.closeQuietly(out);
            out = null;
            file.delete();
        } finally {
            AdUtils.closeQuietly(out);
        }
    }
}
