package com.renrera.framework.util;

import com.evbefen.common.service.GlobalApplication;

import java.io.PrintWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogUtil
{
	/**
	 * Gets the application logger for a given Java class, if we can get access to it.
	 * Otherwise falls back to the Apache Commons logger.
	 * @param a_className Class name for the logger.
	 * @return Log object.
	 */
	public static Log getLog(String a_className)
	{
		Log log = null;							
		try
		{
			// Where GlobalApplication's classes can't be loaded, this throws NoClassDefFoundError,
			// which is caught below.
			GlobalApplication globalApplication = GlobalApplication.getInstance();
			log = globalApplication.getLogger(a_className);
		}
		catch (java.lang.NoClassDefFoundError e)
		{
			// Ignore - we'll fall back to our own logger		
		}
		
		// If we didn't get logger that way then fall back to our own logger
		if (log == null)
		{
			// Also reached when the application returns a null logger, so the result is never
			// null.
			log = LogFactory.getLog(a_className);		
		}
		return log;
	}
	
	/**
	 * Write an exception to the log and to the response.
	 * @param a_log Logger for this class.
	 * @param a_out The PrintWriter from the response.
	 * @param a_message The error message.
	 * @param a_e The exception.
	 */
	public static void logAndWrite(Log a_log, PrintWriter a_out, String a_message, Throwable a_e)
	{
		// The message and stack trace go to the response before logging, so the client sees them
		// even if the logger fails.
		a_out.write(a_message + ": ");
		a_e.printStackTrace(a_out);
		a_log.error(a_message, a_e);
	}
}
