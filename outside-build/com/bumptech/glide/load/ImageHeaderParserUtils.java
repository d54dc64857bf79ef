/*
 * Asks a list of image header parsers, in list order, for an image's type or orientation and
 * returns the first real answer: a type other than UNKNOWN, or an orientation other than -1. Each
 * public method wraps its source (a file descriptor rewinder, an input stream or a byte buffer) in
 * a small reader callback. getTypeInternal and getOrientationInternal pass each parser to that
 * callback in turn. Stream sources are marked once and reset after every parser, so each parser
 * reads from the same starting point.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public abstract class ImageHeaderParserUtils {

    /**
     * Lets one loop serve every kind of source: each implementation captures its source and reads
     * one parser's answer from it.
     */
    private interface OrientationReader {
        int getOrientation(ImageHeaderParser parser) throws IOException;
    }

    private interface TypeReader {
        ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException;
    }

    /**
     * rewindAndGet() is called before each stream is opened, so every parser reads the file from
     * its start. Each parser also gets its own pooled buffer stream, so one parser's reads cannot
     * shift the next parser's position.
     */
    public static int getOrientation(List parsers,
                        final ParcelFileDescriptorRewinder rewinder,
                        final ArrayPool byteArrayPool) throws IOException {
        return getOrientationInternal(parsers, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                            byteArrayPool);
                    return parser.getOrientation(is, byteArrayPool);
                } finally {
                    if (is != null) {
                        // A failure to close is swallowed so it cannot replace the parser's result
                        // or the exception the parser threw.
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    // rewindAndGet() runs in finally, so it is reached even when the parser throws.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * Same flow as the file-descriptor getOrientation, except that the type read does not take the
     * array pool.
     */
    public static ImageHeaderParser.ImageType getType(List parsers,
                                                final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return getTypeInternal(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                            byteArrayPool);
                    return parser.getType(is);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(List parsers, final InputStream is,
                                                final ArrayPool byteArrayPool) throws IOException {
        InputStream bufferedStream = is;
        // A null stream answers UNKNOWN without asking any parser.
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // Reset works only on a stream that supports marks, so any other stream is wrapped in a
        // RecyclableBufferedInputStream whose buffer comes from the pool.
        if (!is.markSupported()) {
            bufferedStream = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // 5242880 bytes (5 × 1024 × 1024) is the mark's read limit. If a parser reads past it, the
        // mark may be dropped and the later reset can throw IOException.
        bufferedStream.mark(5242880);
        // A final copy is needed because bufferedStream may be reassigned, and the anonymous
        // reader below can capture only effectively final variables.
        final InputStream markedStream = bufferedStream;
        return getTypeInternal(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(markedStream);
                } finally {
                    // This runs whether the parser returns or throws, so the next parser, or the
                    // caller, finds the marked stream back at the mark.
                    markedStream.reset();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(List parsers,
                                                final ByteBuffer byteBuffer) throws IOException {
        // The same buffer object goes to every parser, and nothing here rewinds it between
        // parsers.
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return getTypeInternal(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                return parser.getType(byteBuffer);
            }
        });
    }

    /**
     * For parsers [A, B], if A answers UNKNOWN and B answers a known type, B's type is returned.
     * An empty list gives UNKNOWN. An IOException from any parser ends the loop at once, and later
     * parsers are not tried.
     */
    private static ImageHeaderParser.ImageType getTypeInternal(List parsers, TypeReader parsing) throws IOException {
        for (int i = 0, size = parsers.size(); i < size; i++) {
            // The list is raw, so each element is cast; an element that is not an
            // ImageHeaderParser throws ClassCastException.
            ImageHeaderParser.ImageType type = parsing.getType((ImageHeaderParser) parsers.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * -1 means no answer here. If the first parser gives -1 and the second gives 6, the result is
     * 6; if every parser gives -1, so does this method.
     */
    private static int getOrientationInternal(List parsers, OrientationReader parsing) throws IOException {
        for (int i = 0, size = parsers.size(); i < size; i++) {
            int orientation = parsing.getOrientation((ImageHeaderParser) parsers.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Same flow as getType(List, InputStream, ArrayPool), but for orientation: a null stream returns -1.
     */
    public static int getOrientation(List parsers, final InputStream is,
                        final ArrayPool byteArrayPool) throws IOException {
        InputStream bufferedStream = is;
        if (is == null) {
            return -1;
        }
        if (!is.markSupported()) {
            bufferedStream = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        bufferedStream.mark(5242880);
        final InputStream markedStream = bufferedStream;
        return getOrientationInternal(parsers, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser parser) throws IOException {
                try {
                    // Unlike the stream getType, the orientation read also receives the array
                    // pool.
                    return parser.getOrientation(markedStream, byteArrayPool);
                } finally {
                    markedStream.reset();
                }
            }
        });
    }
}
