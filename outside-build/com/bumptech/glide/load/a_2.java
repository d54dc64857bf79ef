package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import pool.ArrayPool;

import stream.PooledBufferedInputStream;

/**
 * Runs a list of header parsers in list order and keeps the first definite answer.
 */
public abstract class a_2 {

    /**
     * Strategy for one orientation attempt; -1 means this parser found no answer.
     */
    private interface f_2 {
        int a(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Strategy for one type attempt; UNKNOWN means this parser found no answer.
     */
    private interface g_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Each parser gets its own new stream over the rewinder's file descriptor.
     */
    public static int a(List parsers,
                        final ParcelFileDescriptorRewinder rewinder,
                        final ArrayPool byteArrayPool) throws IOException {
        return c(parsers, new f_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    is = new PooledBufferedInputStream(new FileInputStream(rewinder.a().getFileDescriptor()),
                            byteArrayPool);
                    return parser.c(is, byteArrayPool);
                } finally {
                    // Close failures are swallowed so they cannot mask the parser's result or its
                    // exception.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    // a() runs in finally, so it is reached even when the parser throws.
                    rewinder.a();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType d(List parsers,
                                                final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return g(parsers, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    is = new PooledBufferedInputStream(new FileInputStream(rewinder.a().getFileDescriptor()),
                            byteArrayPool);
                    return parser.b(is);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    rewinder.a();
                }
            }
        });
    }

    /**
     * A null stream gives UNKNOWN without asking any parser.
     */
    public static ImageHeaderParser.ImageType e(List parsers, final InputStream is,
                                                final ArrayPool byteArrayPool) throws IOException {
        InputStream bufferedStream = is;
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // Streams without mark support are wrapped so the mark and reset below work.
        if (!is.markSupported()) {
            bufferedStream = new PooledBufferedInputStream(is, byteArrayPool);
        }
        // Mark limit is 5242880 bytes (5 × 1024 × 1024). Reading past it may make reset fail.
        bufferedStream.mark(5242880);
        final InputStream markedStream = bufferedStream;
        return g(parsers, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.b(markedStream);
                } finally {
                    // Reset runs in finally, so the next parser and the caller start from the
                    // marked position even after a throw.
                    markedStream.reset();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType f(List parsers,
                                                final ByteBuffer byteBuffer) throws IOException {
        // A null buffer gives UNKNOWN without asking any parser.
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return g(parsers, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                return parser.a(byteBuffer);
            }
        });
    }

    /**
     * List order sets priority. An empty list, or all parsers returning UNKNOWN, yields UNKNOWN.
     */
    private static ImageHeaderParser.ImageType g(List parsers, g_2 parsing) throws IOException {
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser.ImageType type = parsing.a((ImageHeaderParser) parsers.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Returns the first value other than -1. An empty list yields -1.
     */
    private static int c(List parsers, f_2 parsing) throws IOException {
        for (int i = 0, size = parsers.size(); i < size; i++) {
            int orientation = parsing.a((ImageHeaderParser) parsers.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Same flow as e, but for orientation: a null stream returns -1.
     */
    public static int b(List parsers, final InputStream is,
                        final ArrayPool byteArrayPool) throws IOException {
        InputStream bufferedStream = is;
        if (is == null) {
            return -1;
        }
        if (!is.markSupported()) {
            bufferedStream = new PooledBufferedInputStream(is, byteArrayPool);
        }
        bufferedStream.mark(5242880);
        final InputStream markedStream = bufferedStream;
        return c(parsers, new f_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.c(markedStream, byteArrayPool);
                } finally {
                    markedStream.reset();
                }
            }
        });
    }
}
