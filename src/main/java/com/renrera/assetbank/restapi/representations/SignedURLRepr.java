package com.renrera.assetbank.restapi.representations;

import java.net.URL;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Representation for signed URL.
 */
@XmlRootElement(name = "signedURL") 
public class SignedURLRepr
{
	/** The URL. */
	public URL url;
	
	/** The time at which this URL will expire. */
	public long expirySeconds;
	
	/** Default constructor, required for JAXB marshalling. */
	public SignedURLRepr() 
	{
		// The URL is null and the expiry is zero until set. The expiry is a point in time, not a
		// duration.
		url = null;
		expirySeconds = 0;
	}
	
	/**
	 * Constructor.
	 * @param a_url A signed URL.
	 * @param a_expirySeconds The time at which the signed URL will expire.
	 */
	public SignedURLRepr(URL a_url, long a_expirySeconds)
	{
		this.url = a_url;
		this.expirySeconds = a_expirySeconds;
	}
}
