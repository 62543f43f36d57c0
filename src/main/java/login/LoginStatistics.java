package login;

import com.quamedex.bases.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Login statistics of the login screen, kept as JSON lines in the account track file
 * (AccountPaths.getTrackFile): how long a QR code of a type was shown (startReport/stopReport)
 * and each login of a type (reportLogin).
 */
public class LoginStatistics {
    public final File trackFile;
    public int showType;
    public long showStart;

    public LoginStatistics(File trackFile) {
        this.trackFile = trackFile;
    }

    public void startReport(int type) {
        showType = type;
        showStart = System.currentTimeMillis();
    }

    public void stopReport() {
        // A showStart of 0 means no show is running. A stopReport without startReport, or a second
        // stopReport, writes nothing.
        if (showStart > 0) {
            write("show", showType, showStart, System.currentTimeMillis() - showStart);
            // Reset so a repeated stopReport cannot record the same show twice.
            showStart = 0;
        }
    }

    public void reportLogin(int type) {
        // A duration of 0 leaves out the key, e.g. {"event":"login","type":2,"time":...}.
        write("login", type, System.currentTimeMillis(), 0);
    }

    /**
     * Synchronized on the instance, so lines from concurrent writes do not interleave.
     */
    public final synchronized void write(String event, int type, long time, long duration) {
        try {
            JSONObject record = new JSONObject().put("event", event).put("type", type).put("time", time);
            // A show that lasted 0 ms also gets no duration key.
            if (duration > 0) {
                record.put("duration", duration);
            }
            File dir = trackFile.getParentFile();
            if (dir != null && !dir.exists()) {
                // The mkdirs result is not checked. If it fails, the FileWriter below throws
                // instead.
                dir.mkdirs();
            }
            // Append mode: every record is added as a new line and older lines stay.
            try (FileWriter writer = new FileWriter(trackFile, true)) {
                writer.write(record + "\n");
            }
        } catch (IOException | JSONException e) {
            // Failures are only logged, and that record is lost.
            LogUtils.errorWithThrowable("LoginStatistics", e, "write %s", event);
        }
    }
}
