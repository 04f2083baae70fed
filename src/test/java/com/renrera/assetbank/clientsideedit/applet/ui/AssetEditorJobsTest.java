/*
 * Drives the applet's user jobs end to end against AssetServerStub: checking out and opening the
 * primary file, opening it view-only, checking in with an immediate or a deferred (202) save,
 * cancelling, and cleaning up on stop. Most tests build a UIController with a RecordingGui, run
 * button actions on the event thread through click, then block in await until an expected message
 * appears and no task runs. Results are checked against the server's state, the files in the
 * working directory and the last path logged by the opener.
 */
package com.renrera.assetbank.clientsideedit.applet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrera.assetbank.clientsideedit.applet.AssetServerFixture;
import com.renrera.assetbank.clientsideedit.applet.api.AssetInAssetBank;
import com.renrera.assetbank.clientsideedit.applet.ui.UIController.CheckinoutButtonState;
import com.renrera.assetbank.clientsideedit.applet.ui.UIController.OpenFileButtonState;
import com.renrera.assetbank.stub.AppletHost;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * One test a job of the applet, against the server stand-in: the applet through the host
 * stand-in, or its controller with the real tasks where a window adds nothing.
 */
public class AssetEditorJobsTest extends AssetServerFixture
{
	/** Shows the controller's messages, and lets a test wait for one. */
	private class RecordingGui implements IGUIContainer
	{
		/**
		 * Every message shown, one per line. It is guarded by this object's monitor, which await
		 * also waits on.
		 */
		private final StringBuilder m_messages = new StringBuilder();

		/**
		 * Notifies so that await re-checks whether the controller's task has finished, even when
		 * no new message arrives.
		 */
		public synchronized void refreshGUI()
		{
			notifyAll();
		}

		public synchronized void logMessageToUI(String a_sMessage)
		{
			m_messages.append(a_sMessage).append('\n');
			notifyAll();
		}

		/** Waits until the message is shown and, when a_bIdle, no task runs; returns all shown. */
		synchronized String await(String a_sMessage, boolean a_bIdle) throws InterruptedException
		{
			// Each refreshGUI or logMessageToUI wakes this wait, and the loop re-tests both
			// conditions, so spurious wake-ups are harmless. After 20 seconds the assert fails and
			// shows every message seen so far.
			long lDeadline = System.currentTimeMillis() + 20000;
			// m_currentTask is read straight from the controller in the same package; null means
			// no task runs.
			while (m_messages.indexOf(a_sMessage) < 0 || (a_bIdle && m_controller.m_currentTask != null))
			{
				long lLeft = lDeadline - System.currentTimeMillis();
				assertTrue("Waited for \"" + a_sMessage + "\" in:\n" + m_messages, lLeft > 0);
				wait(lLeft);
			}
			return m_messages.toString();
		}
	}

	/** A button click, as the applet hands it to the controller. */
	private interface Click
	{
		/**
		 * Lets a click lambda throw checked exceptions, which Runnable cannot.
		 */
		void run() throws Exception;
	}

	private RecordingGui m_gui;
	private UIController m_controller;

	@Test
	public void startShowsTheLabelsAndRefusesActionsWithoutAUserId() throws Exception
	{
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("assetId", "42");
		parameters.put("userId", "7");
		parameters.put("checkoutLabel", "Take it");
		// With a user id, the applet must show the custom checkout label and the two default
		// labels.
		Frame frame = AppletHost.open(pageUrl(), parameters);
		assertEquals(Arrays.asList("Take it", "Open File (view only)", "Open Working Directory"), buttonLabels(frame));
		assertTrue(AssetEditorLauncher.getLogger().isErrorEnabled());
		close(frame);

		// Without userId the action must fail. Its errors go to System.err, so that stream is
		// captured here and restored in finally, even if opening throws. Afterwards the window
		// must hold no buttons.
		parameters.remove("userId");
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		PrintStream standardErr = System.err;
		System.setErr(new PrintStream(errors, true));
		try
		{
			frame = AppletHost.open(pageUrl(), parameters);
			AssetEditorLauncher applet = (AssetEditorLauncher) frame.getComponent(0);
			// An empty action command, as a button click delivers it to the launcher.
			applet.actionPerformed(new ActionEvent(applet, ActionEvent.ACTION_PERFORMED, ""));
			close(frame);
		}
		finally
		{
			System.setErr(standardErr);
		}
		assertTrue(errors.toString(), errors.toString().contains("User Id not set"));
		assertTrue(errors.toString(), errors.toString().contains("cannot be performed because of a fatal error"));
		assertEquals(new ArrayList<String>(), buttonLabels(frame));
	}

	@Test
	public void checkOutAndEditDownloadsTheFilesChecksOutAndOpensThePrimaryFile() throws Exception
	{
		// The linked file notes.css must land directly in the working directory, not in a linked
		// sub-folder.
		File primaryFile = checkOut(7);
		assertEquals(k_sOriginalText, read(primaryFile));
		assertEquals("p { }", read(new File(m_workingDir, "notes.css")));
		assertEquals(7, m_server.getCheckedOutToUserId(42));
		assertEquals(primaryFile.getPath(), lastOpened());
		assertEquals(CheckinoutButtonState.ENABLED_CHECKIN, m_controller.getCheckinoutButtonState());
		assertEquals(OpenFileButtonState.ENABLED_RESUME_EDIT, m_controller.getOpenFileButtonState());
	}

	@Test
	public void checkOutIsRefusedNamingTheUserWhoHoldsTheAsset() throws Exception
	{
		checkOut(7);
		// The new controller believes the asset is free (0), so it tries to check out and the
		// server refuses.
		newController(8, 0);
		click(() -> m_controller.checkinoutButtonAction());
		m_gui.await("already checked out to another user (Id 7)", true);
		assertEquals(7, m_server.getCheckedOutToUserId(42));
		assertEquals(CheckinoutButtonState.ENABLED_CHECKOUT, m_controller.getCheckinoutButtonState());
	}

	@Test
	public void openFileViewOnlyDownloadsOverLocalCopiesAndResumeEditingKeepsThem() throws Exception
	{
		m_workingDir.mkdirs();
		File primaryFile = new File(m_workingDir, "notes.txt");
		// A view-only open must replace this local copy with the server's, and the asset must stay
		// free on the server.
		write(primaryFile, "stale copy");
		newController(7, 0);
		click(() -> m_controller.openFileButtonAction());
		m_gui.await("Editor launched", true);
		assertEquals(k_sOriginalText, read(primaryFile));
		assertEquals(primaryFile.getPath(), lastOpened());
		assertEquals(0, m_server.getCheckedOutToUserId(42));

		write(primaryFile, "local edit");
		// Passing 7 as the checked-out user makes the controller resume editing, which must keep
		// the local edit.
		newController(7, 7);
		click(() -> m_controller.openFileButtonAction());
		m_gui.await("Editor launched", true);
		assertEquals("local edit", read(primaryFile));
	}

	@Test
	public void checkInSavesTheEditedFileAndChecksIn() throws Exception
	{
		checkInEditedFile();
	}

	@Test
	public void checkInWaitsForTheSaveStatusWhenTheServerAnswers202() throws Exception
	{
		restartServer(true);
		// After restartServer(true) every upload is answered 202, so the check-in must poll the
		// save status.
		assertTrue(checkInEditedFile().contains("Checking save status..."));
	}

	@Test
	public void aFailedSaveIsReportedAndLeavesTheAssetCheckedOut() throws Exception
	{
		// Refused at once with 400, then through the save status
		editAndCheckIn("", "response status = 400", true);
		assertEquals(7, m_server.getCheckedOutToUserId(42));
		// Restarting reloads the data folder, so asset 42 is free again and can be checked out
		// anew. This time the empty upload is accepted with 202 and fails through its save status,
		// leaving the stored bytes and the holder unchanged.
		restartServer(true);
		editAndCheckIn("", "Error saving file:The uploaded file is empty", true);
		assertEquals(7, m_server.getCheckedOutToUserId(42));
		assertEquals(k_sOriginalText, new String(m_server.getPrimaryBytes(42), "UTF-8"));
		assertEquals(CheckinoutButtonState.ENABLED_CHECKIN, m_controller.getCheckinoutButtonState());
	}

	@Test
	public void cancelStopsACheckInWhileItWaitsForTheSaveStatus() throws Exception
	{
		restartServer(true);
		// With a_bIdle false this returns while the check-in still polls, so the button offers
		// cancel, and clicking it again cancels.
		editAndCheckIn("edited text", "Checking save status...", false);
		assertEquals(CheckinoutButtonState.ENABLED_CANCEL, m_controller.getCheckinoutButtonState());
		click(() -> m_controller.checkinoutButtonAction());
		m_gui.await("Check-in cancelled", true);
		assertEquals(7, m_server.getCheckedOutToUserId(42));
		assertEquals(CheckinoutButtonState.ENABLED_CHECKIN, m_controller.getCheckinoutButtonState());
	}

	@Test
	public void openWorkingDirectoryHandsItToTheOpener() throws Exception
	{
		newController(7, 0);
		// Called on the test thread rather than through click; it must hand the working
		// directory's path to the opener.
		m_controller.openWorkingDirAction();
		assertEquals(m_workingDir.getPath(), lastOpened());
	}

	@Test
	public void stopRemovesTheWorkingDirectoryUnlessTheAssetIsCheckedOut() throws Exception
	{
		m_workingDir.mkdirs();
		write(new File(m_workingDir, "notes.txt"), "local edit");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("assetId", "42");
		parameters.put("userId", "7");
		parameters.put("checkedOutToUserId", "7");
		// The checkedOutToUserId parameter marks the asset as held, so closing, which runs stop
		// then destroy, keeps the working directory. Without the parameter, closing removes it.
		close(AppletHost.open(pageUrl(), parameters));
		assertTrue(new File(m_workingDir, "notes.txt").exists());

		parameters.remove("checkedOutToUserId");
		close(AppletHost.open(pageUrl(), parameters));
		assertFalse(m_workingDir.exists());
	}

	/** Checks out and edits asset 42 as the user; returns the primary file. */
	private File checkOut(long a_lUserId) throws Exception
	{
		newController(a_lUserId, 0);
		click(() -> m_controller.checkinoutButtonAction());
		m_gui.await("Editor launched", true);
		return new File(m_workingDir, "notes.txt");
	}

	/** Checks out, edits and checks in asset 42; returns the messages shown. */
	private String checkInEditedFile() throws Exception
	{
		String sMessages = editAndCheckIn("edited text", "Check-in complete successfully", true);
		// A successful check-in must store the edited bytes, free the asset and remove the working
		// directory.
		assertEquals("edited text", new String(m_server.getPrimaryBytes(42), "UTF-8"));
		assertEquals(0, m_server.getCheckedOutToUserId(42));
		assertFalse(m_workingDir.exists());
		assertEquals(CheckinoutButtonState.ENABLED_CHECKOUT, m_controller.getCheckinoutButtonState());
		return sMessages;
	}

	/**
	 * Checks out asset 42 as user 7, writes the text into its primary file and starts the
	 * check-in; waits for the message, and for the end of the check-in when a_bIdle.
	 */
	private String editAndCheckIn(String a_sText, String a_sMessage, boolean a_bIdle) throws Exception
	{
		write(checkOut(7), a_sText);
		click(() -> m_controller.checkinoutButtonAction());
		return m_gui.await(a_sMessage, a_bIdle);
	}

	private void newController(long a_lUserId, long a_lCheckedOutToUserId)
	{
		m_gui = new RecordingGui();
		// Each call replaces m_gui and m_controller, so await only watches the most recent
		// controller.
		m_controller = new UIController(m_gui, a_lUserId, a_lCheckedOutToUserId, true,
				new AssetInAssetBank(m_server.getRootUrl(), 42));
	}

	/** Runs the click on the event thread, as the applet's button handler does. */
	private void click(final Click a_click) throws Exception
	{
		// invokeAndWait blocks until the click has run. An exception from the click is kept here
		// and rethrown on the test thread so that the test fails with it.
		final Exception[] thrown = new Exception[1];
		SwingUtilities.invokeAndWait(() ->
		{
			try
			{
				a_click.run();
			}
			catch (Exception e)
			{
				thrown[0] = e;
			}
		});
		if (thrown[0] != null)
		{
			throw thrown[0];
		}
	}

	private URL pageUrl() throws Exception
	{
		return new URL(m_server.getRootUrl().replace("/rest", "/action/viewAsset"));
	}

	private static void close(Frame a_frame)
	{
		// Goes through the host's windowClosing listener, which calls stop, destroy and dispose in
		// that order.
		a_frame.dispatchEvent(new WindowEvent(a_frame, WindowEvent.WINDOW_CLOSING));
	}

	private static List<String> buttonLabels(Container a_container)
	{
		// Collects AWT Button labels depth first in component order, descending into nested
		// containers.
		List<String> labels = new ArrayList<String>();
		for (Component component : a_container.getComponents())
		{
			if (component instanceof Button)
			{
				labels.add(((Button) component).getLabel());
			}
			else if (component instanceof Container)
			{
				labels.addAll(buttonLabels((Container) component));
			}
		}
		return labels;
	}
}
