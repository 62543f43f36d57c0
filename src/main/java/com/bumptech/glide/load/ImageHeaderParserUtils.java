package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import descriptor.FileDescriptorHolder;

import pool.ArrayPool;

import stream.MarkableInputStream;

/**
 * Utilities for using a list of any number of {@link com.bumptech.glide.load.ImageHeaderParser
 * ImageHeaderParsers} to parse image headers.
 */
public abstract class ImageHeaderParserUtils {
  /**
   * Parses orientation for all parsers in the list in order until a parser returns an
   * orientation other than -1, or returns -1 if all parsers do.
   */
  public static int getOrientation(
      final List<ImageHeaderParser> parsers,
      final InputStream is,
      final ArrayPool byteArrayPool) throws IOException {
    // A null stream skips every parser and reports -1, the same result as no parser finding an
    // orientation.
    if (is == null) {
      return -1;
    }
    InputStream markableIs = is;
    // Each parser must restart from the same byte, so a stream without mark support is wrapped to
    // get one.
    if (!is.markSupported()) {
      markableIs = new MarkableInputStream(is, byteArrayPool);
    }
    // mark the stream for current reading (up to 5mb)
    markableIs.mark(5242880);
    // The stream is held in a final local so the callback can capture it. A parser reading past
    // 5242880 bytes (5 * 1024 * 1024) may go beyond the mark limit, and then the reset can fail.
    final InputStream markedIs = markableIs;

    return applyOrientationParser(
        parsers,
        new IntParserCallback() {
          @Override
          public int parseOrientation(ImageHeaderParser parser) throws IOException {
            // The reset runs after every parser, whether it succeeds or throws, so the next parser
            // starts at the mark and the stream is left at the mark on return.
            try {
              return parser.getOrientation(markedIs, byteArrayPool);
            } finally {
              // reset the stream to the mark
              markedIs.reset();
            }
          }
        });
  }

  /**
   * Each parser gets a fresh stream over the rewound descriptor. That stream is closed afterwards,
   * and a failure to close it is ignored.
   */
  public static int getOrientationFromFd(
      final List<ImageHeaderParser> parsers,
      final FileDescriptorHolder fdHolder,
      final ArrayPool byteArrayPool) throws IOException {
    return applyOrientationParser(
        parsers,
        new IntParserCallback() {
          @Override
          public int parseOrientation(ImageHeaderParser parser) throws IOException {
            InputStream is = null;
            try {
              is = new MarkableInputStream( new FileInputStream(fdHolder.rewindAndGet().getFileDescriptor()), byteArrayPool);
              return parser.getOrientation(is, byteArrayPool);
            } finally {
              if (is != null) {
                try {
                  is.close();
                } catch (IOException e) {
                  // Intentionally blank.
                }
              }
              // Rewinding again leaves the holder at the start for the next parser and for any
              // later caller.
              fdHolder.rewindAndGet();
            }
          }
        });
  }

  /**
   * Parsers are tried in list order and the first result other than -1 wins. An empty list gives
   * -1.
   */
  public static int applyOrientationParser(List<ImageHeaderParser> parsers,
      IntParserCallback intParserCallback) throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      int orientation = intParserCallback.parseOrientation(parser);
      if (orientation != -1) {
        return orientation;
      }
    }

    return -1;
  }

  /**
   * Parses the type of the image header from the given InputStream and returns the resulting
   * {@link ImageType}. The {@code parsers} argument must not be null.
   *
   * <p>This method will not close the given InputStream.
   */
  public static ImageType getType(
      final List<ImageHeaderParser> parsers,
      final InputStream is,
      final ArrayPool byteArrayPool) throws IOException {
    // A null stream skips every parser and reports UNKNOWN.
    if (is == null) {
      return ImageType.UNKNOWN;
    }
    InputStream markableIs = is;
    if (!is.markSupported()) {
      markableIs = new MarkableInputStream(is, byteArrayPool);
    }
    // mark the stream for current reading (up to 5mb)
    markableIs.mark(5242880);
    final InputStream markedIs = markableIs;

    return applyTypeParser(
        parsers,
        new ImageTypeParserCallback() {
          @Override
          public ImageType parseType(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(markedIs);
            } finally {
              // reset the stream to the mark
              markedIs.reset();
            }
          }
        });
  }

  /**
   * Parses the type of the image header from the given ByteBuffer and returns the resulting
   * {@link ImageType}. The {@code parsers} argument must not be null.
   */
  public static ImageType getTypeFromBuffer(
      final List<ImageHeaderParser> parsers, final ByteBuffer buffer) throws IOException {
    // The same buffer goes to every parser, and nothing here rewinds it between parsers.
    if (buffer == null) {
      return ImageType.UNKNOWN;
    }
    return applyTypeParser(
        parsers,
        new ImageTypeParserCallback() {
          @Override
          public ImageType parseType(ImageHeaderParser parser) throws IOException {
            return parser.getType(buffer);
          }
        });
  }

  public static ImageType getTypeFromFd(
      final List<ImageHeaderParser> parsers,
      final FileDescriptorHolder fdHolder,
      final ArrayPool byteArrayPool) throws IOException {
    return applyTypeParser(
        parsers,
        new ImageTypeParserCallback() {
          @Override
          public ImageType parseType(ImageHeaderParser parser) throws IOException {
            InputStream is = null;
            try {
              is = new MarkableInputStream(new FileInputStream(fdHolder.rewindAndGet().getFileDescriptor()), byteArrayPool);
              return parser.getType(is);
            } finally {
              if (is != null) {
                try {
                  is.close();
                } catch (IOException e) {
                  // Intentionally blank.
                }
              }
              // Rewinding again leaves the holder at the start for the next parser and for later
              // callers.
              fdHolder.rewindAndGet();
            }
          }
        });
  }

  /**
   * Parsers are tried in list order and the first type other than UNKNOWN wins. An empty list
   * gives UNKNOWN.
   */
  public static ImageType applyTypeParser(
      List<ImageHeaderParser> parsers, ImageTypeParserCallback imageTypeParserCallback)
      throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageType type = imageTypeParserCallback.parseType(parser);
      if (type != ImageType.UNKNOWN) {
        return type;
      }
    }
    return ImageType.UNKNOWN;
  }

  public interface IntParserCallback {
    int parseOrientation(ImageHeaderParser parser) throws IOException;
  }

  public interface ImageTypeParserCallback {
    ImageType parseType(ImageHeaderParser parser) throws IOException;
  }
}
