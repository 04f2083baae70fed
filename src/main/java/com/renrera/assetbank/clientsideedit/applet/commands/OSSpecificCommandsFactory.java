package com.renrera.assetbank.clientsideedit.applet.commands;

/**
 * Gives the Operating System-specific commands for the system this runs on.
 *
 */
public class OSSpecificCommandsFactory
{
    /**
     * Get the commands for the running Operating System, found from the os.name system property.
     * 
     * @return the commands for Windows or Mac, or the Linux ones for any other system.
     */
    public static OSSpecificCommands getCommandLineOps()
    {
        // Lower-cased so that names such as "Windows 10" or "Mac OS X" match the prefixes below.
        String sOsName = System.getProperty("os.name").toLowerCase();
        if (sOsName.startsWith("windows"))
        {
            return new WindowsCommands();
        }
        if (sOsName.startsWith("mac"))
        {
            return new MacCommands();
        }
        // Any other name, e.g. "Linux" or "SunOS", gets the Linux commands.
        return new LinuxCommands();
    }
}
