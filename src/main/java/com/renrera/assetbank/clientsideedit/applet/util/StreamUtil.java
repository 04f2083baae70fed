package com.renrera.assetbank.clientsideedit.applet.util;

import com.evbefen.common.exception.Bn2Exception;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Util class for dealing with streams.
 */
public class StreamUtil
{
	/** The max number of bytes to read each time we read from the stream. */
	private static final int k_iBytesAtATime = 8192;
	
	/**
	 * Copy the contents of an input stream into an output stream.
	 * @param a_is The stream to read.
	 * @param a_os The stream to write to.
	 * @throws Bn2Exception If reading or writing fails.
	 */
	public static void copyStream(InputStream a_is, OutputStream a_os) throws Bn2Exception
	{
		// Neither stream is closed or flushed here; the caller owns both.
		try
		{
			// Each read fills at most 8192 bytes. The loop writes only the nbytes actually read,
			// so a short final read doesn't write stale bytes.
			byte[] buffer = new byte[k_iBytesAtATime];
			
			int nbytes;
			while ( (nbytes = a_is.read(buffer)) != -1)
			{
				a_os.write(buffer, 0, nbytes);  
			}
		}
		catch (IOException ioe)
		{
			// Any IOException from reading or writing is wrapped, so callers only handle
			// Bn2Exception.
			throw new Bn2Exception("Exception in FileUtil.copyStream:", ioe);
		}
	}
}
