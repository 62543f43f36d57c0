/*
 * Funnels calls into the native IndoorJni bridge for indoor PDR through one shared static
 * ReentrantLock, so start, stop and the two reads are serialized. Each wrapper catches any
 * Throwable from the native side, prints it and returns a fallback: null from getPhs and -1 from
 * getPgoValue.
 */
package indoor.pdr;

import com.baidu.location.indoor.mapversion.IndoorJni;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 室内PDR定位
 */
public abstract class PdrLocator {

    public static Lock lock = new ReentrantLock();

    public static synchronized String getPhs(int networkStatus, float[] points, long timestamp) {
        lock.lock();
        String result = null;
        try {
            // Only the first three floats are passed on. With fewer than three, or when
            // isAvailable is false, phs is not called and the result stays null.
            if (isAvailable() && points != null && points.length >= 3) {
                result = IndoorJni.phs(networkStatus, points[0], points[1], points[2], timestamp);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return result;
    }

    public static void startPdr() {
        lock.lock();
        try {
            IndoorJni.startPdr();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public static void stopPdr() {
        lock.lock();
        try {
            IndoorJni.stopPdr();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public static boolean isAvailable() {
        return IndoorJni.a;
    }

    public static float getPgoValue() {
        lock.lock();
        try {
            return IndoorJni.pgo();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        // This is reached only when pgo throws, and by then the finally block has already released
        // the lock.
        return -1f;
    }
}
