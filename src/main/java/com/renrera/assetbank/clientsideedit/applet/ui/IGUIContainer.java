package com.renrera.assetbank.clientsideedit.applet.ui;

/**
 * 
 *  Interface implemented by the main GUI component, eg the applet
 * 
 */
public interface IGUIContainer
{

    /**
     * Re-reads controller state into the components; called after every task start and completion.
     */
    void refreshGUI();


    /**
     * Appends one line of text to the visible message log.
     */
    void logMessageToUI(String a_sMessage);

}
