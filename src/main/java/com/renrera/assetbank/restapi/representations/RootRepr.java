package com.renrera.assetbank.restapi.representations;

import java.net.URL;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Representation of the API root: the services each API version offers.
 */
@XmlRootElement(name = "root") 
public class RootRepr
{
	/** The services of API version 1.1. */
	public RootServices_v_1_1 api_version_1_1;
	
	/** No-args constructor, needed by JAXB. */
	public RootRepr() 
	{
	}
	
	/**
	 * The URLs of the services of API version 1.1.
	 */
	public static class RootServices_v_1_1
	{
		/** The URL to POST an asset id to for that asset's checkout resource. */
		public URL checkoutUrl;
		
		/** The URL to POST an asset id to for that asset's editor dependencies resource. */
		public URL editorDependenciesUrl;
	}
}
