/*
 * STAND-IN, not part of the product: does the part of a browser's Java plug-in that the applet
 * needs, where no applet host runs. It gives the applet its page URL and parameters, puts it in a
 * window, calls init() and start(), and stop() then destroy() when the window closes.
 */
package com.renrera.assetbank.stub;

import com.renrera.assetbank.clientsideedit.applet.ui.AssetEditorLauncher;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Usage: AppletHost &lt;page URL&gt; [name=value ...], e.g.
 * AppletHost http://localhost:8080/asset-bank/action/viewAsset assetId=42 userId=7
 */
public class AppletHost implements AppletStub
{
	private final URL m_documentBase;
	private final Map<String, String> m_parameters;

	public static void main(String[] a_args) throws Exception
	{
		Map<String, String> parameters = new HashMap<String, String>();
		for (int i = 1; i < a_args.length; i++)
		{
			int iEquals = a_args[i].indexOf('=');
			parameters.put(a_args[i].substring(0, iEquals), a_args[i].substring(iEquals + 1));
		}
		final CountDownLatch closed = new CountDownLatch(1);
		open(new URL(a_args[0]), parameters).addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent a_event)
			{
				closed.countDown();
			}
		});
		closed.await();
	}

	/**
	 * Starts the applet in a new window; call from outside the event thread, as a plug-in does.
	 * @return the window, whose first component is the applet.
	 */
	public static Frame open(URL a_documentBase, Map<String, String> a_parameters)
	{
		final AssetEditorLauncher applet = new AssetEditorLauncher();
		applet.setStub(new AppletHost(a_documentBase, a_parameters));
		final Frame frame = new Frame("Asset editor");
		frame.add(applet);
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent a_event)
			{
				applet.stop();
				applet.destroy();
				frame.dispose();
			}
		});
		applet.init();
		applet.start();
		frame.pack();
		frame.setVisible(true);
		return frame;
	}

	private AppletHost(URL a_documentBase, Map<String, String> a_parameters)
	{
		m_documentBase = a_documentBase;
		m_parameters = a_parameters;
	}

	public boolean isActive()
	{
		// Always true, even before start() and after stop(), unlike a browser plug-in.
		return true;
	}

	public URL getDocumentBase()
	{
		return m_documentBase;
	}

	public URL getCodeBase()
	{
		return m_documentBase;
	}

	public String getParameter(String a_sName)
	{
		return m_parameters.get(a_sName);
	}

	public AppletContext getAppletContext()
	{
		// Gives null, unlike a browser plug-in, which gives an AppletContext.
		return null;
	}

	public void appletResize(int a_iWidth, int a_iHeight)
	{
	}
}
