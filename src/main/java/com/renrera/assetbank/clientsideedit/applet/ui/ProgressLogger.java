/*
 * Declares a callback for passing progress text on, where each call may be interrupted.
 */
package com.renrera.assetbank.clientsideedit.applet.ui;

public interface ProgressLogger
{
    void logProgressMessage(String a_sMessage) throws InterruptedException;

    /**
     * The flag asks for this message to replace the previous one.
     */
    void logProgressMessage(String a_sMessage, boolean a_bOverwritePrevious)
            throws InterruptedException;

}
