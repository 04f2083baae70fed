package com.renrera.assetbank.clientsideedit.applet.ui;

import com.evbefen.common.exception.Bn2Exception;
import com.renrera.assetbank.clientsideedit.applet.api.AssetInAssetBank;
import com.renrera.assetbank.clientsideedit.applet.commands.OSSpecificCommands;
import com.renrera.assetbank.clientsideedit.applet.commands.OSSpecificCommandsFactory;
import com.renrera.assetbank.clientsideedit.applet.task.AssetTask;
import com.renrera.assetbank.clientsideedit.applet.task.CheckinAssetTask;
import com.renrera.assetbank.clientsideedit.applet.task.ITaskController;
import com.renrera.assetbank.clientsideedit.applet.task.LaunchEditorAssetTask;

import java.io.File;

/**
 *  This is the class that controls the UI, and calls methods on the
 *  model (i.e. the AssetInAssetBank class)
 * 
 */
public class UIController implements ITaskController
{
    /** Each state corresponds to a label, which is set in the init method */
    enum CheckinoutButtonState { DISABLED, ENABLED_CHECKOUT, ENABLED_CHECKIN, ENABLED_CANCEL };
    /** Each state corresponds to a label, which is set in the init method */
    enum OpenFileButtonState { DISABLED, ENABLED_OPEN_FOR_VIEW, ENABLED_RESUME_EDIT }; 
    
    /** This model class that this controller controls */
    AssetInAssetBank m_assetInAssetBank;
    
    /** GUI container to receive UI callback methods, i.e. the main applet */
    private IGUIContainer m_gui;

    /** id of user who has the file checked out, or 0 if asset is not checked out */
    private long m_lCheckedOutToUserId;
    
    /** id of the currently logged in user */
    private long m_lUserId = 0;
    
    /** Flag to show whether the currently logged in user is allowed to check the asset out */
    private boolean m_bCheckoutAllowed;
    
    /** the downloaded file that is being edited */
    private File m_fDownloadedFileToEdit;
    
    /** represents the task (with input parameters) currently being run */
    AssetTask m_currentTask = null;

    
    
    /**
     * 
     * @param a_gui -  GUI container to display messages to
     * @param a_lUserId the logged in user id
     * @param a_lCheckedOutToUserId the id of the user who has the file checked out,
     *          or 0 if it is not checked out
     * @param a_bCheckoutAllowed whether the file can be checked out by the
     *          logged in user
     * @param a_assetInAssetBank the model class for this UI
     */
    public UIController(IGUIContainer a_gui,
            long a_lUserId, long a_lCheckedOutToUserId, boolean a_bCheckoutAllowed,
            AssetInAssetBank a_assetInAssetBank)
    {
        m_gui = a_gui;
        m_lUserId = a_lUserId;
        m_lCheckedOutToUserId = a_lCheckedOutToUserId;
        m_bCheckoutAllowed = a_bCheckoutAllowed;
        m_assetInAssetBank = a_assetInAssetBank;
    }
    
    
    /**
     *  Called when user presses the checkin/checkout button
     */
    public void checkinoutButtonAction() throws Bn2Exception
    {
        // The button's meaning is derived from current state rather than its label, so a click
        // matches what refreshGUI last displayed only if state has not changed since.
        if (getCheckinoutButtonState() == CheckinoutButtonState.ENABLED_CHECKOUT)
        {
            // Start the check-out file on a background thread
            launchEditorAsynchronously(LaunchEditorAssetTask.LaunchType.CHECK_OUT_THEN_OPEN);
        }
        else if(getCheckinoutButtonState() == CheckinoutButtonState.ENABLED_CHECKIN)
        {
            // Start the check-in file on a background thread
            checkinAsynchronously();
            // Callback method: checkinCompleted
        }
        else if (getCheckinoutButtonState() == CheckinoutButtonState.ENABLED_CANCEL)
        {
            cancelCurrentTask();
        }
        else // Button should not be clickable in this state 
        {
            // Reached when the state is DISABLED, e.g. the asset is checked out to another user or
            // checkout is not permitted.
            throw new Bn2Exception("Not allowed to check in file as it is checked out to another user");
        }
    }
    
    /**
     *  Called when user presses the open file button, i.e. open on view
     *
     */
    public void openFileButtonAction() throws Bn2Exception
    {
        // If the asset is checked out to the current user,
        // open the checked out file (no download needed)
        if(isAssetCheckedOutToThisUser())
        {
            launchEditorAsynchronously(LaunchEditorAssetTask.LaunchType.OPEN_FILE_ALREADY_CHECKED_OUT);
        }
        else // just download the file and open it
        {
            launchEditorAsynchronously(LaunchEditorAssetTask.LaunchType.OPEN_FILE_READ_ONLY);
        }
    }
    
    /**
     *  Called when user presses the open working directory button
     * @throws Bn2Exception 
     *
     */
    public void openWorkingDirAction() throws Bn2Exception
    {
        OSSpecificCommands operations = OSSpecificCommandsFactory.getCommandLineOps();
        operations.openWorkingDirectory(m_assetInAssetBank.getAssetId());
    }
    
    public CheckinoutButtonState getCheckinoutButtonState()
    {
        if(isTaskInProgress())
        {
            if(m_currentTask.canBeCancelled())
            {
                return CheckinoutButtonState.ENABLED_CANCEL;
            }
            else
            {
                return CheckinoutButtonState.DISABLED;
            }
        }
        else
        {
            // If asset is not checked out on anyone,
            // enable the checkout button if the user has permission
            if(assetNotCheckedOut() && m_bCheckoutAllowed)
            {
                return CheckinoutButtonState.ENABLED_CHECKOUT;
            }
            // If asset is checked out on the current user, enable the checkin button
            else if(isAssetCheckedOutToThisUser())
            {
                return CheckinoutButtonState.ENABLED_CHECKIN;
            }
            // If asset is checked out to someone else, or the current user does not
            // have permission to check it out, disable the button
            else
            {
                return CheckinoutButtonState.DISABLED;
            }
        }       
    }

    public OpenFileButtonState getOpenFileButtonState()
    {
        // Opening is blocked while any task runs, so two tasks never share m_currentTask.
        if(isTaskInProgress())
        {
            return OpenFileButtonState.DISABLED;
        }
        else if(isAssetCheckedOutToThisUser())
        {
            return OpenFileButtonState.ENABLED_RESUME_EDIT;
        }
        else
        {
            return OpenFileButtonState.ENABLED_OPEN_FOR_VIEW;
        }
    }
    
    /**
     *  Called when user cancels a currently running task, if that task can be cancelled
     */
    public void cancelCurrentTask()
    {
        if (m_currentTask != null)
        {
            logProgressMessage("Cancelling...");
            // false: the running thread is not interrupted; the task is asked to stop and still
            // reports completion through its callback.
            m_currentTask.cancel(false);
        }
    }
    

    /**
     * Call this method before the applet is stopped or changes page,
     * to allow for any cleanup to take place
     */
    public void cleanupOnStop() throws Bn2Exception
    {
        // Cancel any task running on a background thread
        cancelCurrentTask();
        
        // Remove view files that are not in a live edit
        cleanupViewFiles();
    }

    /**
     *  Remove view files that are not in a live edit
     */
    private void cleanupViewFiles() throws Bn2Exception
    {
        // Only remove the working dir if the asset is not checked out
        if(assetNotCheckedOut())
        {
            OSSpecificCommands operations = OSSpecificCommandsFactory.getCommandLineOps();
            operations.removeWorkingDir(m_assetInAssetBank.getAssetId());
        }
    }

    
    /**
     *  Start a task that opens the asset in an editor, on a background thread
     * @param a_launchType
     * @throws Bn2Exception
     */
    private void launchEditorAsynchronously(LaunchEditorAssetTask.LaunchType a_launchType) throws Bn2Exception
    {
        LaunchEditorAssetTask checkoutTask = new LaunchEditorAssetTask(this,
                m_assetInAssetBank, m_lUserId, a_launchType);
        // m_currentTask is assigned after execute, so refreshGUI then shows the in-progress state;
        // the completion callback clears it.
        checkoutTask.execute();
        m_currentTask = checkoutTask;
        m_gui.refreshGUI(); // disable buttons, etc
    }

    /**
     *  Called when a launch editor task has finished
     */
    public void launchEditorCompleted(boolean a_bSuccessfully, File a_downloadedFile, boolean a_bCheckedOut)
    {
        if (a_bSuccessfully)
        {
            m_fDownloadedFileToEdit = a_downloadedFile;
            // A read-only open succeeds without checkout, leaving the holder unchanged.
            if (a_bCheckedOut)
            {
                // Records this user as holder so the button switches to checkin.
                this.m_lCheckedOutToUserId = m_lUserId;
            }
        }
        // Cleared even on failure, so the buttons are re-enabled for a retry.
        m_currentTask = null;
        m_gui.refreshGUI();
    }
    
    /**
     * 
     * @throws Bn2Exception
     */
    private void checkinAsynchronously() throws Bn2Exception
    {
        // Start the check-in file on a background thread
        CheckinAssetTask checkinTask = new CheckinAssetTask(this, m_assetInAssetBank,
                m_lUserId, m_fDownloadedFileToEdit);
        checkinTask.execute();
        m_currentTask = checkinTask;
        m_gui.refreshGUI();
    }
    
    
    /**
     *  Called when a checkin task has finished
     */
    public void checkinCompleted(boolean a_bSuccessfully)
    {
        if (a_bSuccessfully)
        {
            // Asset has been checked back in
            m_lCheckedOutToUserId = 0;
            // Checkout is assumed permitted again once this user has just checked the asset back
            // in.
            m_bCheckoutAllowed = true;
        }
        m_currentTask = null;
        m_gui.refreshGUI();
    }
    
    
    /**
     * 
     * @param a_sMessage
     */
    public void logProgressMessage(String a_sMessage)
    {
        m_gui.logMessageToUI(a_sMessage);
    }
    
    // Helper methods --------------------------------------
    
    private boolean isAssetCheckedOutToThisUser()
    {
        // An asset that is not checked out (0) is not checked out to a user whose id is 0 either.
        if(!assetNotCheckedOut() && m_lCheckedOutToUserId == m_lUserId)
        {
            return true;
        }
        return false;
    }

    
    private boolean assetNotCheckedOut()
    {
        if(m_lCheckedOutToUserId == 0)
        {
            return true;
        }
        return false;
    }
    
    private boolean isTaskInProgress()
    {
        if (m_currentTask != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
