package com.renrera.assetbank.restapi.representations;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Representation of a user ID.
 */
@XmlRootElement(name = "userId") 
public class UserIdRepr
{
	/** The user ID. */
	public long userId;

	/** Required no-args constructor. */
	public UserIdRepr() 
	{
		// Zero is the ID a bare instance carries before JAXB fills it in.
		this.userId = 0;
	}
	
	/**
	 * Constructor.
	 * @param a_userId The user ID.
	 */
	public UserIdRepr(long a_userId) 
	{
		this.userId = a_userId;
	}
}
