package com.renrera.assetbank.clientsideedit.applet.task;

import java.io.File;

/**
 * General asset task controller, 
 *
 */
public interface ITaskController
{
    /**
     * Called to update UI with progress
     * @param a_sMessage message to log.
     */
    public void logProgressMessage(String a_sMessage);
                 
    /**
     * Update the UI when the launch is complete.
     * @param a_bCompletedSuccessfully whether it completed successfully.
     * @param a_fileToOpen the file that has been / was to open, or null if we didn't get as far as
     * downloading the file.
     * @param a_bPerformedCheckout whether a check out was performed.
     */
    public void launchEditorCompleted(boolean a_bCompletedSuccessfully, File a_fileToOpen, boolean a_bPerformedCheckout);
    
    
    /**
     * Update the UI when the checkin is complete.
     * @param a_bCompletedSuccessfully whether it completed successfully.
     */
    public void checkinCompleted(boolean a_bCompletedSuccessfully);
}
