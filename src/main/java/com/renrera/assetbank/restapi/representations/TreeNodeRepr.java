package com.renrera.assetbank.restapi.representations;

import java.util.Collection;
import java.util.Collections;

/**
 * Representation for a tree node object, to be inherited by subclasses. 
 */
public abstract class TreeNodeRepr
{
	/** Unique ID for the object. */
	public long id;
	
	/** Name of the object. */
	public String name;
	
	/** Description of the object. */
	public String description;
	
	/* An unmodifiable collection of children of this node, or empty list if there aren't any. */
	public Collection<TreeNodeRepr> children;
	
	/**
	 * Default No-args constructor, for JAXB 
	 */
	public TreeNodeRepr()
	{
		
	}
	
	/**
	 * Constructor.
	 * @param a_id The ID.
	 * @param a_name The name.
	 * @param a_description The description.
	 * @param a_children Collection of children of this node, or empty list if there aren't any.
	 */
	public TreeNodeRepr(long a_id, String a_name, String a_description, Collection<? extends TreeNodeRepr> a_children) 
	{
		id = a_id;
		name = a_name;
		description = a_description;
		// A read-only view over the caller's collection. Adding through children fails, but the
		// caller's later changes still show through. A null argument throws a
		// NullPointerException.
		children = Collections.unmodifiableCollection(a_children);
	}
}
