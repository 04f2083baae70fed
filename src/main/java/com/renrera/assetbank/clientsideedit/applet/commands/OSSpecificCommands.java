package com.renrera.assetbank.clientsideedit.applet.commands;

import com.evbefen.common.exception.Bn2Exception;
import com.renrera.assetbank.clientsideedit.applet.exception.CannotDeleteFileException;
import com.renrera.framework.util.commandline.CommandLineExec;

import java.io.File;

/**
 * Operating System-specific commands. Each supported Operating System provides its own subclass
 * with the platform-specific command lines.
 *
 */
public abstract class OSSpecificCommands 
{   
    /**
     * The local directory to create in the system temp directory to work in.
     * This is not required, but for tidiness it is created if it is specified.
     */
    private static String k_sAppDirName = null;

    /**
     * Get the platform-specific command to open a file.
     * @param a_sAssetFilePath the specified file path.
     * @return the command to run.
     */
    protected abstract String[] getLaunchCommand(String a_sAssetFilePath);
    
    /**
     * Get the platform-specific command to open a directory.
     * @param a_sDirectoryPath the specified directory path.
     * @return the command to run.
     */
    protected abstract String[] getOpenDirectoryCommand(String a_sDirectoryPath);
    
    /**
     * Launch the specified image/viewer to edit/view the asset at the specified path.
     * 
     * @param a_sAssetFilePath the path to the asset to be edited/viewed - this is already known to exist.
     * @throws Bn2Exception on error.
     */
    public void launchEditor(String a_sAssetFilePath) throws Bn2Exception
    {
        StringBuffer sbErrors = new StringBuffer();
        StringBuffer sbOutput = new StringBuffer();

        try
        {
            // Execute command
            int iRetValue = CommandLineExec.execute(getLaunchCommand(a_sAssetFilePath), sbOutput, sbErrors);
            
            // Check for success
            if (iRetValue != 0)
            {       
                // A non-zero exit is reported with both captured streams, since either may hold
                // the reason.
                throw new Bn2Exception("CommandLineOps.launchEditor: " +
                                       "command failed with return value " + iRetValue +
                                       " and error message: " + sbErrors.toString() +
                                       " and standard output: " + sbOutput.toString());
            }
        }
        catch (Throwable e)
        {
            // Every failure, including the non-zero exit thrown just above, ends up wrapped once
            // more here, so callers see one exception type.
            throw new Bn2Exception("CommandLineOps.launchEditor:", e);
        }
    }   
    
    /**
     * Opens the working directory for the asset with the specified ID in the platform's file browser.
     * 
     * @param a_lAssetId the ID of the asset whose working directory to open.
     * @throws Bn2Exception on error.
     */
    public void openWorkingDirectory(long a_lAssetId) throws Bn2Exception
    {
        StringBuffer sbErrors = new StringBuffer();
        StringBuffer sbOutput = new StringBuffer();

        try
        {
            // Execute command
            int iRetValue = CommandLineExec.execute(getOpenDirectoryCommand(getWorkingDirectory(a_lAssetId)), 
                                                    sbOutput, 
                                                    sbErrors);
            
            // Check for success
            if (iRetValue != 0)
            {       
                throw new Bn2Exception("CommandLineOps.openWorkingDirectory: " +
                                       "command failed with return value " + iRetValue +
                                       " and error message: " + sbErrors.toString() +
                                       " and standard output: " + sbOutput.toString());
            }
        }
        catch (Throwable e)
        {
            // As in launchEditor, the non-zero exit exception and any failure creating the working
            // directory are wrapped again here.
            throw new Bn2Exception("CommandLineOps.openWorkingDirectory:", e);
        }
    }
     
    /**
     * Gets the working directory for the local machine to download the file to, creating it if needed.
     * @param a_lAssetId the ID of the asset.
     * @return the path of the working directory.
     * @throws Bn2Exception on failure to create working directory.
     */
    public String getWorkingDirectory(long a_lAssetId) throws Bn2Exception
    {
        String sWorkingDir = constructWorkingDirPath(a_lAssetId);
            
        File fWorking = new File(sWorkingDir);
        // The result of mkdir is ignored because an existing directory also returns false; the
        // exists check below is the real test.
        fWorking.mkdir();
            
        // Throws only when the directory is still absent, so an existing working directory from an
        // earlier run is reused as is.
        if (!fWorking.exists())
        {
            throw new Bn2Exception("CommandLineOps.getWorkingDirectory: " +
                                   "couldn't create working directory: " + sWorkingDir);
        }
        
        return sWorkingDir;
    }
    
    /**
     * Remove the directory used for working on the file for the given id.
     * @param a_lAssetId the asset ID to work on.
     * @return true if succesful, false if not.
     * @throws CannotDeleteFileException if there is a problem deleting files.
     * @throws Bn2Exception if there is another error.
     */
    public boolean removeWorkingDir(long a_lAssetId) throws CannotDeleteFileException, Bn2Exception
    {
        String sWorkingDir = constructWorkingDirPath(a_lAssetId);

        File fWorking = new File(sWorkingDir);
        
        // If already deleted (or has never existed), return true
        if (!fWorking.exists())
        {
            return true;
        }
        
        // Only the files directly inside are deleted; a subdirectory would fail to delete and
        // raise CannotDeleteFileException.
        File[] filesToDelete = fWorking.listFiles();
        for (File fToDelete : filesToDelete)
        {
            // The first file that cannot be deleted stops the loop, so any later files are left in
            // place.
            if (!fToDelete.delete())
            {
                // File deletion failed
                throw new CannotDeleteFileException(fToDelete.getName());
            }
        }
        // The result of delete is not used; the exists check below decides the return value.
        fWorking.delete();
        
        // Return whether it worked
        boolean bRemoved = !fWorking.exists();
        return bRemoved;
    }
    
    /**
     * Set the app dir name to be used within the temp directory.
     * @param a_sAppDirName the name of the directory.
     */
    public static void setAppDirName(String a_sAppDirName)
    {
        k_sAppDirName = a_sAppDirName;
    }
    
    /**
     * Creates the top-level working directory and returns the path to it.
     * @return the path to the top-level working directory.
     * @throws Bn2Exception on exception creating the directory.
     */
    private static String createToplevelWorkingDir() throws Bn2Exception
    {
        // The same path is rebuilt on every call, so a change of the app dir name between calls
        // moves the working directories.
        String sDir = System.getProperty("java.io.tmpdir");
        
        if (sDir == null || sDir.length() == 0)
        {
            throw new Bn2Exception("CommandLineOps.getToplevelWorkingDir: " +
                                   "couldn't get temp directory using system prop java.io.tmpdir");
        }
        
        // Strips one trailing separator so that appending below never gives a doubled separator.
        if (sDir.endsWith(File.separator))
        {
            sDir = sDir.substring(0, sDir.length() - File.separator.length());
        }
        
        // A null or empty name leaves the working directories directly under the temp directory.
        if (k_sAppDirName != null && k_sAppDirName.length() > 0)
        {
            sDir += File.separator + k_sAppDirName;
            
            File fTopLevel = new File(sDir);
            // The result of mkdir is not checked; a failure only shows when the per-asset
            // directory cannot be created.
            fTopLevel.mkdir();
        }
        
        return sDir;
    }
    
    /**
     * Construct the file path to the working directory.
     * @param a_lAssetId the asset id
     * @return the working directory path.
     * @throws Bn2Exception on exception.
     */
    private static String constructWorkingDirPath(long a_lAssetId) throws Bn2Exception
    {
        // Example: temp dir /tmp, app dir name ab, asset 42 gives /tmp/ab/42 on a Unix-like
        // system.
        return createToplevelWorkingDir() + File.separator + a_lAssetId;
    }
}
