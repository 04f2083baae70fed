package com.renrera.framework.util.commandline;

import java.io.IOException;
import java.io.InputStream;

/**
 * Thread for consuming an output stream of an external process, so that the process never
 * blocks on a full pipe. Subclasses say what is done with what is read.
 */
abstract class StreamGobbler extends Thread
{
	// ------------------------------------------------------------------------
	// CONSTRUCTORS
	// ------------------------------------------------------------------------

	/**
	 * Constructor
	 */
	public StreamGobbler()
	{
		super();
	}

	// ------------------------------------------------------------------------
	// PUBLIC METHODS
	// ------------------------------------------------------------------------

	/**
	 * Starts consuming the given stream on this thread.
	 * 
	 * @param a_inputStream the stream to consume
	 */
	public void gobble(InputStream a_inputStream)
	{
		// Set before start(), so the new thread sees the stream.
		m_inputStream = a_inputStream;
		// Starts the thread, so a gobbler can gobble only once. A second call makes Thread.start
		// throw IllegalThreadStateException.
		start();
	}

	/**
	 * Reads all the input until the end of the stream.
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run()
	{
		try
		{
			readAllInput();
		}
		catch (IOException e)
		{
			// A read failure is only printed. The thread then ends, and join returns with what was
			// read so far.
			e.printStackTrace();
		}
	}

	/**
	 * Reads the input stream until its end.
	 * 
	 * @throws IOException if reading fails
	 */
	protected abstract void readAllInput() throws IOException;

	// ------------------------------------------------------------------------
	// MEMBER VARIABLES
	// ------------------------------------------------------------------------

	/** 
	 * The stream to consume.
	 */
	protected InputStream m_inputStream = null;
};
