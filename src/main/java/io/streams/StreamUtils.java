/*
 * Copies and reads InputStream data in buffered chunks, with variants that cap the byte count or
 * fill a given range. Uncapped copies rethrow I/O failures unchecked, while the capped and range
 * reads declare IOException.
 */
package io.streams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.util.io.StreamOverflowException;

public abstract class StreamUtils
{
    /**
     * Shared, mutable default chunk size, read at each call of copy and copyLimited.
     */
    public static int bufferSize = 4096;

    public static void copy(InputStream inputStream, OutputStream outputStream)
    {
        copyWithBufferSize(inputStream, outputStream, bufferSize);
    }

    public static void copyWithBufferSize(InputStream inputStream, OutputStream outputStream, int size)
    {
        try {
            // size must be greater than zero; a zero-length read returns 0 rather than -1, so end
            // of stream would never be seen.
            byte[] buffer = new byte[size];
            while (true) {
                int count = inputStream.read(buffer, 0, size);
                if (count < 0) {
                    return;
                }
                outputStream.write(buffer, 0, count);
            }
        } catch (Throwable thrown) {
            // rethrows checked I/O errors without declaring them
            throw sneakyThrow(thrown);
        }
    }

    public static long copyLimited(InputStream inputStream, long limit, OutputStream outputStream)
            throws IOException
    {
        int size = bufferSize;
        byte[] buffer = new byte[size];
        long total = 0;
        while (true) {
            int count = inputStream.read(buffer, 0, size);
            if (count < 0) {
                return total;
            }
            // Checked before writing, so a chunk that would pass the limit is never written, while
            // reaching the limit exactly is allowed. With limit 5000 and 4096-byte reads, the
            // first chunk is written and the second throws.
            if (limit - total < count) {
                break;
            }
            long added = count;
            total += added;
            outputStream.write(buffer, 0, count);
        }
        throw new StreamOverflowException("Data Overflow");
    }

    public static byte[] readToByteArray(InputStream inputStream)
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(inputStream, output);
        return output.toByteArray();
    }

    public static byte[] readLimited(InputStream inputStream, int limit)
            throws IOException
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copyLimited(inputStream, limit, output);
        return output.toByteArray();
    }

    public static int readFully(InputStream inputStream, byte[] bytes)
            throws IOException
    {
        return readFullyAt(inputStream, bytes, 0, bytes.length);
    }

    public static int readFullyAt(InputStream inputStream, byte[] bytes, int offset, int length)
            throws IOException
    {
        int total = 0;
        // Keeps reading until length bytes arrive; a result below length means the stream ended
        // first.
        while (total < length) {
            int count = inputStream.read(bytes, offset + total, length - total);
            if (count < 0) {
                break;
            }
            total += count;
        }
        return total;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at the call site, so a checked exception leaves copy
        // without being declared. Erasure turns the cast into a no-op.
        throw (T)thrown;
    }
}
