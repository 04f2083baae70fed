package com.renrera.assetbank.restapi.representations;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Representation of a list of resources.
 */
@XmlRootElement(name = "resourceList") 
public class ResourceListRepr
{
	/** The resources. */
	public List<URL> resources;

	/**
	 * Constructor.
	 */
	public ResourceListRepr()
	{
		// Starts empty rather than null, so getResources never returns null for a bare instance.
		resources = new ArrayList<URL>();
	}
	
	/**
	 * Constructor.
	 * @param a_resources List of resources.
	 */
	public ResourceListRepr(List<URL> a_resources)
	{
		// Stores the caller's list itself, and it may be null.
		resources = a_resources;
	}
	
	/**
	 * 	Get the URL list.
	 * @return the resources
	 */
	public List<URL> getResources()
	{
		return resources;
	}
}
