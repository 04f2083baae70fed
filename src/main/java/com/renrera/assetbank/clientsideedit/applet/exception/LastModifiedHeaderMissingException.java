package com.renrera.assetbank.clientsideedit.applet.exception;

import com.evbefen.common.exception.Bn2Exception;

/**
 * Exception to be thrown when the last-modified HTTP header is missing.
 */
public class LastModifiedHeaderMissingException
	extends Bn2Exception
{
	/**
	* Constructor
	*/
	public LastModifiedHeaderMissingException(String a_sMessage)
	{
		// The message is passed unchanged to Bn2Exception; nothing in this class inspects or
		// formats it.
		super(a_sMessage);
	}
} // end class declaration
