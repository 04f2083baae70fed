package com.renrera.assetbank.clientsideedit.applet.exception;

import com.evbefen.common.exception.Bn2Exception;

/**
 * Exception to throw when the file cannot be deleted.
 *
 */
public class CannotDeleteFileException extends Bn2Exception
{
    // The filename
    private String m_sFilename = null;
    
    /**
     * Constructor.
     * @param a_sFilename The name of the file that could not be deleted.
     */
    public CannotDeleteFileException(String a_sFilename)
    {
        // Only the name is kept, not the full path, and no message is passed to the superclass.
        m_sFilename = a_sFilename;
    }

    /**
     * @return the filename.
     */
    public String getFilename()
    {
        return m_sFilename;
    }
}
