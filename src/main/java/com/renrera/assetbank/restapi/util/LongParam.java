package com.renrera.assetbank.restapi.util;

import javax.ws.rs.WebApplicationException;

/**
 * Parses a signed decimal long; an empty string, a non-numeric value or a value outside the long
 * range results in a 400 response.
 */
public class LongParam extends AbstractParam<Long> {

	/**
	 * Constructor
     * Sets things up and tries to parse the parameter.
     * @param param The parameter string
     * @throws javax.ws.rs.WebApplicationException Raised if a parsing error results
	 */
	public LongParam(String param)
			throws WebApplicationException
	{
		// Parsing happens inside the superclass constructor, so by the time this returns, getValue
		// already holds the parsed number.
		super(param);
	}

	/**
	 * Parse the string into the new object representation
     * @param a_sParam The string to be parsed
     * @throws Throwable Raised if something goes wrong
	 */
	@Override
	protected Long parse(String a_sParam)
			throws Throwable
	{
		// Leading or trailing whitespace makes parseLong fail, and null fails the same way.
		return Long.parseLong(a_sParam);
	}

}
