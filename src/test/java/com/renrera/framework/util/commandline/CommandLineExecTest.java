/*
 * Runs a real shell command through CommandLineExec, then the platform opener on a missing path,
 * checking exit codes and captured output.
 */
package com.renrera.framework.util.commandline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evbefen.common.exception.Bn2Exception;
import com.renrera.assetbank.clientsideedit.applet.commands.OSSpecificCommandsFactory;

import org.junit.Test;

public class CommandLineExecTest
{
	@Test
	public void aFailingCommandGivesItsExitCodeAndOutputsAndTheOpenerReportsIt() throws Exception
	{
		StringBuffer sbOutput = new StringBuffer();
		StringBuffer sbErrors = new StringBuffer();
		// Exit code 3 is returned, not thrown. Each buffer must hold its stream's text without the
		// trailing newline.
		assertEquals(3, CommandLineExec.execute(new String[] { "sh", "-c", "echo out; echo oops >&2; exit 3" }, sbOutput, sbErrors));
		assertEquals("out", sbOutput.toString());
		assertEquals("oops", sbErrors.toString());

		try
		{
			// The opener is expected to exit with 2 for a missing file, and launchEditor must turn
			// that into a Bn2Exception.
			OSSpecificCommandsFactory.getCommandLineOps().launchEditor("/no/such/file");
			fail();
		}
		catch (Bn2Exception e)
		{
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("command failed with return value 2"));
		}
	}
}
