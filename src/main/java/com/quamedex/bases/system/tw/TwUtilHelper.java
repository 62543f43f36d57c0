/*
 * Shares one TWUtilWrapper among callers through a reference-counted singleton and dispatches
 * incoming TW messages to registered listeners on the main thread. The open() call that moves the
 * count from zero opens the wrapper with the command ids and attaches mTwCmdHandler under this
 * class's simple name. close() stops and closes the wrapper when the last holder leaves, so each
 * open() needs exactly one matching close(). Incoming messages are routed by msg.what to lists in
 * mTwCmdHandlers keyed by receive id. The write and requestSource methods forward to the wrapper.
 */
package com.quamedex.bases.system.tw;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quamedex.bases.system.tw.cmd.Command;
import com.quamedex.bases.utils.LogUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import env.AppEnv;

public class TwUtilHelper {
	
	/**
	 * volatile so the double-checked lazy creation in open() publishes a fully constructed
	 * instance to other threads.
	 */
	private static volatile TwUtilHelper mHelper;
	private final Handler mTwCmdHandler;
	protected final TWUtilWrapper mTwUtil = new TWUtilWrapper();
	/**
	 * Counts open() calls not yet matched by close(); 0 means the wrapper is not held open.
	 */
	private final AtomicInteger mCounter = new AtomicInteger();
	/**
	 * Keyed by receive id; CopyOnWriteArrayList values let dispatch iterate while handlers are
	 * added or removed.
	 */
	private final ConcurrentHashMap<Integer, List<TwCmdHandler>> mTwCmdHandlers = new ConcurrentHashMap<>();

	public TwUtilHelper() {
		SystemEventOpt opt = AppEnv.get().config.systemEventOpt;
		// Read once and captured, so later config changes do not toggle logging; a missing opt
		// means no logging.
		final boolean logReceiveCmd = opt != null && opt.logReceiveCmd;

		// Bound to the main looper, so every onCommandReceive and every post/postDelayed runnable
		// runs on the main thread.
		mTwCmdHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.what is looked up as a receive id, e.g. a message with what 0x9f00 reaches
                // handlers registered for TwCmd.MediaInfo.
                List<TwCmdHandler> l = mTwCmdHandlers.get(msg.what);
                if (logReceiveCmd) {
                    LogUtils.a("TwUtilHelper", "tw cmd Handler receive:0x" + Integer.toHexString(msg.what));
                }
                if (l != null && l.size() > 0) {
                    for (TwCmdHandler h : l) {
                        h.onCommandReceive(msg);
                    }
                }
            }
        };
	}

	/**
	 * Returns null, so nothing is appended after the base ids in doOpen.
	 */
	public short[] extraOpenIds() {
        return null;
    }

    public SystemEventOpt getSystemEventOpt() {
        return null;
    }

    /**
     * Returns null, so doOpen uses innerOpenIds instead.
     */
    public short[] openIds() {
        return null;
    }

	/**
     * 默认打开{@link TwCmd}
     */
    private short[] innerOpenIds() {
        // Follows declaration order, so the array starts 0x0401, 0x0301, 0x0204 and has one entry
        // per constant.
        final TwCmd[] values = TwCmd.values();
        final short[] ids = new short[values.length];
        for (int i = 0, len = values.length; i < len; i++) {
            ids[i] = values[i].openId;
        }
        return ids;
    }
	
	public static TwUtilHelper open() {
        if (mHelper == null) {
            synchronized (TwUtilHelper.class) {
                if (mHelper == null) {
                    LogUtils.a("TwUtilHelper", "outer create TwUtilHelper:" + null);
                    mHelper = new TwUtilHelper();
                }
            }
        }

        // getAndIncrement returns the previous count, so only the call that moves it from 0 to 1
        // opens the wrapper.
        if (mHelper.mCounter.getAndIncrement() == 0) {
            mHelper.openInternal();
        }
        return mHelper;
    }

	private void openInternal() {
        // On failure the count is rolled back to 0 below, so the next open() retries.
        if (doOpen() == TWUtilWrapper.OPEN_SUCCESS) {
            final String key = TwUtilHelper.class.getSimpleName();
            synchronized (TwUtilHelper.class) {
                // Removing first keeps exactly one registration under this key when the wrapper is
                // reopened.
                mTwUtil.removeHandler(key);
                mTwUtil.addHandler(key, mTwCmdHandler);
            }
        } else {
            mCounter.decrementAndGet();
        }
	}

	public void close() {
        // The positive check means a close() with no open holder leaves the count at 0 and does
        // nothing.
        if (mCounter.get() > 0 && mCounter.decrementAndGet() == 0) {
            mTwUtil.stop();
            mTwUtil.close();
        }
	}

	public int doOpen() {
        short[] openIds = openIds();
        // Extra ids are appended after the base ids, e.g. 8 TwCmd ids plus {0x010A} give a
        // 9-element array ending in 0x010A.
        if (openIds == null) openIds = innerOpenIds();

        short[] temp = extraOpenIds();
        if (temp != null) {
            final short[] src = openIds;
            openIds = new short[openIds.length + temp.length];
            for (int i = 0, len = openIds.length, srcLen = src.length; i < len; i++) {
                // Indexes below src.length copy the base ids; the rest take temp[i - srcLen].
                if (i < srcLen) openIds[i] = src[i];
                else openIds[i] = temp[i - srcLen];
            }
        }

        LogUtils.d("TwUtilHelper", "open ids:" + Arrays.toString(openIds));
        return mTwUtil.open(openIds);
    }

	public void post(Runnable runnable) {
        mTwCmdHandler.post(runnable);
	}

	public void postDelayed(long delay, Runnable runnable) {
        mTwCmdHandler.postDelayed(runnable, delay);
	}

	/**
	 * Converts each command to its receive id, so MediaInfo registers under 0x9f00 and the others
	 * under their open ids.
	 */
	public void registerCmdHandler(TwCmdHandler twCmdHandler, Command... commands) {
        int[] receiveIds = new int[commands.length];
        for (int i = 0; i < commands.length; i++) {
            receiveIds[i] = commands[i].receiveId();
        }
        registerCmdHandler(twCmdHandler, receiveIds);
    }

	public void requestSource(int source) {
        mTwUtil.requestSource(source);
	}

	public void unregisterCmdHandler(int receiveId, TwCmdHandler twCmdHandler) {
        // Leaves the list in the map even when it becomes empty.
        List<TwCmdHandler> l = mTwCmdHandlers.get(receiveId);
        if (l != null) {
            l.remove(twCmdHandler);
        }
	}

	public int write(int openId) {
        return mTwUtil.write(openId);
	}

	public void requestSource(Source source) {
        mTwUtil.requestSource(source.value);
	}

	public int write(int openId, int p0) {
		return mTwUtil.write(openId, p0);
	}

	public void unregisterCmdHandler(TwCmdHandler twCmdHandler) {
        // CopyOnWriteArrayList iterators read a snapshot, so removing inside the loop does not
        // throw ConcurrentModificationException.
        for (List<TwCmdHandler> list : mTwCmdHandlers.values()) {
            for (TwCmdHandler h : list) {
                if (h == twCmdHandler) {
                    list.remove(h);
                }
            }
        }
	}

	public int write(int openId, int p0, int p1) {
		return mTwUtil.write(openId, p0, p1);
	}

    public int write(int openId, int p0, int p1, Object p2) {
        return mTwUtil.write(openId, p0, p1, p2);
    }

    public void registerCmdHandler(TwCmdHandler twCmdHandler, int... receiveIds) {
        if (twCmdHandler != null) {
            // Locking the map makes the lookup, create and put one step, so concurrent
            // registrations for a new id don't overwrite each other.
            synchronized (mTwCmdHandlers) {
                for (int id : receiveIds) {
                    List<TwCmdHandler> l = mTwCmdHandlers.get(id);
                    if (l == null) {
                        l = new CopyOnWriteArrayList<>();
                        l.add(twCmdHandler);
                        mTwCmdHandlers.put(id, l);
                    } else {
                        // A handler already in an id's list is not added twice, so each message
                        // reaches it once per id.
                        if (!l.contains(twCmdHandler)) l.add(twCmdHandler);
                    }
                }
            }
        } else {
            throw new IllegalArgumentException("cmd handler can not be null.");
        }
    }

	public int write(int openId, int p0, int p1, Object p2, Object p3) {
		return mTwUtil.write(openId, p0, p1, p2, p3);
	}

	/**
	 * Called on the main thread with the raw Message, whose what is the receive id.
	 */
	public interface TwCmdHandler {
		void onCommandReceive(Message message);
	}
}
