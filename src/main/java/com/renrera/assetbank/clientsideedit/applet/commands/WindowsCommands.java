package com.renrera.assetbank.clientsideedit.applet.commands;

/**
 * Operating System-specific commands for Windows.
 *
 */
public class WindowsCommands extends OSSpecificCommands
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
        // Runs "start" through cmd /C, because start is a built-in of the cmd shell and not a
        // program.
        String[] asCommand = new String[5];
        asCommand[0] = "cmd";
        asCommand[1] = "/C";
        asCommand[2] = "start";
        // The empty quoted first argument is taken as the window title, so the quoted path after
        // it is read as the target.
        asCommand[3] = "\"\"";
        asCommand[4] = "\"" + a_sAssetFilePath + "\"";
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
        String[] asCommand = new String[5];
        asCommand[0] = "cmd";
        asCommand[1] = "/C";
        asCommand[2] = "start";
        asCommand[3] = "\"\"";
        // Quoted so that a directory path with spaces reaches start as one argument.
        asCommand[4] = "\"" + a_sDirectoryPath + "\"";
        return asCommand;
    }
}
