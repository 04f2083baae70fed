package com.renrera.framework.util.commandline;

import com.evbefen.common.exception.Bn2Exception;

import java.nio.charset.Charset;

/**
 * Runs external commands.
 */
public class CommandLineExec
{
	/**
	 * Runs the command and waits for it to finish, collecting its output and errors.
	 * 
	 * @param a_asCommand the command and its arguments
	 * @param a_sbOutput the buffer to hold the standard output of the command
	 * @param a_sbErrors the buffer to hold the standard error of the command
	 * @return the exit code of the command
	 * @throws Bn2Exception if the command can't be run or the wait is interrupted
	 */
	public static int execute(String[] a_asCommand, StringBuffer a_sbOutput, StringBuffer a_sbErrors) throws Bn2Exception
	{
		try
		{
			Process process = Runtime.getRuntime().exec(a_asCommand);
			
			String sCharSet = Charset.defaultCharset().name();
			// Each stream is read on its own thread, so the process can't block on a full output
			// or error pipe while this thread waits.
			StreamGobbler outputGobbler = new CharStreamGobbler(a_sbOutput, sCharSet);
			StreamGobbler errorGobbler = new CharStreamGobbler(a_sbErrors, sCharSet);
			outputGobbler.gobble(process.getInputStream());
			errorGobbler.gobble(process.getErrorStream());
			
			// The joins come after waitFor so that output still in the pipes at exit reaches the
			// buffers before the caller reads them.
			int iExitValue = process.waitFor();
			outputGobbler.join();
			errorGobbler.join();
			return iExitValue;
		}
		catch (Exception e)
		{
			// Any failure, including an interrupted wait, becomes a Bn2Exception that keeps the
			// cause.
			throw new Bn2Exception("Exception in CommandLineExec.execute:", e);
		}
	}
}
