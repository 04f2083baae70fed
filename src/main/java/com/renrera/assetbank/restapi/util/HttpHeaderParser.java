package com.renrera.assetbank.restapi.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses values out of HTTP headers.
 */
public class HttpHeaderParser
{
	/**
	 * Matches one parameter of a header value, e.g. "; filename="a.txt"": group 1 is the name,
	 * group 2 the content of a quoted value, group 3 a plain token value.
	 */
	private static final Pattern k_paramPattern = Pattern.compile(";\\s*([^=;\\s]+)\\s*=\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^;\\s]+))");

	/**
	 * Gets the filename parameter of a Content-Disposition header value, e.g.
	 * attachment; filename="a \"b\".txt" gives a "b".txt.
	 *
	 * @param a_sContentDisposition the header value.
	 * @return the filename, with the escapes of a quoted value undone, or null if there is none.
	 */
	public static String getFilenameFromContentDisposition(String a_sContentDisposition)
	{
		// A null header value throws here, from Pattern.matcher.
		Matcher matcher = k_paramPattern.matcher(a_sContentDisposition);
		while (matcher.find())
		{
			// Names compare ignoring case and the first filename parameter wins. "filename*" has
			// its own name and never matches. A value with no parameters, e.g. "attachment", gives
			// null.
			if (matcher.group(1).equalsIgnoreCase("filename"))
			{
				if (matcher.group(2) != null)
				{
					// Undoes backslash escapes, e.g. the quoted a \"b\".txt gives a "b".txt.
					return matcher.group(2).replaceAll("\\\\(.)", "$1");
				}
				return matcher.group(3);
			}
		}
		return null;
	}
}
