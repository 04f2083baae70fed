package com.renrera.assetbank.clientsideedit.applet.task;

import com.evbefen.common.exception.Bn2Exception;
import com.renrera.assetbank.clientsideedit.applet.api.AssetInAssetBank;
import com.renrera.assetbank.clientsideedit.applet.commands.OSSpecificCommands;
import com.renrera.assetbank.clientsideedit.applet.commands.OSSpecificCommandsFactory;
import com.renrera.assetbank.clientsideedit.applet.exception.CannotDeleteFileException;
import com.renrera.assetbank.restapi.representations.SaveStatusRepr;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

/**
 * Uploads the edited file and checks the asset back in.
 * 
 *
 */
public class CheckinAssetTask extends AssetTask
{    
    /**
     * Fired when we really are completely done (with the UI controller completion method too).
     */
    private static final String k_sReallyDone = "ReallyDone";

    /**
     * The time we sleep between checks on the saving in ms.
     */
    private static final long k_lSavePendingPauseTime = 3000;
    
    /**
     * The user ID to perform the check-in for. 
     */
    private long m_lUserId;
    
    /**
     * The filename (if specified).
     */
    private File m_fileToCheckin = null;
    
    /**
     * Constructor
     * @param a_uiController the UI controller to update.
     * @param a_assetInAssetBank the asset to perform the operations on.
     * @param a_lUserId the user ID to check-in.
     * @param a_fileToCheckin the local file to check in - include if different from the asset's primary file.
     */
    public CheckinAssetTask(ITaskController a_uiController,
                            AssetInAssetBank a_assetInAssetBank,
                            long a_lUserId,
                            File a_fileToCheckin)
    {
        super(a_uiController, a_assetInAssetBank);
        m_lUserId = a_lUserId;
        m_fileToCheckin = a_fileToCheckin;
        
        // So we get the final call once the work is done
        getPropertyChangeSupport().addPropertyChangeListener(k_sReallyDone,
                                                             new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                // Only the true value from the firing in doInBackground triggers the callback.
                if (e.getNewValue().equals(true))
                {
                    whenReallyDone();
                }
            }
        });
    }
    
    /**
     *  Overrides method in superclass to return true as this task can be cancelled.
     *  @return true if this task can be cancelled.
     */
    @Override
    public boolean canBeCancelled()
    {
        return true;
    }
    
    
    @Override
    protected Object doInBackground() throws Bn2Exception
    {
        try
        {
            OSSpecificCommands operations = OSSpecificCommandsFactory.getCommandLineOps();
            String sWorkingDir = operations.getWorkingDirectory(m_assetInAssetBank.getAssetId());            
    
            // If the user didn't specify a specific file to check in, they probably want their (potentially edited) primary file.
            if (m_fileToCheckin == null)
            {
                logProgressMessage("Getting filename of file");
                String sFilename = m_assetInAssetBank.getPrimaryFilename();
                            
                m_fileToCheckin = new File(sWorkingDir + File.separator + sFilename);
                if (!m_fileToCheckin.exists())
                {
                    throw new Bn2Exception("File " + sFilename + " does not exist locally");
                }
            }
                          
            // Upload the file for saving, then poll the save status while it is pending.
            logProgressMessage("Uploading file...");
            SaveStatusRepr saveStatus = m_assetInAssetBank.uploadEditedFile(m_fileToCheckin);
            logProgressMessage("File uploaded successfully");
            // Polls every 3 seconds until the status leaves pending, stopping early when the task
            // is cancelled.
            while(saveStatus.equals(SaveStatusRepr.pending()))
            {
                logProgressMessage("Checking save status...");    
                Thread.sleep(k_lSavePendingPauseTime);
                
                // Check for cancellation
                if (isCancelled())
                {
                    // Cancellation is checked after the sleep as well, since the progress message
                    // above runs before the pause.
                    throw new InterruptedException();
                }
                
                saveStatus = m_assetInAssetBank.checkSaveStatus();
            }
            
            // If the save status request returned a failure, report it and stop. Any status other than
            // failure after the pending phase means the save worked and we can check in.
            if (saveStatus.equals(SaveStatusRepr.failure()))
            {
                // Do NOT set completed successfully to true here!
                logProgressMessage("Error saving file:" + saveStatus.message);
                // Returns without checking in, so the asset stays checked out and the task is
                // reported as not successful.
                return null;
            }
            logProgressMessage("File saved successfully");
                          
            // Perform the check-in
            logProgressMessage("Performing check-in...");
            m_assetInAssetBank.checkin(m_lUserId);
            logProgressMessage("Check-in complete successfully");
            
            // Remove the local directory: if the user still has the file open this will fail.
            try
            {
                // A working directory left behind does not fail the check-in, which has already
                // happened on the server.
                if (!operations.removeWorkingDir(m_assetInAssetBank.getAssetId()))
                {
                    logProgressMessage("Note: could not remove the working directory for this asset, probably because you have it open.");
                }
            }
            catch (CannotDeleteFileException cdfe)
            {
                logProgressMessage("Could not delete local file " + cdfe.getFilename() + ", probably because the editor appears to still be open. " +
                                   "This is ok as long as you saved your changes before the check-in.");
            }
    
            // Set only after check-in succeeded; every earlier return or exception leaves it
            // false.
            setCompletedSuccessfully(true);
            return null;
        }
        catch (InterruptedException e)
        {
            try
            {
                // The true flag lets this final message through even though the task is cancelled.
                logProgressMessage("Check-in cancelled", true);
                return null;
            }
            catch (InterruptedException e1)
            {
                // Nothing more can be reported here
            }
            
            return null;
        }
        catch (Throwable t)
        {
            logError(t);
            return null;
        }
        finally
        {
            // Tell the listener that we really are done
            firePropertyChange(k_sReallyDone, false, true);
        }
    }
    
    /**
     * Called when we really are done: passes the result on to the UI controller.
     */
    private void whenReallyDone()
    {
        // Runs on the background thread that fired the property change, not on the event thread.
        m_uiController.checkinCompleted(getCompletedSuccessfully());
    }
}
