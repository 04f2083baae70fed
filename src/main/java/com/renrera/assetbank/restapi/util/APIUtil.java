package com.renrera.assetbank.restapi.util;

import com.evbefen.common.exception.Bn2Exception;
import com.evbefen.common.service.GlobalApplication;
import com.renrera.assetbank.restapi.representations.UserRepr;
import com.renrera.assetbank.user.bean.ABUser;
import com.renrera.assetbank.user.bean.Group;
import com.renrera.assetbank.user.service.ABUserManager;

import java.util.Vector;

import org.apache.avalon.framework.component.ComponentException;

/**
 * Contains util methods for use in the REST API.
 */
public class APIUtil
{
	/**
	 * Update the given user with the details from the given representation.
	 * @param a_user The user.
	 * @param a_repr The representation.
	 */
	public static void updateUserFromUserRepr(ABUser a_user, UserRepr a_repr) throws ComponentException, Bn2Exception
	{
		// Every field is overwritten, including with nulls from the representation, so a partial
		// representation clears the fields it leaves out.
		a_user.setUsername(a_repr.username);
		a_user.setForename(a_repr.forename);
		a_user.setSurname(a_repr.surname);
		a_user.setEmailAddress(a_repr.emailAddress);
		
		// Find the groups
		ABUserManager userManager = (ABUserManager) GlobalApplication.getInstance().getComponentManager().lookup("UserManager");
		// The user's groups are replaced wholesale by the groups for the given IDs. Lookup
		// failures propagate as ComponentException.
		Vector<Group> groups = userManager.getGroups(a_repr.groupIds);
		a_user.setGroups(groups);
	}
}
