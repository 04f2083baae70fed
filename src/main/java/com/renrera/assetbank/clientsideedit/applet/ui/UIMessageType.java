package com.renrera.assetbank.clientsideedit.applet.ui;

/**
 * Holds the UI message type, and tells to front end how to deal with it. 
 */
public enum UIMessageType
{
    
    /** Plain text message type */
    PLAIN,
    /** Warnings message type */
    WARNING,
    /** Errors message type */
    ERROR;
    
} // end enum declaration
