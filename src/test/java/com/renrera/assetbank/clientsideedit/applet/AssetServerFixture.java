package com.renrera.assetbank.clientsideedit.applet;

import com.renrera.assetbank.clientsideedit.applet.commands.OSSpecificCommands;
import com.renrera.assetbank.clientsideedit.applet.task.AssetTask;
import com.renrera.assetbank.clientsideedit.applet.util.LoggerImpl;
import com.renrera.assetbank.stub.AssetServerStub;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the server stand-in on a free port with asset 42 (notes.txt and a linked notes.css),
 * points java.io.tmpdir at a temporary folder and clears the opener stand-in's log.
 */
public abstract class AssetServerFixture
{
	protected static final String k_sOriginalText = "original text";

	@Rule
	public TemporaryFolder m_temp = new TemporaryFolder();

	protected AssetServerStub m_server;

	/** The working directory of asset 42. */
	protected File m_workingDir;

	/**
	 * XDG_OPEN_LOG must be set, or new File(null) throws and no test can be constructed.
	 * lastOpened reads its last line.
	 */
	private final File m_openerLog = new File(System.getenv("XDG_OPEN_LOG"));

	@Before
	public void startServer() throws Exception
	{
		// Creates data/42/linked. Its parent, data/42, is the folder of asset 42.
		File assetDir = m_temp.newFolder("data", "42", "linked").getParentFile();
		write(new File(assetDir, "notes.txt"), k_sOriginalText);
		write(new File(assetDir, "linked/notes.css"), "p { }");
		// The working directory lies under java.io.tmpdir, so this keeps it inside the temporary
		// folder, where m_workingDir expects it.
		System.setProperty("java.io.tmpdir", m_temp.newFolder("tmp").getPath());
		m_workingDir = new File(m_temp.getRoot(), "tmp/asset-bank/42");
		OSSpecificCommands.setAppDirName("asset-bank");
		AssetTask.setLogger(new LoggerImpl());
		// Deleted so that lastOpened gives null until this test opens something.
		m_openerLog.delete();
		restartServer(false);
	}

	/** Starts the server afresh, with every upload answered 202 when a_bSaveLater is true. */
	protected void restartServer(boolean a_bSaveLater) throws Exception
	{
		// Stops the running server first, so a restart doesn't leave the old one serving.
		stopServer();
		m_server = new AssetServerStub(0, new File(m_temp.getRoot(), "data"), a_bSaveLater);
	}

	@After
	public void stopServer()
	{
		if (m_server != null)
		{
			m_server.stop();
		}
	}

	/** @return the last path given to the opener, or null when none was. */
	protected String lastOpened() throws IOException
	{
		if (!m_openerLog.exists())
		{
			return null;
		}
		List<String> lines = Files.readAllLines(m_openerLog.toPath());
		return lines.get(lines.size() - 1);
	}

	protected static void write(File a_file, String a_sText) throws IOException
	{
		Files.write(a_file.toPath(), a_sText.getBytes("UTF-8"));
	}

	protected static String read(File a_file) throws IOException
	{
		return new String(Files.readAllBytes(a_file.toPath()), "UTF-8");
	}
}
