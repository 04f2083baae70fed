package com.renrera.assetbank.clientsideedit.applet.exception;

import com.evbefen.common.exception.Bn2Exception;

/**
 * Exception to throw when the user tries to check out an asset already checked out by another user.
 *
 */
public class AlreadyCheckedOutException extends Bn2Exception
{
    // The user description
    private String m_sUserDescription = null;
    
    /**
     * Constructor.
     * @param a_sUserDescription The user description.
     */
    public AlreadyCheckedOutException(String a_sUserDescription)
    {
        // The superclass is built with its no-argument constructor, so no message is set; callers
        // read the user description instead.
        m_sUserDescription = a_sUserDescription;
    }

    /**
     * @return the user description.
     */
    public String getUserDescription()
    {
        return m_sUserDescription;
    }
}
