/*
 * Download worker backed by a FileDownloader that is created on first use and reports its events
 * back to this object. Each download callback first goes to the base class's send methods, which
 * post to the main thread for the session's notifier. It is then passed directly, on the calling
 * thread, to the optional extra listener set through setListener.
 */
package com.quamedex.bases.upgrade;

import java.io.File;

import download.Downloader2;
import download.FileDownloader;

public class CommonDownloadWorker extends DownloadWorker implements Downloader2.DownloadListener {

    private Downloader2              mIDownloader;
    private Downloader2.DownloadListener mListener;

    /**
     * Synchronized so that concurrent first calls to cancel or download create and register only
     * one downloader; cancel before any download still creates one.
     */
    private synchronized Downloader2 getDownloader() {
        if (mIDownloader == null) {
            FileDownloader downloader = new FileDownloader();
            mIDownloader = downloader;
            downloader.setListener(this);
        }
        return mIDownloader;
    }

    @Override
    public void cancel() {
        getDownloader().cancel();
    }

    @Override
    public void download(String url, File file) {
        getDownloader().download(url, file);
    }

    /**
     * Base-class delivery comes first, but it is only posted, so the extra listener usually runs
     * before the notifier sees the same event.
     */
    @Override
    public void onComplete(File apk) {
        sendDownloadComplete(apk);
        if (mListener != null) {
            mListener.onComplete(apk);
        }
    }

    @Override
    public void onError(Throwable e) {
        sendDownloadError(e);
        if (mListener != null) {
            mListener.onError(e);
        }
    }

    @Override
    public void onPause() {
        sendDownloadPause();
        if (mListener != null) {
            mListener.onPause();
        }
    }

    @Override
    public void onProgress(long downloadSize, long totalSize) {
        sendDownloadProgress(downloadSize, totalSize);
        if (mListener != null) {
            mListener.onProgress(downloadSize, totalSize);
        }
    }

    @Override
    public void onStart() {
        sendDownloadStart();
        if (mListener != null) {
            mListener.onStart();
        }
    }

    public void setListener(Downloader2.DownloadListener listener) {
        mListener = listener;
    }
}
