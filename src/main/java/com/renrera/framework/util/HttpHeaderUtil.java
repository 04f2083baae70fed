package com.renrera.framework.util;

import com.evbefen.common.exception.Bn2Exception;

import java.util.Date;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

/**
 * Utilities for dealing with HTTP headers.
 */
public class HttpHeaderUtil
{
	/**
	 * Returns the value of the HTTP Content-Disposition header
	 * for a file that is to be downloaded by the user and not passed to
	 * the browser for viewing.
	 *
	 * @param a_sFilename The name of the file
	 */
	public static String contentDispositionAttachmentHeaderValue(String a_sFilename)
	{
		// For example, the name a"b.txt becomes: attachment; filename="a\"b.txt".
		return new StringBuilder("attachment; filename=\"")
			.append(rfc2616Quote(a_sFilename))
			.append("\"")
			.toString();
	}

	/**
	 * Escapes backslashes and double quotes so the string can be used inside an RFC 2616
	 * quoted string.
	 */
	public static String rfc2616Quote(String a_string)
	{
		// Backslashes first, so the ones added before quotes are not doubled. Other characters
		// pass through unchanged, and a null argument throws NullPointerException.
		return a_string.replace("\\", "\\\\").replace("\"", "\\\"");
	}


	/**
	 * The formatting is delegated to HttpDateUtil, so the output format is whatever that class
	 * produces.
	 */
	public static String lastModifiedHeaderValue(Date a_lastModifiedDate)
	{
		return HttpDateUtil.formatDate(a_lastModifiedDate);
	} // end method lastModifiedHeaderValue

	/**
	 * Parsing failures surface as Bn2Exception from HttpDateUtil.
	 */
	public static Date parseLastModifiedHeaderValue(String a_lastModifiedHeaderValue)
			throws Bn2Exception
	{
		return HttpDateUtil.parseDate(a_lastModifiedHeaderValue);
	} // end method parseLastModifiedHeaderValue


	/** Parses the charset out of the HTTP header. Returns the charset attribute's value
	 * or null if the header didn't contain an attribute called charset.
	 *
	 * @throws Bn2Exception if an error is detected in Content-Type header.
	 */
	public static String charsetFromContentType(String a_contentTypeHeaderValue)
		throws Bn2Exception
	{
		ContentType contentType;
		try
		{
			// Parsing uses the MIME rules of JavaMail's ContentType class, so a malformed header
			// raises ParseException, which is wrapped below.
			contentType = new ContentType(a_contentTypeHeaderValue);
		}
		catch (ParseException e)
		{
			throw new Bn2Exception(new StringBuilder("Couldn't parse Content-Type ").append(a_contentTypeHeaderValue).toString(),e);
		}
		// Returns null when there is no charset parameter. Parameter name matching is
		// case-insensitive in ContentType.
		return contentType.getParameter("charset");
	}

}
