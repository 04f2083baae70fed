package com.renrera.assetbank.clientsideedit.applet.ui;

/**
 * Represents an UI message, and tells to front end how to deal with it. typical
 * message types includes plain, warning or error. 
 */
public class UIMessage
{

    /**
     * Constructor
     */
    public UIMessage()
    {
        // The no-argument constructor leaves the message and type null, so every isXxxMessage
        // check returns false until setMessageType is called.
        super();
    } // end constructor
    
    /**
     * Constructor with message and its type
     * @param a_sMessage
     * @param a_messageType
     */
    public UIMessage(String a_sMessage, UIMessageType a_messageType) 
    {
        // Either argument may be null; the constructor stores both as given without checking.
        m_sMessage = a_sMessage; 
        m_messageType = a_messageType;
    }

    /**
     * Set the message
     * 
     * @param a_sMessage message to be set
     */
    public void setMessage(String a_sMessage)
    {
        m_sMessage = a_sMessage;
    }

    /**
     * @return the message
     */
    public String getMessage()
    {
        return m_sMessage;
    }
    
    /**
     * Set messageType
     * 
     * @param a_messageType message type to be set
     */
    public void setMessageType(UIMessageType a_messageType)
    {
        m_messageType = a_messageType;
    }

    /**
     * @return the messageType
     */
    public UIMessageType getMessageType()
    {
        return m_messageType;
    }
    
    /**
     * Check the message type to return return a boolean to indicate whether 
     * message type is PLAIN or not.
     * 
     * @return true if message type is PLAIN otherwise return false.
     */
    public boolean isPlainMessage() 
    {
        // Enum constants are singletons, so reference equality is the right comparison here, and a
        // null type simply yields false rather than throwing.
        if(m_messageType == UIMessageType.PLAIN) 
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Check the message type to return return a boolean to indicate whether 
     * message type is WARNING or not.
     * 
     * @return true if message type is WARNING otherwise return false.
     */
    public boolean isWarningMessage() 
    {
        // Same rule as isPlainMessage: a null type is not a warning.
        if(m_messageType == UIMessageType.WARNING) 
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Check the message type to return return a boolean to indicate whether 
     * message type is ERROR or not.
     * 
     * @return true if message type is ERROR otherwise return false.
     */
    public boolean isErrorMessage() 
    {
        // Same rule as isPlainMessage: a null type is not an error.
        if(m_messageType == UIMessageType.ERROR) 
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /** message */
    private String m_sMessage;
    /** Message type */
    private UIMessageType m_messageType;
    
} // end class UIMessage
