package com.evbefen.common.exception;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/**
 * Bn2Exception.java
 *
 * This exception is thrown by the utility classes.
 * Therefore no method in those classes should throw any other exception.
 * Classes that are likely to be reused at a later date,
 * should not throw any other kind of exception.
 */
public class Bn2Exception extends Exception
{
	/**
	 * Constructor which takes a String as a message only.
	 *
	 * @param a_sMessage The text to include in the exception.
	 */
	public Bn2Exception(String a_sMessage)
	{
		super(a_sMessage);
	}

	/**
	 * Constructor which takes a Throwable as a message only.
	 *
	 * @param a_thrCause The Throwable to include in the exception.
	 */
	public Bn2Exception(Throwable a_thrCause)
	{
		super(a_thrCause);
	}

	/**
	 * Constructor which takes a String and a Throwable as a message and cause.
	 *
	 * @param a_sMessage The text to include in the exception.
	 * @param a_thrCause The Throwable to include in the exception.
	 */
	public Bn2Exception(String a_sMessage, Throwable a_thrCause)
	{
		super(a_sMessage, a_thrCause);
	}

	/**
	 * Protected constructor for subclasses.
	 */
	protected Bn2Exception()
	{
		super();
	}

	/**
	 * Returns the stack trace of the passed Throwable as a String
	 * which can then be output in the way in which you need.
	 */
	public static String getStackTrace(final Throwable a_thr)
	{
		// Dump the Throwable and its stack trace.
		ByteArrayOutputStream outTrace = new ByteArrayOutputStream();
		// The trace is captured in memory, so the whole text is returned as one String.
		PrintWriter writer = new PrintWriter(outTrace);
        a_thr.printStackTrace(writer);
        // Closing flushes the PrintWriter; without it the buffer may still hold part of the trace
        // when toString is called.
        writer.close();
		// Uses the platform default charset to turn the captured bytes back into text.
		return(outTrace.toString());
	}

}
