package app.image.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream whose skip keeps going until the requested count is skipped or the end of the stream is reached.
 */
public class SkippingInputStream extends FilterInputStream
{
	public SkippingInputStream(InputStream stream)
	{
		super(stream);
	}

	@Override
	public long skip(long n) throws IOException
	{
		long totalSkipped = 0;

		// A single skip on the wrapped stream may skip fewer bytes than asked, so keep asking.
		while (totalSkipped < n)
		{
			long skipped = in.skip(n - totalSkipped);

			if (skipped == 0)
			{
				// The wrapped stream skipped nothing; consume a single byte instead
				if (read() < 0) break;
				skipped = 1;
			}

			totalSkipped += skipped;
		}

		// This is less than n only at end of stream. It is 0 when n <= 0.
		return totalSkipped;
	}
}
