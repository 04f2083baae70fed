/*
 * STAND-IN, not part of the product: a small asset server that answers the REST calls the applet
 * makes (see ../shared/DESIGN.md), for running and testing the applet where no asset server is
 * at hand. It reads the assets of a data folder once and keeps them in memory.
 */
package com.renrera.assetbank.stub;

import com.renrera.assetbank.clientsideedit.applet.util.StreamUtil;
import com.renrera.assetbank.restapi.internal.representations.EditorDependenciesRepr;
import com.renrera.assetbank.restapi.representations.AssetIdRepr;
import com.renrera.assetbank.restapi.representations.CheckoutRepr;
import com.renrera.assetbank.restapi.representations.RootRepr;
import com.renrera.assetbank.restapi.representations.SaveStatusRepr;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;

/**
 * Serves http://localhost:&lt;port&gt;/asset-bank/rest from a data folder holding one sub-folder
 * per asset id, with the asset's primary file in it and its linked files in a linked/ folder.
 * Usage: AssetServerStub &lt;port, 0 for any&gt; &lt;data folder&gt; [--save-later]. With
 * --save-later every upload is answered 202 and saved on a background thread.
 */
public class AssetServerStub implements HttpHandler
{
	private static final String k_sContextPath = "/asset-bank/rest";

	/** One asset: its files and the id of the user it is checked out to (0 when free). */
	private static class Asset
	{
		String m_sPrimaryName;
		byte[] m_primaryBytes;
		List<File> m_linkedFiles = new ArrayList<File>();
		List<byte[]> m_linkedBytes = new ArrayList<byte[]>();
		long m_lCheckedOutToUserId = 0;
	}

	private final Map<Long, Asset> m_assets = new HashMap<Long, Asset>();
	private final List<SaveStatusRepr> m_saveStatuses = new ArrayList<SaveStatusRepr>();
	private final boolean m_bSaveLater;
	private final JAXBContext m_jaxbContext;
	private final HttpServer m_server;
	private final String m_sRootUrl;

	public static void main(String[] a_args) throws Exception
	{
		new AssetServerStub(Integer.parseInt(a_args[0]), new File(a_args[1]),
				a_args.length > 2 && a_args[2].equals("--save-later"));
	}

	public AssetServerStub(int a_iPort, File a_dataDir, boolean a_bSaveLater) throws Exception
	{
		for (File assetDir : listSorted(a_dataDir))
		{
			if (assetDir.isDirectory() && assetDir.getName().matches("\\d+"))
			{
				Asset asset = new Asset();
				for (File file : listSorted(assetDir))
				{
					if (file.isFile() && asset.m_sPrimaryName == null)
					{
						asset.m_sPrimaryName = file.getName();
						asset.m_primaryBytes = Files.readAllBytes(file.toPath());
					}
				}
				for (File file : listSorted(new File(assetDir, "linked")))
				{
					asset.m_linkedFiles.add(file);
					asset.m_linkedBytes.add(Files.readAllBytes(file.toPath()));
				}
				m_assets.put(Long.valueOf(assetDir.getName()), asset);
			}
		}
		m_bSaveLater = a_bSaveLater;
		m_jaxbContext = JAXBContext.newInstance(RootRepr.class, AssetIdRepr.class, CheckoutRepr.class,
				EditorDependenciesRepr.class, SaveStatusRepr.class);
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), a_iPort), 0);
		m_server.createContext(k_sContextPath, this);
		m_server.start();
		m_sRootUrl = "http://localhost:" + m_server.getAddress().getPort() + k_sContextPath;
		System.out.println("Asset server stand-in started on " + m_sRootUrl + " with assets " + m_assets.keySet());
	}

	/** @return the REST API root, e.g. http://localhost:8080/asset-bank/rest */
	public String getRootUrl()
	{
		return m_sRootUrl;
	}

	/** @return the id of the user the asset is checked out to, 0 when free. */
	public synchronized long getCheckedOutToUserId(long a_lAssetId)
	{
		return m_assets.get(a_lAssetId).m_lCheckedOutToUserId;
	}

	/** @return the bytes the asset's primary file holds now. */
	public synchronized byte[] getPrimaryBytes(long a_lAssetId)
	{
		return m_assets.get(a_lAssetId).m_primaryBytes;
	}

	public void stop()
	{
		m_server.stop(0);
	}

	public void handle(HttpExchange a_exchange) throws IOException
	{
		try
		{
			// e.g. "/checkout/42" gives the path ["", "checkout", "42"] and the call "GET checkout/3"
			String[] asPath = a_exchange.getRequestURI().getPath().substring(k_sContextPath.length()).split("/");
			String sCall = a_exchange.getRequestMethod() + " " + (asPath.length > 1 ? asPath[1] : "") + "/" + asPath.length;
			synchronized (this)
			{
				if (sCall.equals("GET /1") || sCall.equals("GET /0"))
				{
					RootRepr root = new RootRepr();
					root.api_version_1_1 = new RootRepr.RootServices_v_1_1();
					root.api_version_1_1.checkoutUrl = new URL(m_sRootUrl + "/checkout");
					root.api_version_1_1.editorDependenciesUrl = new URL(m_sRootUrl + "/dependencies");
					sendXml(a_exchange, 200, root);
				}
				else if (sCall.equals("POST checkout/2") || sCall.equals("POST dependencies/2"))
				{
					long lAssetId = ((AssetIdRepr) m_jaxbContext.createUnmarshaller().unmarshal(a_exchange.getRequestBody())).assetId;
					getAsset(String.valueOf(lAssetId));
					sendEmpty(a_exchange, 303, m_sRootUrl + "/" + asPath[1] + "/" + lAssetId);
				}
				else if (sCall.equals("GET checkout/3"))
				{
					sendXml(a_exchange, 200, new CheckoutRepr(getAsset(asPath[2]).m_lCheckedOutToUserId));
				}
				else if (sCall.equals("PUT checkout/3"))
				{
					Asset asset = getAsset(asPath[2]);
					asset.m_lCheckedOutToUserId = ((CheckoutRepr) m_jaxbContext.createUnmarshaller().unmarshal(a_exchange.getRequestBody())).userId;
					System.out.println("Asset " + asPath[2] + (asset.m_lCheckedOutToUserId == 0 ? " checked in" : " checked out to " + asset.m_lCheckedOutToUserId));
					sendEmpty(a_exchange, 200, null);
				}
				else if (sCall.equals("GET dependencies/3"))
				{
					Asset asset = getAsset(asPath[2]);
					List<URL> secondaryUrls = new ArrayList<URL>();
					for (int i = 0; i < asset.m_linkedFiles.size(); i++)
					{
						secondaryUrls.add(new URL(m_sRootUrl + "/files/" + asPath[2] + "/" + i));
					}
					sendXml(a_exchange, 200, new EditorDependenciesRepr(new URL(m_sRootUrl + "/files/" + asPath[2]), secondaryUrls));
				}
				else if (sCall.equals("GET files/3"))
				{
					Asset asset = getAsset(asPath[2]);
					sendFile(a_exchange, asset.m_sPrimaryName, asset.m_primaryBytes);
				}
				else if (sCall.equals("GET files/4"))
				{
					Asset asset = getAsset(asPath[2]);
					int iIndex = Integer.parseInt(asPath[3]);
					sendFile(a_exchange, asset.m_linkedFiles.get(iIndex).getName(), asset.m_linkedBytes.get(iIndex));
				}
				else if (sCall.equals("POST files/3"))
				{
					upload(a_exchange, asPath[2], getAsset(asPath[2]));
				}
				else if (sCall.equals("GET save-status/3"))
				{
					sendXml(a_exchange, 200, m_saveStatuses.get(Integer.parseInt(asPath[2])));
				}
				else
				{
					throw new FileNotFoundException(sCall);
				}
			}
		}
		catch (FileNotFoundException | NumberFormatException | IndexOutOfBoundsException e)
		{
			// An unknown asset, file or save status
			sendEmpty(a_exchange, 404, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			sendEmpty(a_exchange, 500, null);
		}
		finally
		{
			a_exchange.close();
		}
	}

	/**
	 * Replaces the primary file with the uploaded bytes: at once, answering 200, or with
	 * --save-later on a background thread, answering 202 with a pending save status. An empty
	 * upload is refused: at once with 400, or later with a failed save status.
	 */
	private void upload(HttpExchange a_exchange, final String a_sAssetId, final Asset a_asset) throws Exception
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		StreamUtil.copyStream(a_exchange.getRequestBody(), body);
		final byte[] uploadedBytes = body.toByteArray();
		if (!m_bSaveLater)
		{
			if (uploadedBytes.length > 0)
			{
				save(a_sAssetId, a_asset, uploadedBytes);
			}
			sendEmpty(a_exchange, uploadedBytes.length > 0 ? 200 : 400, null);
			return;
		}
		final int iStatusIndex = m_saveStatuses.size();
		m_saveStatuses.add(SaveStatusRepr.pending());
		new Thread()
		{
			public void run()
			{
				synchronized (AssetServerStub.this)
				{
					SaveStatusRepr status = SaveStatusRepr.failure();
					if (uploadedBytes.length == 0)
					{
						status.message = "The uploaded file is empty";
					}
					else
					{
						save(a_sAssetId, a_asset, uploadedBytes);
						status = SaveStatusRepr.success();
					}
					m_saveStatuses.set(iStatusIndex, status);
				}
			}
		}.start();
		sendEmpty(a_exchange, 202, m_sRootUrl + "/save-status/" + iStatusIndex);
	}

	private void save(String a_sAssetId, Asset a_asset, byte[] a_bytes)
	{
		a_asset.m_primaryBytes = a_bytes;
		System.out.println("Asset " + a_sAssetId + ": saved " + a_bytes.length + " bytes");
	}

	private Asset getAsset(String a_sAssetId) throws FileNotFoundException
	{
		Asset asset = m_assets.get(Long.valueOf(a_sAssetId));
		if (asset == null)
		{
			throw new FileNotFoundException("No asset " + a_sAssetId);
		}
		return asset;
	}

	private void sendXml(HttpExchange a_exchange, int a_iStatus, Object a_repr) throws Exception
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		m_jaxbContext.createMarshaller().marshal(a_repr, body);
		a_exchange.getResponseHeaders().set("Content-Type", "application/xml");
		a_exchange.sendResponseHeaders(a_iStatus, body.size());
		a_exchange.getResponseBody().write(body.toByteArray());
	}

	private void sendFile(HttpExchange a_exchange, String a_sName, byte[] a_bytes) throws IOException
	{
		a_exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		a_exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + a_sName.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
		a_exchange.sendResponseHeaders(200, a_bytes.length == 0 ? -1 : a_bytes.length);
		a_exchange.getResponseBody().write(a_bytes);
	}

	private void sendEmpty(HttpExchange a_exchange, int a_iStatus, String a_sLocation) throws IOException
	{
		if (a_sLocation != null)
		{
			a_exchange.getResponseHeaders().set("Location", a_sLocation);
		}
		a_exchange.sendResponseHeaders(a_iStatus, -1);
	}

	private static List<File> listSorted(File a_dir)
	{
		File[] files = a_dir.listFiles();
		List<File> list = new ArrayList<File>(files == null ? Arrays.<File>asList() : Arrays.asList(files));
		Collections.sort(list);
		return list;
	}
}
