package ads.action;

/**
 * 下载广告功能
 */
public interface AdLoader {
    /**
     * 下载广告
     */
    void download(AdManager.FileDownloadCallback callback);

    /**
     * 加载广告
     */
    void load(AdManager.DrawableTarget callback);
}
