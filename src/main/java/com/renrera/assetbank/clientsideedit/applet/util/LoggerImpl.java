package com.renrera.assetbank.clientsideedit.applet.util;

import org.apache.commons.logging.Log;

/**
 * Writes debug, trace and info to standard output and error, fatal and warn to standard error.
 * Debug and trace stay silent until turnOnDebug is called.
 */
public class LoggerImpl implements Log
{
	private boolean m_bDebug;
	
	
	/****
	 * Turn on debug logging. 
	 * 
	 */
	public void turnOnDebug()
	{
		m_bDebug = true;
	}
	
	
	/****
	 * Turn off debug logging. 
	 * 
	 */
	public void turnOffDebug()
	{
		m_bDebug = false;
	}
	
	
	// INTERFACE METHODS
	
	/**
	 * Logs a message with <code>debug</code> log level
	 *
	 * @param a_message  log this message
	 */
	public void debug(Object a_message)
	{
		// A null message is dropped without logging anything.
		if (m_bDebug && a_message != null)
		{
			logStandard(a_message.toString());
		}
	}


	/**
	 * Logs an error with <code>debug</code> log level
	 *
	 * @param a_message  log this message
	 * @param a_t        log this cause
	 */
	public void debug(Object a_message, Throwable a_t)
	{
		// A null cause logs the message alone. The text still needs debug to be on.
		if (a_message != null)
		{
			debug(a_t == null ? a_message : a_message.toString() + ":" + getMessageFromThrowable(a_t));
		}
	}


	/**
	 * Logs a message with <code>error</code> log level
	 *
	 * @param a_message  log this message
	 */
	public void error(Object a_message)
	{
		if (a_message != null)
		{
			logError(a_message.toString());
		}
	}


	/**
	 * Logs an error with <code>error</code> log level
	 *
	 * @param a_message  log this message
	 * @param a_t        log this cause
	 */
	public void error(Object a_message, Throwable a_t)
	{
		// A null cause logs the message alone.
		if (a_message != null)
		{
			error(a_t == null ? a_message : a_message.toString() + ":" + getMessageFromThrowable(a_t));
		}
	}


	/**
	 * Logs a message with <code>fatal</code> log level
	 *
	 * @param a_message  log this message
	 */
	public void fatal(Object a_message)
	{
		error(a_message);
	}


	/**
	 * Logs an error with <code>fatal</code> log level
	 *
	 * @param a_message  log this message
	 * @param a_t        log this cause
	 */
	public void fatal(Object a_message, Throwable a_t)
	{
		error(a_message, a_t);
	}


	/**
	 * Logs a message with <code>info</code> log level
	 *
	 * @param a_message  log this message
	 */
	public void info(Object a_message)
	{
		if (a_message != null)
		{
			logStandard(a_message.toString());
		}
	}


	/**
	 * Logs an error with <code>info</code> log level
	 *
	 * @param a_message  log this message
	 * @param a_t        log this cause
	 */
	public void info(Object a_message, Throwable a_t)
	{
		if (a_message != null)
		{
			info(a_t == null ? a_message : a_message.toString() + ":" + getMessageFromThrowable(a_t));
		}
	}


	/**
	 * Checks whether <code>debug</code> logging level is turned on.
	 *
	 * @return  <code>true</code> for debug indication,
	 *          <code>false</code> on other indication
	 */
	public boolean isDebugEnabled()
	{
		// Always false, even after turnOnDebug, so callers that guard on this check never build
		// debug messages.
		return false;
	}


	/**
	 * Checks whether <code>error</code> logging level is turned on.
	 *
	 * @return  <code>true</code> for error indication,
	 *          <code>false</code> on other indication
	 */
	public boolean isErrorEnabled()
	{
		// Errors are always printed, whatever the debug flag.
		return true;
	}


	/**
	 * Checks whether <code>fatal</code> logging level is turned on.
	 *
	 * @return  <code>true</code> for fatal indication,
	 *          <code>false</code> on other indication
	 */
	public boolean isFatalEnabled()
	{
		return true;
	}


	/**
	 * Checks whether <code>info</code> logging level is turned on.
	 *
	 * @return  <code>true</code> for info indication,
	 *          <code>false</code> on other indication
	 */
	public boolean isInfoEnabled()
	{
		return true;
	}


	/**
	 * Checks whether <code>trace</code> logging level is turned on.
	 *
	 * @return  <code>true</code> for trace indication,
	 *          <code>false</code> on other indication
	 */
	public boolean isTraceEnabled()
	{
		return false;
	}


	/**
	 * Checks whether <code>warn</code> logging level is turned on.
	 *
	 * @return  <code>true</code> for warn indication,
	 *          <code>false</code> on other indication
	 */
	public boolean isWarnEnabled()
	{
		return true;
	}


	/**
	 * Logs a message with <code>trace</code> log level
	 *
	 * @param a_message  log this message
	 */
	public void trace(Object a_message)
	{
		debug(a_message);
	}


	/**
	 * Logs an error with <code>trace</code> log level
	 *
	 * @param a_message  log this message
	 * @param a_t        log this cause
	 */
	public void trace(Object a_message, Throwable a_t)
	{
		debug(a_message, a_t);
	}


	/**
	 * Logs a message with <code>warn</code> log level
	 *
	 * @param a_message  log this message
	 */
	public void warn(Object a_message)
	{
		error(a_message);
	}


	/**
	 * Logs an error with <code>warn</code> log level
	 *
	 * @param a_message  log this message
	 * @param a_t        log this cause
	 */
	public void warn(Object a_message, Throwable a_t)
	{
		error(a_message, a_t);
	}

	
	// LOW LEVEL METHODS
	
	private void logStandard(String a_sMessage)
	{
		System.out.println(a_sMessage);
	}
	
	
	/**
	 * Every error, warn and fatal line gets the same "ERROR: " prefix, so the original level can't
	 * be told apart.
	 */
	private void logError(String a_sMessage)
	{
		String sMessageToLog = "ERROR: " + a_sMessage;
		System.err.println(sMessageToLog);
	}
	
	
	/**
	 * Gets a message from a throwable, including the whole tree.
	 * @param a_t The throwable.
	 * @return A string with the message, by traversing the tree of causes and 
	 * appending each toString() value.
	 */
	public static String getMessageFromThrowable(Throwable a_t)
	{
		// Recurses once per cause. A three-level chain gives "A cause: B cause: C". A null
		// argument throws a NullPointerException.
		String sMessage = a_t.toString();
		if (a_t.getCause() != null)
		{
			sMessage += " cause: " + getMessageFromThrowable(a_t.getCause());
		}
		return sMessage;
	}
}
