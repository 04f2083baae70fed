package com.renrera.assetbank.restapi.representations;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Representation of the status of saving an uploaded file. Two representations are equal when
 * their statuses are, whatever their messages.
 */
@XmlRootElement(name = "saveStatus") 
public class SaveStatusRepr
{
	/** The states a save can be in. */
	public enum Status { PENDING, SUCCESS, FAILURE };
	
	/** The status of the save. */
	public Status status;
	
	/** A message about the save, e.g. why it failed. */
	public String message;
	
	/** No-args constructor, needed by JAXB. */
	public SaveStatusRepr() 
	{
	}
	
	/**
	 * @param a_status The status of the save.
	 */
	private SaveStatusRepr(Status a_status) 
	{
		this.status = a_status;
	}
	
	/** @return a new save status of success. */
	public static SaveStatusRepr success()
	{
		return new SaveStatusRepr(Status.SUCCESS);
	}
	
	/** @return a new save status of still pending. */
	public static SaveStatusRepr pending()
	{
		return new SaveStatusRepr(Status.PENDING);
	}
	
	/** @return a new save status of failure. */
	public static SaveStatusRepr failure()
	{
		return new SaveStatusRepr(Status.FAILURE);
	}
	
	@Override
	public boolean equals(Object a_other)
	{
		// Compares only the status, so a failure carrying a message equals
		// SaveStatusRepr.failure(). The instanceof test also makes null unequal.
		return a_other instanceof SaveStatusRepr && ((SaveStatusRepr) a_other).status == status;
	}
	
	@Override
	public int hashCode()
	{
		// Hashes only the status, to agree with equals. A null status, as left by the no-args
		// constructor, hashes to 0.
		return status == null ? 0 : status.hashCode();
	}
}
