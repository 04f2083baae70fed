/*
 * Holds the data sent as the editorDependencies XML element: one primary URL, a list of secondary
 * URLs and any UI messages for the front end; a caller builds it with the two-argument
 * constructor, then appends messages through addMessage.
 */
package com.renrera.assetbank.restapi.internal.representations;

import com.renrera.assetbank.clientsideedit.applet.ui.UIMessage;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "editorDependencies")
public class EditorDependenciesRepr
{

	public URL primaryUrl;
	/**
	 * JAXB writes the list inside a wrapper element, with one secondaryUrl element per URL.
	 */
	@XmlElementWrapper
	@XmlElement(name = "secondaryUrl")
	public List<URL> secondaryUrls;

	/**
	 * Starts as an empty list so addMessage needs no null check after either constructor.
	 */
	public Collection<UIMessage> messages = new ArrayList<UIMessage>();

	/**
	 * JAXB needs this no-argument constructor.
	 */
	public EditorDependenciesRepr() {}

	public EditorDependenciesRepr(URL a_primaryUrl, List<URL> a_secondaryUrls) {
		primaryUrl = a_primaryUrl;
		// The list is stored as passed, not copied, so later changes by the caller show here.
		secondaryUrls = a_secondaryUrls;
	}

	/**
	 * Add a message
	 * @param a_message
	 */
	public void addMessage(UIMessage a_message) 
	{
		messages.add(a_message);
	}

} // end class EditorDependenciesRepr
