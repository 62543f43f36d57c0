/*
 * Downloads an image with an HTTP GET and decodes the response bytes into a Bitmap, optionally
 * shrunk to a requested width and height according to an ImageView scale type. load builds a
 * Request2 whose parser is a BitmapDecoder and whose callback forwards the result, then hands it
 * to the RequestExecutor singleton. The decoder reads the image bounds first, uses
 * resolveDimension to work out target sizes, and uses calculateInSampleSize to pick a power-of-two
 * subsample. It scales the result down exactly only when the subsampled bitmap is still too large.
 */
package app.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.quamedex.bases.utils.LogUtils;

import java.util.Map;

import app.http.Callback2;
import app.http.Request2;
import app.http.RequestExecutor;
import app.http.ResponseParser;

/**
 * 按指定尺寸和缩放方式解码的网络图片请求
 */
public class ImageRequest2 {

    /**
     * Zero for both width and height means decode at natural size with no resizing.
     */
    private final String url;


    private final int width;
    private final int height;
    private final Bitmap.Config config;
    private ImageView.ScaleType scaleType;

    /**
     * Serves both axes: the decoder passes width-first arguments for the target width and swaps
     * them (height, width, actualHeight, actualWidth) for the target height.
     */
    protected static int resolveDimension(int firstDim, int secondDim, int origFirst,
                                          int origSecond, ImageView.ScaleType scaleType) {
        return calculateScaledSize(firstDim, secondDim, origFirst, origSecond, scaleType);
    }

    /**
     * Returns the largest power of two n with n no greater than the smaller of the two shrink
     * ratios, so neither side drops below its requested size. Example: a 4000x3000 image requested
     * at 500x500 gives ratios 8 and 6, so the minimum is 6 and the result is 4.
     */
    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        double wr = width / (double) reqWidth;
        double hr = height / (double) reqHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }
        return (int) n;
    }


    private static int calculateScaledSize(int wReq, int hReq, int w, int h, ImageView.ScaleType scaleType) {
        int reqWidth = wReq;
        int reqHeight = hReq;
        int width = w;
        int height = h;
        // With no requested size, the natural size is kept.
        if (reqWidth == 0 && reqHeight == 0) {
            return width;
        }

        // FIT_XY stretches to the request, so the requested size is used as is, ignoring aspect
        // ratio.
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            if (reqWidth == 0) {
                return width;
            }
            return reqWidth;
        }

        // Only the other axis is given, so this axis is scaled by the same factor. Example:
        // natural 800x400 with request 0x200 gives ratio 0.5 and returns 400.
        if (reqWidth == 0) {
            double ratio = ((double) reqHeight) / height;
            return (int) (width * ratio);
        }

        if (reqHeight == 0) {
            return reqWidth;
        }

        // ratioHeight is the image's height per unit of width, and it is used to check what height
        // a given width would produce.
        double ratioHeight = ((double) height) / width;
        // CENTER_CROP widens the result until the scaled height covers the requested height.
        // Example: natural 800x400 (ratioHeight 0.5) with request 300x300 gives 150 < 300, so the
        // width becomes 600.
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            if ((reqWidth * ratioHeight) < reqHeight) {
                reqWidth = (int) (reqHeight / ratioHeight);
            }
            return reqWidth;
        }
        // For the other scale types, the width shrinks until the scaled height fits. Example:
        // natural 400x800 (ratioHeight 2) with request 300x300 gives 600 > 300, so the width
        // becomes 150.
        if ((reqWidth * ratioHeight) > reqHeight) {
            reqWidth = (int) (reqHeight / ratioHeight);
        }
        return reqWidth;
    }

    public ImageRequest2(String url, int width, int height, ImageView.ScaleType scaleType, Bitmap.Config config) {
        this.url = url;
        this.config = config;
        this.scaleType = scaleType;
        this.width = width;
        this.height = height;
    }


    /**
     * @param callback 加载结果回调，可为null
     */
    public void load(final ImageLoader.ImageCallback callback) {
        final BitmapDecoder decoder = new BitmapDecoder();
        final Request2 httpRequest = new Request2.Builder<Bitmap>().setMethod("GET")
                .setUrl(url)
                .setParser(decoder)
                .setCallback(new Callback2<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap result) {
                        deliverBitmap(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        if (callback != null) callback.onError(e);
                    }

                    // Logs the bitmap, then passes it to the caller's callback with false as the
                    // second argument; this step is skipped when the callback is null.
                    public void deliverBitmap(Bitmap response) {
                        LogUtils.i("ImageRequest","onSuccess %s",response);
                        if (callback != null)
                            callback.onSuccess(response,false);
                    }
                })
                .build();
        // Decoding happens in BitmapDecoder.parse when the executor delivers the response body,
        // before onSuccess runs.
        RequestExecutor.getInstance().execute(httpRequest);
    }


    class BitmapDecoder implements ResponseParser {
        @Override
        public Bitmap parse(Request2 request, byte[] responseBody, Map headres
                , Class type) {
            Bitmap bitmap = null;
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

            if ((width == 0 && height == 0)) {
                decodeOptions.inPreferredConfig = config;
                bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length, decodeOptions);
            } else {
                // If we have to resize this image, first get the natural bounds.
                decodeOptions.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, this call only fills outWidth and outHeight and
                // allocates no pixels.
                BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length, decodeOptions);
                int actualWidth = decodeOptions.outWidth;
                int actualHeight = decodeOptions.outHeight;

                int desiredWidth = ImageRequest2.resolveDimension(width, height, actualWidth, actualHeight, scaleType);
                int desiredHeight = ImageRequest2.resolveDimension(height, width, actualHeight, actualWidth, scaleType);

                // This must be reset, or the second decode would again return no bitmap.
                decodeOptions.inJustDecodeBounds = false;
                decodeOptions.inSampleSize =
                        ImageRequest2.calculateInSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
                Bitmap tempBitmap =
                        BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length, decodeOptions);

                // Subsampling only divides by powers of two, so the bitmap can still exceed the
                // target; it is then scaled to the exact size and the intermediate is recycled. A
                // bitmap already within bounds is returned unscaled.
                if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth ||
                        tempBitmap.getHeight() > desiredHeight)) {
                    bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
                    tempBitmap.recycle();
                } else {
                    bitmap = tempBitmap;
                }
            }
            return bitmap;
        }
    }

}
