package com.renrera.assetbank.clientsideedit.applet.task;

import com.renrera.assetbank.clientsideedit.applet.api.AssetInAssetBank;
import com.renrera.assetbank.clientsideedit.applet.commands.OSSpecificCommands;
import com.renrera.assetbank.clientsideedit.applet.commands.OSSpecificCommandsFactory;
import com.renrera.assetbank.clientsideedit.applet.exception.AlreadyCheckedOutException;
import com.renrera.assetbank.clientsideedit.applet.exception.CannotOverwriteFileException;

import java.io.File;

/**
 * Downloads the files required to edit the asset, optionally checks it out, and launches the
 * editor on it.
 *
 */
public class LaunchEditorAssetTask extends AssetTask
{
    /**
     * Different ways this task can work.
     */
    public enum LaunchType
    {
        /** The task checks out then opens the file specified. */
        CHECK_OUT_THEN_OPEN,

        /** Given a file already checked out, the task opens it. */
        OPEN_FILE_ALREADY_CHECKED_OUT,

        /** Opens the file read-only. */
        OPEN_FILE_READ_ONLY
    }

    /**
     * The user ID to perform the check-out for (if applicable).
     */
    private long m_lUserId;
    
    /**
     * The type of launch to perform.
     */
    private LaunchType m_launchType;
    
    /**
     * Constructor
     * @param a_uiController the UI controller to update.
     * @param a_assetInAssetBank the asset to perform the operations on.
     * @param a_lUserId the user ID to check out the asset for.
     * @param a_launchType the type of launch.
     */
    public LaunchEditorAssetTask(ITaskController a_uiController,
                                 AssetInAssetBank a_assetInAssetBank,
                                 long a_lUserId,
                                 LaunchType a_launchType)
    {
        super(a_uiController, a_assetInAssetBank);
        m_lUserId = a_lUserId;
        m_launchType = a_launchType;
    }
    
    @Override
    protected File doInBackground() throws Exception
    {
        File fDownloadedFileToEdit = null;
        
        try
        {                        
            OSSpecificCommands operations = OSSpecificCommandsFactory.getCommandLineOps();
            String sWorkingDir = operations.getWorkingDirectory(m_assetInAssetBank.getAssetId());            
    
            getLogger().debug("Created working directory at: " + sWorkingDir);
    
            boolean bOverwriteExistingFiles = true;
            // An already checked-out file may hold local edits, so existing files are kept instead
            // of downloaded over.
            if (m_launchType == LaunchType.OPEN_FILE_ALREADY_CHECKED_OUT)
            {
                // We're opening an already checked out file: don't download over the top of it!
                bOverwriteExistingFiles = false;
            }
            
            // Download files to the working directory, before the check-out.
            logProgressMessage("Downloading required files");
            try
            {
                // Files are downloaded before the check-out, so a failed download leaves the asset
                // free for others.
                fDownloadedFileToEdit = m_assetInAssetBank.downloadResourcesRequiredToEdit(sWorkingDir,
                                                                                           this,
                                                                                           bOverwriteExistingFiles);
            }
            catch (CannotOverwriteFileException e)
            {
                logProgressMessage("File download failed: one or more of the files already exists in the editing directory and could not be overwritten.");
                logProgressMessage("Do you still have the file open in the editor from earlier?");
                // Returns null, leaving the task marked not successful, and no check-out has been
                // made.
                return null;
            }
            logProgressMessage("Files downloaded successfully");
            
            // Only perform the check out if we set off to do so.
            if (m_launchType == LaunchType.CHECK_OUT_THEN_OPEN)
            {
                logProgressMessage("Performing check-out");
                try
                {
                    m_assetInAssetBank.checkout(m_lUserId);
                }
                catch (AlreadyCheckedOutException acoe)
                {
                    logProgressMessage("Check-out failed: this file is already checked out to another user (" + 
                                       acoe.getUserDescription() + ")");
                    // The download has already happened, so the files remain in the working
                    // directory.
                    return null;
                }
                logProgressMessage("Check-out complete");
            }
            
            logProgressMessage("Launching editor");
            // Launching happens after the check-out, so a launch failure still leaves the asset
            // checked out.
            operations.launchEditor(fDownloadedFileToEdit.getAbsolutePath());
            logProgressMessage("Editor launched");
            
            setCompletedSuccessfully(true);
        }
        catch (Throwable t)
        {
            // On any failure the file, if downloaded, is still returned to the controller.
            logError(t);
        }
        
        // Pass back the downloaded file so the controller knows which file was opened.
        return fDownloadedFileToEdit;
    }
    
    /**
     * Overrides method in superclass.  When it ends, the result is passed on to the UI controller.
     */
    @Override
    protected void done()
    {        
        File fileToOpen = null;
        try
        {
            // get does not block here, since done runs after doInBackground has finished; it
            // throws if the task was cancelled.
            fileToOpen = (File) get();
         }
        catch(Throwable t)
        {
            logError(t);
            setCompletedSuccessfully(false);
        }
        
        // Pass on the results to the controller
        boolean bPerformedCheckout = false;
        // Reports the intended launch type, not whether check-out actually succeeded.
        if (m_launchType == LaunchType.CHECK_OUT_THEN_OPEN)
        {
            bPerformedCheckout = true;
        }
        m_uiController.launchEditorCompleted(getCompletedSuccessfully(), fileToOpen, bPerformedCheckout);
    }
}
