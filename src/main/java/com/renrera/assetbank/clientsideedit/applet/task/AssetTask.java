package com.renrera.assetbank.clientsideedit.applet.task;

import com.renrera.assetbank.clientsideedit.applet.api.AssetInAssetBank;
import com.renrera.assetbank.clientsideedit.applet.ui.ProgressLogger;
import com.renrera.assetbank.clientsideedit.applet.util.LoggerImpl;

import java.util.List;

import org.apache.commons.logging.Log;
import org.jdesktop.swingworker.SwingWorker;

/**
 * 
 *  General asset task to run on client.  This class is a wrapper around parts of the SwingWorker which
 *  supports long running background processes in Swing.  This class adds logging as well as only publishing
 *  output on the event thread to avoid having to use invokeLater in a listener.
 *
 */
public abstract class AssetTask extends SwingWorker<Object, Object> implements ProgressLogger
{
    /**
     * Asset object to work on.
     */
    protected AssetInAssetBank m_assetInAssetBank;
    
    /**
     * Controller to receive progress updates.
     */
    protected ITaskController m_uiController;
    
    /** Logger */
    private static Log k_logger;
    
    /**
     * Keeps track of whether the task completed successfully.
     */
    private boolean m_bCompletedSuccessfully = false;
    
    /**
     * Constructor
     * @param a_uiController the UI controller to update.
     * @param a_assetInAssetBank the asset to perform the operations on.
     */
    public AssetTask(ITaskController a_uiController, AssetInAssetBank a_assetInAssetBank)
    {
        m_assetInAssetBank = a_assetInAssetBank;
        m_uiController = a_uiController;
    }
    
    /**
     *  Subclasses override this to return true if the task can be cancelled.
     *  @return true if this task can be cancelled.
     */
    public boolean canBeCancelled()
    {
        return false;
    }
    
    /**
     * Submits status to the listeners on the event thread. If canBeCancelled returns true then
     * this status update also functions as the heartbeat which will test whether we've been cancelled.
     * All status updates which can be cancelled must be passed through this method.  Only final confirmations
     * of cancellation can come through
     * 
     * @param a_sMessage Message to log.
     * @param a_bLogEvenWhenCancelling true if we need to log an internal message surrounding cancellation, false otherwise.
     * @throws InterruptedException if thread is interrupted.
     */
    public void logProgressMessage(String a_sMessage, boolean a_bLogEvenWhenCancelling) throws InterruptedException
    {
        // A cancelled task stops at its next progress message, which is how cancellation is
        // noticed during work.
        if (!a_bLogEvenWhenCancelling && isCancelled())
        {
            throw new InterruptedException();
        }

        // publish batches messages and delivers them to process on the event thread.
        publish(a_sMessage);
    }

    /**
     * Logs progress, throwing if the task has been cancelled.
     * 
     * @param a_sMessage Message to log.
     * @throws InterruptedException if thread is interrupted.
     */
    public void logProgressMessage(String a_sMessage) throws InterruptedException
    {
        logProgressMessage(a_sMessage, false);
    }

    /**
     * Overrides method in SwingWorker to receive progress events of the appropriate type and
     * displays them, only running on the event thread.
     * 
     * @param a_messages the messages list to display.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void process(List a_messages)
    {
        // Only String messages are ever published, so this cast holds for everything sent through
        // logProgressMessage.
        for (String sMessage : (List<String>) a_messages)
        {
            m_uiController.logProgressMessage(sMessage);
        }
    }

    /**
     * Log an error both as way for user to see and way for us to nail it.
     * @param a_sMessage the message to log.
     */
    protected void logError(String a_sMessage)
    {
        try
        {
            // The user-facing message is skipped if the task is cancelled, but the error is still
            // written to the log below.
            logProgressMessage("ERROR:" + a_sMessage);
        }
        catch (InterruptedException e)
        {
            // Ignore
        }
        // This throws a NullPointerException if setLogger was never called, since the logger
        // starts as null.
        getLogger().error(a_sMessage);        
    }

    /**
     * Log an error both as way for user to see and way for us to nail it.  This log is more like a dump
     * of the Throwable to screen.
     * @param a_t the Throwable to log.
     */
    protected void logError(Throwable a_t)
    {
        logError(LoggerImpl.getMessageFromThrowable(a_t));
    }
    
    /**
     * Returns true if this task completed successfully.
     * @return true if this tasked completed successfully.
     */
    public boolean getCompletedSuccessfully()
    {
        return m_bCompletedSuccessfully;
    }
    
    /**
     * Allows a subclass to set if this task completed successfully. 
     * @param a_bCompletedSuccessfully true if completed successfully.
     */
    public void setCompletedSuccessfully(boolean a_bCompletedSuccessfully)
    {
        m_bCompletedSuccessfully = a_bCompletedSuccessfully;
    }

    /**
     * @return the logger used for this class.
     */
    public static Log getLogger()
    {
        return k_logger;
    }

    /**
     * Sets the logger used for the client-side API.
     * @param a_logger the logger to set.
     */
    public static void setLogger(Log a_logger)
    {
        k_logger = a_logger;
    }
}
