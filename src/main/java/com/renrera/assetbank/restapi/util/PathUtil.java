package com.renrera.assetbank.restapi.util;

import java.util.regex.Pattern;

/**
 * PARAM_REGEX matches a brace-delimited template parameter such as "{id}" or "{}" and stops at the
 * first closing brace, so it does not match across nested braces.
 */
public class PathUtil
{

	/** The regular expression which matches a path parameter */
	public static final String PARAM_REGEX = "\\{[^}]*\\}";

	/** A compiled version of the path parameter regex */
	public static final Pattern PARAM_PATTERN = Pattern.compile(PARAM_REGEX);

} // end class PathUtil
