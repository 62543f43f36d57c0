/*
 * Keeps one process-wide download worker, built once in the static initializer, whose listener
 * installs the finished package. On completion it uses the session's installer when a session and
 * an installer are both present, and otherwise the shared default install. Success broadcasts a
 * dismiss-window action through the host context. A failed install deletes the file and shows a
 * toast. Download errors also toast, and start, progress and pause are ignored.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.content.Intent;

import com.quamedex.bases.upgrade.CommonDownloadWorker;
import com.quamedex.bases.upgrade.DownloadWorker;
import com.quamedex.bases.upgrade.IApkInstaller;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.bases.upgrade.Utils;
import com.quamedex.bases.utils.ToastUtils;

import java.io.File;

import download.Downloader2;

/**
 * 默认的升级包下载器获取器
 */

public class DefaultDownloadWorkerGetter {

	/**
	 * Shared by every caller of get(), so all sessions use this same worker and its listener.
	 */
	private static CommonDownloadWorker sWorker;

	private DefaultDownloadWorkerGetter() {
	}

	static {
		sWorker = new CommonDownloadWorker();
		sWorker.setListener(new Downloader2.DownloadListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onProgress(long currrent, long total) {

			}

			@Override
			public void onComplete(File file) {
				// The session is detached once it ends (the dialog is closed), so the download can
				// finish without one; the default install is used then.
				UpgradeSession session = sWorker.getUpgradeSession();
				IApkInstaller installer = session != null ? session.getApkInstaller() : null;
				boolean success;
				if (installer != null) {
					success = installer.install(file);
				} else {
					success = Utils.installUpdatePackage(file);
				}

				if (success) {
					Intent intent = new Intent("action.dismiss.window");
					UpgradeManager.get().getHostContext().sendBroadcast(intent);
				} else {
					// Removes the package that could not be installed so it is not left on disk.
					file.delete();
					ToastUtils.showToast(R.string.upgrade_install_update_package_fail);
				}
			}

			@Override
			public void onPause() {

			}

			@Override
			public void onError(Throwable e) {
				ToastUtils.showToast(R.string.upgrade_download_failed);
			}
		});
	}

	public static DownloadWorker get() {
		return sWorker;
	}
}
