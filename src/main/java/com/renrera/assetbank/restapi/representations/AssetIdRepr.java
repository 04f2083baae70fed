package com.renrera.assetbank.restapi.representations;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB marshals the public field directly. The no-args constructor leaves the ID at zero.
 */
@XmlRootElement(name = "assetId") 
public class AssetIdRepr
{
	/** The asset ID. */
	public long assetId;
	
	/** Default constructor. */
	public AssetIdRepr() 
	{
		this.assetId = 0;
	}
	
	/**
	 * 
	 * @param a_assetId The asset ID.
	 */
	public AssetIdRepr(long a_assetId) 
	{
		this.assetId = a_assetId;
	}
}
