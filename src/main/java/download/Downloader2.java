/*
 * Contract for a cancellable single-file download whose listener reports start, progress,
 * completion, pause and error.
 */
package download;

import java.io.File;

//接口
public interface Downloader2 {

    void download(String url, File targetFile);

    void cancel();

    interface DownloadListener {

        void onStart();

        void onProgress(long current, long total);

        void onComplete(File file);

        void onPause();

        void onError(Throwable t);

    }

}
