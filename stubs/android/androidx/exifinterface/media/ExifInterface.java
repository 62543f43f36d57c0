package androidx.exifinterface.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * A stand-in for androidx.exifinterface's ExifInterface, because no registry here serves that
 * library and Glide 4.12 reads an image's orientation through it. It hands on to the platform's
 * android.media.ExifInterface; only the members Glide calls are here.
 */
public class ExifInterface {
    public static final String TAG_ORIENTATION = android.media.ExifInterface.TAG_ORIENTATION;

    private final android.media.ExifInterface exif;

    public ExifInterface(InputStream inputStream) throws IOException {
        exif = new android.media.ExifInterface(inputStream);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
