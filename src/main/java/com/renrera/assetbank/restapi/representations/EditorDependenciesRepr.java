package com.renrera.assetbank.restapi.representations;

import java.net.URL;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Representation of the set of dependencies for the asset editor applet.
 * This set includes the primary JAR file and a list of the secondary ones. 
 */
@XmlRootElement(name = "editorDependencies") 
public class EditorDependenciesRepr
{
	/** The URL for the primary JAR file. */
	public URL primaryUrl;
	
	/** The URLs for the secondary JAR files. */
	public List<URL> secondaryUrls;
	
	/** No-args constructor, needed by JAXB. */
	public EditorDependenciesRepr()
	{

	}
	
	/**
	 * Constructor.
	 * @param a_primaryUrl The URL for the primary JAR file.
	 * @param a_secondaryUrls Collection of URLs for the secondary JAR files.
	 */
	public EditorDependenciesRepr(URL a_primaryUrl, List<URL> a_secondaryUrls)
	{
		// The list is stored as given, not copied, so later changes by the caller show up in the
		// marshalled output. Both fields stay null after the no-args constructor.
		this.primaryUrl = a_primaryUrl;
		this.secondaryUrls = a_secondaryUrls;
	}
}
