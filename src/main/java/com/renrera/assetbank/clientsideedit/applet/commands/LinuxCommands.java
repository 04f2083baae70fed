package com.renrera.assetbank.clientsideedit.applet.commands;

/**
 * Operating System-specific commands for Linux, and any other system that is not Windows or Mac.
 *
 */
public class LinuxCommands extends OSSpecificCommands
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
        // xdg-open is found on the PATH and hands the file to the desktop's preferred application.
        return new String[] { "xdg-open", a_sAssetFilePath };
    }

    /**
     * Construct the command line required to open the specified directory.
     * @param a_sDirectoryPath the directory to open.
     * @return the command to run.
     */
    @Override
    protected String[] getOpenDirectoryCommand(String a_sDirectoryPath) 
    {
        // xdg-open takes a directory as well as a file, so opening a directory runs the same
        // command as launching a file.
        return getLaunchCommand(a_sDirectoryPath);
    }
}
