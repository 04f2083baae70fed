package com.renrera.assetbank.restapi.representations;

import com.renrera.assetbank.restapi.resources.AssetContentResource;
import com.renrera.assetbank.restapi.resources.AssetDisplayResource;
import com.renrera.assetbank.restapi.resources.AssetInstanceResource;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

/** Representation for asset. */
@XmlRootElement(name = "asset") 
public class AssetRepr
{
	/** Attribute values for this asset. */
	public ArrayList<AttributeValueRepr> attributes;

	/** URL for this asset resource. */
	public URL url;
	
	/** URL for this asset's content resource. */
	public URL contentUrl;
	
	/** URL for this asset's display resource. */
	public URL displayUrl;
	
	/** Default constructor, required for JAXB marshalling. */
	public AssetRepr() throws MalformedURLException 
	{
		// These placeholder URLs exist only so JAXB can build an empty instance. Unmarshalling
		// overwrites them, or they go out unchanged if absent.
		this.attributes = new ArrayList<AttributeValueRepr>();
		this.url = new URL("http://example.com");
		this.contentUrl = new URL("http://example.com");
		this.displayUrl = new URL("http://example.com");
	}
	
	/**
	 * Constructor.
	 * @param a_apiRoot Base URL of this server's REST API.
	 * @param a_iId ID of the asset.
	 */
	public AssetRepr(URL a_apiRoot, long a_iId) throws MalformedURLException
	{
		attributes = new ArrayList<AttributeValueRepr>();
		// All three URLs are derived from the same API root and asset ID, so they always point at
		// the same asset.
		url = AssetInstanceResource.getURL(a_apiRoot, a_iId);
		contentUrl = AssetContentResource.getURL(a_apiRoot, a_iId);
		displayUrl = AssetDisplayResource.getURL(a_apiRoot, a_iId);
	}
}
