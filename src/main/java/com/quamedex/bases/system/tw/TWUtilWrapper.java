/*
 * Wraps a platform TWUtil object, created by reflection and viewed through the TwUtil interface,
 * and falls back to TwUtilForNothing when it can't be created. open stores the native result in
 * mOpenResult and starts the object only on OPEN_SUCCESS. Handler, poll and write calls go through
 * only while valid() holds; otherwise they do nothing, and writes return ILLEGAL. close and stop
 * always reach the wrapped object. requestService and requestSource are shorthands that write to
 * fixed request ids.
 */
package com.quamedex.bases.system.tw;

import android.os.Handler;

import com.quamedex.bases.utils.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.joor.Reflect;

public class TWUtilWrapper {

	/**
	 * Returned by every write overload when valid() is false, so callers can tell a skipped write
	 * from a real result.
	 */
	public static final int ILLEGAL = Integer.MIN_VALUE;
    public static final int OPEN_SUCCESS = 0;

    public static final int REQUEST_SOURCE = 0x9e11;
    public static final int REQUEST_SERVICE = 0x9e00;

    private final TwUtil mTWUtil;
    /**
     * Starts at 0, which equals OPEN_SUCCESS, so valid() is already true before any open; it turns
     * false once an open returns another code.
     */
    private final AtomicInteger mOpenResult = new AtomicInteger();
    private int mService = 0;

    public TWUtilWrapper() {
        TwUtil obj;
        try {
            // jOOR creates the instance and maps TwUtil interface calls onto same-named methods of
            // that class.
            obj = Reflect.onClass("android.tw.john.TWUtil")
                    .create()
                    .as(TwUtil.class);
        } catch (Exception e) {
            // Any failure to load or construct the class ends here, so mTWUtil is never null after
            // construction.
            obj = new TwUtilForNothing();
        }
        mTWUtil = obj;
    }

    /**
     * Stores the open result before checking valid(), so start() runs only when this open returned
     * OPEN_SUCCESS.
     */
    private int wrap(short[] ids) {
        int res = mTWUtil.open(ids);
        mOpenResult.set(res);
        if (valid()) {
            mTWUtil.start();
        } else {
            LogUtils.d("TWUtilWrapper", "open TwUtil fail...");
        }
        return mOpenResult.get();
    }

    public void addHandler(String key, Handler handler) {
        if (valid()) {
            mTWUtil.addHandler(key, handler);
        }
    }

    /**
     * Not guarded by valid(), so it reaches the wrapped object even after a failed open.
     */
    public void close() {
        mTWUtil.close();
    }

    public Handler getHandler(String key) {
        if (valid()) {
            return mTWUtil.getHandler(key);
        }
        return null;
    }

    /**
     * Same as the no-argument constructor, but passes service to the reflected constructor.
     */
    public TWUtilWrapper(int service) {
        TwUtil obj;
        try {
            obj = Reflect.onClass("android.tw.john.TWUtil")
                    .create(service)
                    .as(TwUtil.class);
        } catch (Exception e) {
            obj = new TwUtilForNothing();
        }
        mTWUtil = obj;
    }

    public int open(short... ids) {
        return wrap(ids);
    }

    public void pollEventFromNative(int event, int param0, int param1, Object object1, Object object2) {
        if (valid()) {
            mTWUtil.pollEventFromNative(event, param0, param1, object1, object2);
        }
    }

    public void removeHandler(String key) {
        if (valid()) {
            mTWUtil.removeHandler(key);
        }
    }

    public void requestService(int param) {
        // Stored before the write, so it is kept even when valid() is false and the write is
        // skipped.
        mService = param;
        write(REQUEST_SERVICE, param);
    }

    public void requestSource(int param) {
        // Writes the fixed 0xc0 argument before the source, e.g. requestSource(Source.Audio.value)
        // becomes write(0x9e11, 0xc0, 0x03).
        write(REQUEST_SOURCE, 0xc0, param);
    }

    public void sendHandler(String key, int eventType, int param1, int param2, Object object) {
        if (valid()) {
            mTWUtil.sendHandler(key, eventType, param1, param2, object);
        }
    }

    public void start() {
        if (valid()) {
            mTWUtil.start();
        }
    }

    /**
     * Like close, not guarded by valid().
     */
    public void stop() {
        mTWUtil.stop();
    }

    /**
     * The null check cannot fail after either constructor, so validity depends only on the last
     * open result.
     */
    public boolean valid() {
        return mTWUtil != null && mOpenResult.get() == OPEN_SUCCESS;
    }

    public int write(int param) {
        return valid() ? mTWUtil.write(param) : ILLEGAL;
    }

    public int write(int param1, int param2) {
        return valid() ? mTWUtil.write(param1, param2) : ILLEGAL;
    }

    public void sendHandler(String key, int param) {
        if (valid()) {
            mTWUtil.sendHandler(key, param);
        }
    }

    public int write(int param1, int param2, int param3) {
        return valid() ? mTWUtil.write(param1, param2, param3) : ILLEGAL;
    }

    public int write(int param1, int param2, int param3, Object object) {
        return valid() ? mTWUtil.write(param1, param2, param3, object) : ILLEGAL;
    }

    public int write(int param1, int param2, int param3, Object object1, Object object2) {
        return valid() ? mTWUtil.write(param1, param2, param3, object1, object2) : ILLEGAL;
    }

	public void sendHandler(String key, int param1, int param2) {
        if (valid()) {
            mTWUtil.sendHandler(key,param1,param2);
        }
    }

	public void sendHandler(String key, int param, int param1, int param2) {
        if (valid()) {
            mTWUtil.sendHandler(key, param, param1, param2);
        }
    }
}
