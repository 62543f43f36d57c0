/*
 * Forwards AccumulateManager events to MainActivity: integral changes refresh the totals, and
 * fetched materials update the advert pager. When the guide URL names a video that is not yet
 * cached, it also starts the download. The video is saved in the activity's private files under
 * the MD5 of the URL, and VideoDownloadListener retries through downloadVideo.
 */
package cn.mellator.integral.ui.activity;

import android.text.TextUtils;

import integral.events.IntegralListener;

import cn.mellator.integral.model.AdsMaterial;
import cn.mellator.integral.utils.Downloader;

import com.quamedex.bases.utils.LogUtils;

import app.account.Md5Utils;

import java.io.File;

public class MainIntegralListener extends IntegralListener {

    public final MainActivity activity;

    public MainIntegralListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIntegralChanged(long integral) {
        activity.refreshIntegral();
    }

    @Override
    public void onTodayIntegralChanged(long integral) {
        activity.showTodayIntegral(integral);
    }

    @Override
    public void onMaterialFetched(AdsMaterial material) {
        LogUtils.debug(activity.tag, "ads config: %s", material);
        activity.setAdverts(material.getRobOilAdvList());
        String url = material.getGuide();
        if (null != url && !url.isEmpty()) {
            // The file name and the saved id are both the URL's MD5, so a changed URL gives a new
            // file. The download is skipped only when the cached file exists and its id matches.
            final String vid = Md5Utils.md5(url);
            LogUtils.debug(activity.tag, "本地视频vid=%s,后台视频vid=%s", activity.getSavedVideoId(), vid);
            if (activity.getCachedVideoPath() != null && TextUtils.equals(vid, activity.getSavedVideoId())) {
                LogUtils.debug(activity.tag, "vid相同,跳过下载");
                return;
            }
            final File localFile = activity.getFileStreamPath(vid);
            LogUtils.debug(activity.tag, "准备下载视频:%s", url);
            downloadVideo(url, vid, localFile, 1);
        }
    }

    /**
     * Runs a single-threaded download. The attempt number travels with the listener so that
     * retries can stop.
     */
    public final void downloadVideo(String url, String videoId, File videoFile, int attempt) {
        Downloader.Companion.get().addDownload(url, videoFile)
                .setThreadCount(1)
                .setOnDownLoadListener(new VideoDownloadListener(this, attempt, url, videoId, videoFile))
                .start();
    }

    @Override
    public void onMileStoneSwitchChange(boolean stateChecked) {
        super.onMileStoneSwitchChange(stateChecked);
    }
}
