package com.renrera.assetbank.restapi.util;

import com.renrera.framework.util.ClassUtil;
import com.renrera.framework.util.LogUtil;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;

/**
 * An abstract class for encapsulating methods for deriving an object from its 
 * String form when used as a parameter in Jersey. Simplifies basing 
 * parameter classes on basic types by taking care of exception handling.
 */
public abstract class AbstractParam<V> 
{
	private static final Log c_logger = LogUtil.getLog(ClassUtil.currentClassName());

    /**
     * Constructor
     * Sets things up and tries to parse the parameter.
     * @param a_sParam The parameter string
     * @throws javax.ws.rs.WebApplicationException Raised if a parsing error results
     */
	public AbstractParam(String a_sParam) throws WebApplicationException
	{
		m_sOriginalParam = a_sParam;
		// Any Throwable from parse, including unchecked exceptions such as NumberFormatException,
		// is turned into a 400 response instead of a server error.
		try 
		{
			// This calls an abstract method from the constructor, so a subclass's parse runs
			// before that subclass's own fields are initialised and must not rely on them.
			m_value = parse(a_sParam);
		} 
		catch (Throwable e) 
		{
			// Throwing from the constructor means a request with an unparseable parameter never
			// reaches the resource method.
			throw new WebApplicationException(onError(a_sParam, e));
		}
	}

	/**
	 * Return the derived object
	 */
	public V getValue() 
	{
		return m_value;
	}

	/**
	 * Return the original parameter string for this object
	 */
	public String getOriginalParam()
	{
		return m_sOriginalParam;
	}

	/**
	 * Return the result of calling toString() on the underlying object
	 */
	@Override
	public String toString() 
	{
		// Throws NullPointerException if parse returned null.
		return m_value.toString();
	}

    /**
     * Parse the string into the new object representation
     * @param a_sParam The string to be parsed
     * @throws Throwable Raised if something goes wrong
     */
	protected abstract V parse(String a_sParam) throws Throwable;

    /**
     * Returns a response to be thrown when the parameter could not be parsed
     * @param a_sParam The string to be parsed
     * @param a_e The exception
     */
	protected Response onError(String a_sParam, Throwable a_e)
	{
		// The log message omits the cause's text, which is passed to the logger as the exception;
		// the response body below includes it.
		c_logger.warn(getErrorMessage(a_sParam), a_e);
		return Response.status(Response.Status.BAD_REQUEST)
				.type(MediaType.TEXT_PLAIN_TYPE)
				.entity(getErrorMessage(a_sParam, a_e))
				.build();
	}

    /**
     * Returns the textual message to be used in the response when the
     * parameter could not be parsed, including the exception cause's message.
     * @param a_sParam The string to be parsed
     * @param a_e The exception
     */
	protected String getErrorMessage(String a_sParam, Throwable a_e)
	{
		// For example, "abc" given to LongParam produces "Invalid parameter: abc" followed by the
		// NumberFormatException message in parentheses.
		return getErrorMessage(a_sParam) + " (" + a_e.getMessage() + ")";
	}

    /**
     * Returns the textual message to be used in the response when the
     * parameter could not be parsed
     * @param a_sParam The string to be parsed
     */
	private String getErrorMessage(String a_sParam)
	{
		return "Invalid parameter: " + a_sParam;
	}

	/** The value */
	private final V m_value;
	/** The original string parameter */
	private final String m_sOriginalParam;
}
