/*
 * Exercises AssetInAssetBank directly against the fixture's server for asset 42, and against a
 * small inline HttpServer where the response headers must be controlled. Each test drives one REST
 * path and checks either its result or the Bn2Exception message that reports the failure, so these
 * message texts are part of what a change to the client must keep.
 */
package com.renrera.assetbank.clientsideedit.applet.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evbefen.common.exception.Bn2Exception;
import com.renrera.assetbank.clientsideedit.applet.AssetServerFixture;
import com.renrera.assetbank.clientsideedit.applet.ui.ProgressLogger;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;

/**
 * The rules and error paths of the REST calls that the jobs rest on.
 */
public class AssetInAssetBankTest extends AssetServerFixture
{
	/**
	 * Discards every progress message so that downloads can run without a UI.
	 */
	private static final ProgressLogger k_silentLogger = new ProgressLogger()
	{
		public void logProgressMessage(String a_sMessage)
		{
		}

		public void logProgressMessage(String a_sMessage, boolean a_bOverwritePrevious)
		{
		}
	};

	@Test
	public void checkInIsRefusedUnlessTheAssetIsCheckedOutToThisUser() throws Exception
	{
		// User 7 holds the asset and user 8 must be refused. The outer message names the method,
		// the cause gives the reason, and the server must still list user 7 as holder.
		AssetInAssetBank asset = new AssetInAssetBank(m_server.getRootUrl(), 42);
		asset.checkout(7);
		try
		{
			asset.checkin(8);
			fail();
		}
		catch (Bn2Exception e)
		{
			assertEquals("Error in AssetInAssetBank.checkin", e.getMessage());
			assertTrue(e.getCause().getMessage().contains("not checked out to this user"));
		}
		assertEquals(7, m_server.getCheckedOutToUserId(42));
	}

	@Test
	public void anUnknownAssetIsAnError() throws Exception
	{
		try
		{
			// Asset 99 has no folder under data, so the server answers 404 and the error is
			// expected to carry the reason phrase "Not Found".
			new AssetInAssetBank(m_server.getRootUrl(), 99).checkout(7);
			fail();
		}
		catch (Bn2Exception e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Not Found"));
		}
	}

	@Test
	public void theFilenameComesFromContentDispositionAndStaysInTheWorkingDirectory() throws Exception
	{
		// A server whose one file is sent with the Content-Disposition value of the moment
		final String[] asDisposition = { "attachment; filename=\"a \\\"b\\\".txt\"" };
		// Port 0 binds any free loopback port, and sRoot is then built from the port actually
		// chosen.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final String sRoot = "http://localhost:" + server.getAddress().getPort() + "/rest";
		// The handler reads asDisposition[0] on each request, so a new value the test sets takes
		// effect on the next download; null leaves the header out.
		server.createContext("/rest", a_exchange ->
		{
			String sBody = "<editorDependencies><primaryUrl>" + sRoot + "/file</primaryUrl></editorDependencies>";
			// Every POST is redirected with 303 to /rest/dependencies. A GET of /rest gives a root
			// whose editorDependenciesUrl is /rest itself, and any other GET, /rest/file included,
			// gets the dependencies XML naming /rest/file as primary. The downloaded file's
			// content is therefore that XML, and only its name is checked.
			if (a_exchange.getRequestMethod().equals("POST"))
			{
				a_exchange.getResponseHeaders().set("Location", sRoot + "/dependencies");
				a_exchange.sendResponseHeaders(303, -1);
				a_exchange.close();
				return;
			}
			if (a_exchange.getRequestURI().getPath().equals("/rest"))
			{
				sBody = "<root><api_version_1_1><editorDependenciesUrl>" + sRoot + "</editorDependenciesUrl></api_version_1_1></root>";
			}
			else if (a_exchange.getRequestURI().getPath().endsWith("/file") && asDisposition[0] != null)
			{
				a_exchange.getResponseHeaders().set("Content-Disposition", asDisposition[0]);
			}
			a_exchange.getResponseHeaders().set("Content-Type", "application/xml");
			a_exchange.sendResponseHeaders(200, sBody.length());
			a_exchange.getResponseBody().write(sBody.getBytes("UTF-8"));
			a_exchange.close();
		});
		server.start();
		try
		{
			AssetInAssetBank asset = new AssetInAssetBank(sRoot, 42);
			String sDirectory = m_temp.newFolder("work").getPath();
			// The backslash escapes inside the quoted filename must be undone, giving a "b".txt.
			assertEquals("a \"b\".txt", asset.downloadResourcesRequiredToEdit(sDirectory, k_silentLogger, true).getName());

			// A name with .. must be refused. A header without a filename and a missing header
			// must each fail with their own error.
			asDisposition[0] = "attachment; filename=\"../x\"";
			assertDownloadFails(asset, sDirectory, "is not within the working directory");
			asDisposition[0] = "attachment";
			assertDownloadFails(asset, sDirectory, "could not find filename");
			asDisposition[0] = null;
			assertDownloadFails(asset, sDirectory, "Content-Disposition not found");
		}
		finally
		{
			server.stop(0);
		}
	}

	/**
	 * Fails the test unless the download throws a Bn2Exception whose message contains a_sError.
	 */
	private static void assertDownloadFails(AssetInAssetBank a_asset, String a_sDirectory, String a_sError)
	{
		try
		{
			a_asset.downloadResourcesRequiredToEdit(a_sDirectory, k_silentLogger, true);
			fail("Expected: " + a_sError);
		}
		catch (Bn2Exception e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains(a_sError));
		}
	}
}
