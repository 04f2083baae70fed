package com.renrera.assetbank.clientsideedit.applet.commands;

/**
 * Operating System-specific commands for Mac.
 *
 */
public class MacCommands extends OSSpecificCommands
{
    /**
     * Construct the command line required to launch the specified file.
     * 
     * @param a_sAssetFilePath the file to open.
     * @return the command to run.
     */
    @Override
    protected String[] getLaunchCommand(String a_sAssetFilePath)
    {
        // The path is its own array element, so spaces in it need no quoting and are not split by
        // a shell.
        String[] asCommand = new String[2];
        asCommand[0] = "/usr/bin/open";
        asCommand[1] = a_sAssetFilePath;
        return asCommand;
    }

    /**
     * Construct the command line required to open the specified directory.
     * @param a_sDirectoryPath the directory to open.
     * @return the command to run.
     */
    @Override
    protected String[] getOpenDirectoryCommand(String a_sDirectoryPath) 
    {
        // Same command as for files: "open" hands a directory to the file browser, so only the
        // path differs.
        String[] asCommand = new String[2];
        asCommand[0] = "/usr/bin/open";
        asCommand[1] = a_sDirectoryPath;
        return asCommand;
    }
}
