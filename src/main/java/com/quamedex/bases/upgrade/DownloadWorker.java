/*
 * Base class for download workers that turns download events into notifier calls on the main
 * thread. Subclasses implement download and cancel and may call the send methods from any thread.
 * Each send posts a Runnable to the main looper, which reads the session only when it runs and
 * skips the call if the session was cleared in the meantime. UpgradeSession attaches the session
 * and detaches it when the session finishes.
 */
package com.quamedex.bases.upgrade;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

public abstract class DownloadWorker {

    /**
     * Bound to the main looper at construction, so a worker may be created on any thread while
     * every posted callback still runs on the main thread.
     */
    private Handler        mMainHandler = new Handler(Looper.getMainLooper());
    private UpgradeSession mSession;

    public UpgradeSession getUpgradeSession() {
        return mSession;
    }

    public final void sendDownloadComplete(final File apk) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The session is read when the Runnable runs, not when it was posted, so events
                // queued before a session finish are dropped.
                if (mSession != null) {
                    mSession.checkNotifier().onDownloadComplete(apk);
                }
            }
        });
    }

    public final void sendDownloadError(final Throwable e) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSession != null) {
                    mSession.checkNotifier().onDownloadError(e);
                }
            }
        });
    }

    public final void sendDownloadPause() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSession != null) {
                    mSession.checkNotifier().onDownloadPause();
                }
            }
        });
    }

    public final void sendDownloadProgress(final long downloadSize, final long totalSize) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSession != null) {
                    mSession.checkNotifier().onDownloadProgress(downloadSize, totalSize);
                }
            }
        });
    }

    public final void sendDownloadStart() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSession != null) {
                    mSession.checkNotifier().onDownloadStart();
                }
            }
        });
    }

    public final void setSession(UpgradeSession session) {
        mSession = session;
    }

    public abstract void cancel();

    public abstract void download(String url, File target);
}
