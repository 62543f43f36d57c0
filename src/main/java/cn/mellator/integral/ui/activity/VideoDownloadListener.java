/*
 * Handles one guide video download. On completion it checks that the file holds video, then either
 * retries through MainIntegralListener.downloadVideo with the next attempt number, or saves the id
 * and reveals the video tip with a bounce animation. The constructor arguments are kept so that a
 * retry repeats the same request.
 */
package cn.mellator.integral.ui.activity;

import android.media.MediaMetadataRetriever;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;

import cn.mellator.integral.utils.Downloader;

import com.quamedex.bases.utils.LogUtils;

import java.io.File;

public class VideoDownloadListener implements Downloader.OnDownloadListener {
    private final MainIntegralListener listener;

    private final int attempt;
    private final String url;
    private final String videoId;
    private final File file;

    public VideoDownloadListener(MainIntegralListener listener, int attempt, String url, String videoId, File file) {
        this.listener = listener;
        this.attempt = attempt;
        this.url = url;
        this.videoId = videoId;
        this.file = file;
    }

    @Override
    public void onPrepare(File file) {
        LogUtils.debug(listener.activity.tag, "视频将保存到:%s", file.getAbsolutePath());
    }

    @Override
    public void onProgress(int progress, int total, File file) {

    }

    @Override
    public void onCompleted(File file) {
        // A missing file does nothing. An invalid file is deleted and fetched again while attempt
        // is 3 or less, so at most four downloads run; after the fourth, the file is accepted
        // whatever the check says.
        if (file.exists()) {
            if (!isVideoValid(file) && attempt <= 3) {
                LogUtils.debug(listener.activity.tag, "重新下载视频,第%d次下载", attempt);
                file.delete();
                listener.downloadVideo(url, videoId, this.file, attempt + 1);
            } else {
                // The size is logged in megabytes, e.g. 5242880 bytes logs as 5.0.
                LogUtils.debug(listener.activity.tag, "积分视频 %s 下载完成,总大小 %sm", file, file.length() / (1024f * 1024));
                listener.activity.saveVideoId(videoId);
                listener.activity.setVideoTipVisible(true);
                Animation animation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(500);
                animation.setInterpolator(new BounceInterpolator());
                listener.activity.videoTipLayout.startAnimation(animation);
            }
        }
    }

    @Override
    public void onFailed(String msg, File file) {
        // Failures are only logged and never retried.
        LogUtils.error(listener.activity.tag, "积分视频下载失败:%s", msg);
    }

    public final boolean isVideoValid(File video) {
        //判断视频完整性
        try {
            // The file is valid only when the retriever reports a video track. Any exception, such
            // as from an unreadable file, counts as invalid.
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(video.getAbsolutePath());
            return "yes".equals(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
        } catch (Exception e) {
            LogUtils.exception(listener.activity.tag, e, "failed to load video");
            LogUtils.warn(listener.activity.tag, "视频校验不通过");
            return false;
        }
    }
}
