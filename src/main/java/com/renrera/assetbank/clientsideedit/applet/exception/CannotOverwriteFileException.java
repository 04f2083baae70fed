package com.renrera.assetbank.clientsideedit.applet.exception;

import com.evbefen.common.exception.Bn2Exception;

/**
 * Exception to throw when the file cannot be overwritten.
 *
 */
public class CannotOverwriteFileException extends Bn2Exception
{
    // The filename
    private String m_sFilename = null;
    
    /**
     * Constructor.
     * @param a_sFilename The name of the file that could not be overwritten.
     */
    public CannotOverwriteFileException(String a_sFilename)
    {
        // Holds just the filename given by the caller; no exception message is set.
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
