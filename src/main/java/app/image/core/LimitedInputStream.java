package app.image.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream wrapper that reports a fixed length from {@link #available()} and delegates everything else to the wrapped stream.
 */
public class LimitedInputStream extends InputStream
{

    /**
     * Every read, skip, mark and close goes straight to this stream; only available() differs.
     */
    private final InputStream stream;
    private final int length;

    /**
     * Wraps the specified stream.
     * @param stream The input stream to be wrapped.
     * @param limit The value reported by {@link #available()}.
     */
    public LimitedInputStream(InputStream stream, int limit)
    {
        this.stream = stream;
        this.length = limit;
    }

    @Override
    public int available()
    {
        // Always the limit from the constructor, even after bytes are read or skipped. It never
        // counts down, so callers see the same value on every call.
        return length;
    }

    @Override
    public void close() throws IOException
    {
        stream.close();
    }

    @Override
    public void mark(int readlimit)
    {
        // Marking works only when the wrapped stream supports it.
        stream.mark(readlimit);
    }

    @Override
    public boolean markSupported()
    {
        return stream.markSupported();
    }

    @Override
    public int read() throws IOException
    {
        return stream.read();
    }

    @Override
    public void reset() throws IOException
    {
        stream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException
    {
        return stream.skip(byteCount);
    }

    @Override
    public int read(byte[] buffer) throws IOException
    {
        return stream.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int offset, int byteCount) throws IOException
    {
        return stream.read(buffer, offset, byteCount);
    }
}
