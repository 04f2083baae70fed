package com.renrera.framework.util.commandline;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Thread for consuming the output from an {@link ExternalProcess} and 
 * writing it to an {@link OutputStream}
 * 
 * <p>Output is just pumped to the given stream in arbitrary-sized chunks.</p>
 * 
 * @see ExternalProcess
 */
class ByteStreamGobbler extends StreamGobbler
{
	// ------------------------------------------------------------------------
	// CONSTRUCTORS
	// ------------------------------------------------------------------------

	/**
	 * Constructor
	 * 
	 * @param a_os the stream to hold the gobbled input
	 */
	public ByteStreamGobbler(OutputStream a_os)
	{
		super();
		
		m_outputStream = a_os;
	}

	// ------------------------------------------------------------------------
	// IMPLEMENTING THE ABSTRACT METHOD FROM THE PARENT!
	// ------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 * @see com.renrera.framework.util.commandline.StreamGobbler#readAllInput()
	 */
	@Override
	protected void readAllInput() throws IOException
	{
		// The buffer is reused on every pass; only the first numRead bytes of it are valid each
		// time.
		byte[] buff = new byte[k_iBytesAtATime];
		int numRead;
		
		// read returns -1 only at end of stream, and a read of 0 bytes keeps looping, so this
		// blocks until the process closes its output.
		while ((numRead = m_inputStream.read(buff)) >= 0)
		{
			// The output stream is neither flushed nor closed here, which leaves both to whoever
			// owns it.
			m_outputStream.write(buff, 0, numRead);		
		}
	}

	// ------------------------------------------------------------------------
	// MEMBER VARIABLES
	// ------------------------------------------------------------------------

	/** 
	 * The stream that will hold the gobbled input.
	 */
	private OutputStream m_outputStream = null;
	
	/**
	 * The character encoding of the data.
	 */
	private String m_sCharSet;
	
	/**
	 * Value: {@value} <br><br>
	 * 
	 * The number of bytes to read at a time.
	 */
	private static final int k_iBytesAtATime = 8192; // 8K
};
