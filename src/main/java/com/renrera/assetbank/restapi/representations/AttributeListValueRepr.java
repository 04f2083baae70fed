package com.renrera.assetbank.restapi.representations;

import com.renrera.assetbank.restapi.resources.AttributeListValueInstanceResource;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Representation of an attribute list value.
 * Note: Must be all public for JAXB, plus need a no-args constructor.
 */
@XmlRootElement(name = "attributeListValue") 
public class AttributeListValueRepr
{
	/** URL of this resource. */
	public URL url;
	
	/** The attribute list value. */
	public String value;
	
	/** Additional text value. */
	public String additionalValue;
	
	/** Required no-args constructor. */
	public AttributeListValueRepr() 
	{
		// Empty strings rather than null, so a bare instance marshals both elements. The URL stays
		// null until it is set.
		this.value = "";
		this.additionalValue = "";
	}
	
	/**
	 * Constructor.
	 * @param a_apiRoot Root URL for REST API.
	 * @param a_listValueId The ID of this list value, used to build its resource URL.
	 * @param a_value The attribute value.
	 * @param a_additionalValue The additional text attached to this value.
	 * @throws MalformedURLException
	 */
	public AttributeListValueRepr(
			URL a_apiRoot, 
			long a_listValueId, 
			String a_value, 
			String a_additionalValue) 
					throws MalformedURLException 
	{
		this.value = a_value;
		this.additionalValue = a_additionalValue;						
		// The URL is keyed on the list value's own ID, so each value of an attribute has its own URL.
		this.url = AttributeListValueInstanceResource.getURL(a_apiRoot, a_listValueId);		
	}
}
