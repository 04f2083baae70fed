package com.renrera.assetbank.clientsideedit.applet.ui;

import com.evbefen.common.exception.Bn2Exception;
import com.renrera.assetbank.clientsideedit.applet.api.AssetInAssetBank;
import com.renrera.assetbank.clientsideedit.applet.commands.OSSpecificCommands;
import com.renrera.assetbank.clientsideedit.applet.task.AssetTask;
import com.renrera.assetbank.clientsideedit.applet.util.LoggerImpl;

import java.applet.Applet;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;

/**
 *  Client-side applet for checking an asset out, opening it and checking it back in.
 * 
 */
public class AssetEditorLauncher extends Applet implements ActionListener, IGUIContainer
{
    /** Class Log */
    private static Log k_logger;
    
    // Labels
    private String m_sCheckoutLabel;
    private String m_sCheckinLabel;
    private String m_sOpenFileToViewLabel;
    private String m_sOpenFileResumeEditLabel;
    private String m_sCancelLabel;
    private String m_sOpenWorkingDirLabel;
    
    // GUI Components
    private Button m_checkinoutButton;
    private Button m_openFileButton;
    private Button m_openWorkingDirButton;
    private JTextArea m_messageTextArea;
    
    
    /** flag set to true if there is a fatal error on startup - can't do anything if this has happened */
    private boolean m_bFatalError = false;
    /** Flag set to true when shutting down - the GUI is no longer refreshed or written to if this is true */
    private boolean m_bShuttingDown = false;
    
    private File m_fDownloadedFileToEdit;
    
    private UIController m_UIController;


    /**
     *  Standard applet init
     */
    public void init()
    {
        try
        {
            // The logger is set up first because the parameter readers below already write debug
            // output through getLogger().
            setupLoggers();
            
            // Initialise object instance vars
            setLabelsFromInitParams();
            // Throws on a missing assetId or userId, and Long.parseLong throws on non-numeric ids;
            // either way the catch below sets the fatal flag and no GUI is built.
            setupDataFromInitParams();

            // Run this in the AWT event queue thread
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // createGUI must run before refreshGUI, which sets labels on the buttons
                        // it creates.
                        createGUI();
                        refreshGUI();
                    }
                    catch (Bn2Exception e)
                    {
                            e.printStackTrace();
                    }
                }
            });
        }
        catch(Throwable t)
        {
            getLogger().error("Error in AssetEditorLauncher.init:", t);
            // Once set, every button click is refused in actionPerformed.
            m_bFatalError = true;
        }
    }


    /**
     *  Applet overridden method - called after init and when the page is shown again after stop
     */
    public void start()
    {
        // Undo stop: the GUI is written to again, and shows the state reached while stopped.
        if (m_bShuttingDown)
        {
            m_bShuttingDown = false;
            if (!m_bFatalError)
            {
                refreshGUI();
            }
        }
    }


    /**
     *  Applet overridden method - called when page is navigated away from, etc
     */
    public void stop()
    {
        // Set before cleanup so task callbacks that arrive during or after shutdown no longer
        // touch the GUI.
        m_bShuttingDown = true;
        
        // Cancel any current task and clean up
        if(m_UIController != null)
        {
            try
            {
                m_UIController.cleanupOnStop();
            }
            catch (Bn2Exception e)
            {
                getLogger().error("Error in AssetEditorLauncher.stop:", e);
            }
        }
    }
    
    // Internal methods ------------------------------------------------
    
    /**
     *  Button click handler
     */
    public void actionPerformed(ActionEvent evt)
    {
        // After a failed init the controller may be null, so nothing is dispatched to it.
        if(m_bFatalError)
        {
            getLogger().error("This action cannot be performed because of a fatal error on startup");
            return;
        }
        
        try
        {
            if(evt.getSource() == m_checkinoutButton)
            {
                m_UIController.checkinoutButtonAction();
            }
            else if(evt.getSource() == m_openFileButton)
            {
                m_UIController.openFileButtonAction();
            }
            else if(evt.getSource() == m_openWorkingDirButton)
            {
                m_UIController.openWorkingDirAction();
            }
        }
        catch (Throwable t)
        {
            getLogger().error("Error in AssetEditorLauncher.actionPerformed", t);
        }
    }
    

    /**
     *  Create the GUI - called once on startup
     * @throws Bn2Exception 
     */
    private void createGUI() throws Bn2Exception
    {
        // Create panels
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Buttons and messages sit on separate rows because the applet itself stacks children
        // vertically.
        Panel buttonPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
        Panel messagePanel = new Panel(new FlowLayout(FlowLayout.LEFT));

        // Buttons
        m_checkinoutButton = new Button();
        buttonPanel.add(m_checkinoutButton);
        m_checkinoutButton.addActionListener(this);
        
        m_openFileButton = new Button();
        buttonPanel.add(m_openFileButton);
        m_openFileButton.addActionListener(this);

        m_openWorkingDirButton = new Button();
        buttonPanel.add(m_openWorkingDirButton);
        m_openWorkingDirButton.addActionListener(this);

        
        // Message panel
        m_messageTextArea = new JTextArea(
                12, 50);
        // Read-only: the area only shows progress messages appended by logMessageToUI.
        m_messageTextArea.setEditable(false);
        
        JScrollPane scrollingPane = new JScrollPane(m_messageTextArea);
        scrollingPane.setVerticalScrollBarPolicy(
           JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        messagePanel.add(scrollingPane);

        // Add the panels and repaint
        this.add(buttonPanel);
        this.add(messagePanel);
        this.repaint();
    }


    /**
     *  Update the button labels and enabled states from the controller
     */
    public void refreshGUI()
    {
        // Called from task completion callbacks, which may arrive after stop(); skipping avoids
        // touching a torn-down applet.
        if (this.m_bShuttingDown)
        {
            return;
        }
        
        // Label for checkin/checkout button
        if(m_UIController.getCheckinoutButtonState() == UIController.CheckinoutButtonState.ENABLED_CHECKIN)
        {
            m_checkinoutButton.setLabel(m_sCheckinLabel);
        }
        // This is a separate if, not an else-if, so the checkin label set above may be followed by
        // the else-branch only when the state is not cancel; an empty or null label always falls
        // back to the checkout label, covering DISABLED on first display.
        if (m_UIController.getCheckinoutButtonState() == UIController.CheckinoutButtonState.ENABLED_CANCEL)
        {
            m_checkinoutButton.setLabel(m_sCancelLabel);
        }
        else if(m_UIController.getCheckinoutButtonState() == UIController.CheckinoutButtonState.ENABLED_CHECKOUT ||
                (m_checkinoutButton.getLabel() == null || m_checkinoutButton.getLabel().length() == 0))
        {
            m_checkinoutButton.setLabel(m_sCheckoutLabel);
        }
        
        // Disable/enable checkin/checkout button
        if(m_UIController.getCheckinoutButtonState() == UIController.CheckinoutButtonState.DISABLED)
        {
            m_checkinoutButton.setEnabled(false);
        }
        else
        {
            m_checkinoutButton.setEnabled(true);
        }
        
        // Label for open file button
        if(m_UIController.getOpenFileButtonState() == UIController.OpenFileButtonState.ENABLED_RESUME_EDIT)
        {
            m_openFileButton.setLabel(m_sOpenFileResumeEditLabel);
        }
        else if(m_UIController.getOpenFileButtonState() == UIController.OpenFileButtonState.ENABLED_OPEN_FOR_VIEW
                || m_openFileButton.getLabel() == null)
        {
            m_openFileButton.setLabel(m_sOpenFileToViewLabel);
        }
        
        // Disable/enable view file button
        if(m_UIController.getOpenFileButtonState() == UIController.OpenFileButtonState.DISABLED)
        {
            m_openFileButton.setEnabled(false);
        }
        else
        {
            m_openFileButton.setEnabled(true);
        }
        
        // Open working dir button
        m_openWorkingDirButton.setLabel(m_sOpenWorkingDirLabel);
        m_openWorkingDirButton.setEnabled(true);
        
        // Refresh the display
        this.validate();
    }

    
    
    /**
     *  Initialise the loggers from the "logDebug" parameter
     */
    private void setupLoggers()
    {
        LoggerImpl logger = new LoggerImpl();
        
        // If a logDebug parameter is passed in, turn debug output on
        String sLogDebug = this.getParameter("logDebug");
        // Debug output is on only for the exact value "true", case ignored; any other value leaves
        // it off.
        if(sLogDebug != null && sLogDebug.equalsIgnoreCase("true"))
        {
            logger.turnOnDebug();
        }
        
        // Assign default logger
        this.setLogger(logger);
        // Tasks log through their own static logger, so the same instance is shared with them.
        AssetTask.setLogger(logger);
    }


    /**
     *  Read the button labels and the working directory name from the applet parameters
     */
    private void setLabelsFromInitParams()
    {
        m_sCheckoutLabel = getLabelFromParam("checkoutLabel", "Check out & Edit File");
        m_sCheckinLabel = getLabelFromParam("checkinLabel", "Check in File");
        m_sOpenFileToViewLabel = getLabelFromParam("openFileToViewLabel", "Open File (view only)");
        m_sOpenFileResumeEditLabel = getLabelFromParam("resumeEditLabel", "Open File (resume editing)");
        m_sCancelLabel = getLabelFromParam("cancelLabel", "Cancel");
        m_sOpenWorkingDirLabel = getLabelFromParam("openWorkingDirLabel", "Open Working Directory");
        
        String sWorkingDirName = this.getParameter("workingDirName");
        if (sWorkingDirName == null)
        {
            // Default name of the local working directory used by the OS-specific commands.
            sWorkingDirName = "asset-bank";
        }
        OSSpecificCommands.setAppDirName(sWorkingDirName);
    }
    
    private String getLabelFromParam(String a_sParamName, String a_sValueIfMissing)
    {
        String sLabel = this.getParameter(a_sParamName);
        // An empty parameter is treated like a missing one, so labels are never blank.
        if(sLabel == null || sLabel.length() == 0)
        {
            sLabel = a_sValueIfMissing;
            getLogger().debug("'" + a_sValueIfMissing + "' label not set - pass as a paramater called " + a_sParamName);
        }
        
        return sLabel;
    }
    


    /**
     *  Read the asset and user data from the applet parameters and create the controller
     * @throws Bn2Exception 
     */
    private void setupDataFromInitParams() throws Bn2Exception
    {
        // Get the id of the user which the asset is currently checked out to, if there is one
        long lCheckedOutToUserId = 0;
        String sCheckedOutToUserId = getParameter("checkedOutToUserId");
        if(sCheckedOutToUserId != null && sCheckedOutToUserId.length() > 0)
        {
            lCheckedOutToUserId = Long.parseLong(sCheckedOutToUserId);
        }
        
        // Whether the current user it allowed to check the asset out
        boolean bCheckoutAllowed = false;
        String sCheckedOutAllowed = getParameter("checkedOutAllowed");
        if(sCheckedOutAllowed != null && sCheckedOutAllowed.equalsIgnoreCase("true"))
        {
            bCheckoutAllowed = true;
        }

        // Asset id
        String sAssetId = getParameter("assetId");
        if(sAssetId == null || sAssetId.length() == 0)
        {
            throw new Bn2Exception("Asset Id not set - pass as a paramater called assetId"); 
        }
        
        long lAssetId = Long.parseLong(sAssetId);
        
        // User id
        String sUserId = getParameter("userId");
        if(sUserId == null || sUserId.length() == 0)
        {
            throw new Bn2Exception("User Id not set - pass as a paramater called userId"); 
        }
            
        long lUserId = Long.parseLong(sUserId);
        
        // Root URL
        String sAssetBankUrl = getAssetBankUrl();
        getLogger().debug("URL of Asset Bank is: " + sAssetBankUrl);
        
        AssetInAssetBank assetInAssetBank = new AssetInAssetBank(sAssetBankUrl + "/rest",
                lAssetId);
        m_UIController = new UIController(this, lUserId, lCheckedOutToUserId, bCheckoutAllowed,
                assetInAssetBank);
    }
    
    
    /**
     *  Get the Asset Bank URL by taking the 'action/...' portion off the document base,
     *  falling back to a local default if there is none
     */
    private String getAssetBankUrl()
    {
        String sDocBaseUrl = this.getDocumentBase().toString();
        int iEndPos = sDocBaseUrl.indexOf("action") - 1; // -1 to take off the '/' at the end of asset-bank, for example
        
        String sAssetBankUrl = null;
        if(iEndPos >= 0)
        {
            sAssetBankUrl = sDocBaseUrl.substring(0, iEndPos);
        }
        else
        {
            sAssetBankUrl = "http://localhost:8080/asset-bank";
        }
        return sAssetBankUrl;
    }


    /**
     *  Display a message on the UI
     */
    public void logMessageToUI(String a_sMessage)
    {
        // The area is null until createGUI runs, and messages are dropped while shutting down.
        if(!m_bShuttingDown && m_messageTextArea != null && a_sMessage != null)
        {
            m_messageTextArea.append(a_sMessage + "\n");
        }
    }
    
    
    /**
     *  Get the logger
     * 
     * @return the class logger.
     */
    public static org.apache.commons.logging.Log getLogger()
    {
        return k_logger;
    }
    
    /**
     *  Set the logging object to use
     * 
     * @param a_logger Logger to be assigned to the class logger.
     */
    public static void setLogger(org.apache.commons.logging.Log a_logger)
    {
        k_logger = a_logger;
    }
}
