package com.renrera.assetbank.restapi.representations;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "checkout") 
public class CheckoutRepr
{
	/** The user ID. */
	public long userId;
	
	/** Default constructor. */
	public CheckoutRepr() 
	{
		// Minus one is the value a bare instance carries when no user has been set.
		this.userId = -1;
	}
	
	/**
	 * 
	 * @param a_userId The user ID.
	 */
	public CheckoutRepr(long a_userId) 
	{
		this.userId = a_userId;
	}
}
