package com.renrera.assetbank.restapi.representations;

import java.util.Collection;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Representation of a category.
 */
@XmlRootElement(name = "category") 
public class CategoryRepr extends TreeNodeRepr
{
	/** No-args constructor. */
	public CategoryRepr() {}
	
	/**
	 * 
	 * @param a_id The category ID.
	 * @param a_name The name.
	 * @param a_description The description.
	 * @param a_children List of child nodes, or empty list if none.
	 */
	public CategoryRepr(long a_id, String a_name, String a_description, Collection<? extends TreeNodeRepr> a_children)
	{
		// The children are wrapped as unmodifiable by TreeNodeRepr. Passing null instead of an
		// empty list throws a NullPointerException there.
		super(a_id, a_name, a_description, a_children);
	}
}
