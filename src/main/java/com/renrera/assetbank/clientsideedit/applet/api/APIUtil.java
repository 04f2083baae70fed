package com.renrera.assetbank.clientsideedit.applet.api;

import com.evbefen.common.exception.Bn2Exception;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class APIUtil
{
	/**
	 * POSTs the file as a raw octet stream and returns the response unchecked, so callers must
	 * inspect the status themselves.
	 */
	public static ClientResponse uploadFileToUrl(final Client a_client, final File a_editedFile, final String a_sUrl) throws Bn2Exception
	{
		// POST the file to the given URL.

		// The file is closed even when the POST fails before its body is written.
		try (InputStream fileInStream = new FileInputStream(a_editedFile))
		{
			// The filename goes into the header unescaped, so a quote in the name would end the
			// quoted value early.
			String sContentDisposition = "attachment; filename=\"" + a_editedFile.getName() + "\"";

			WebResource assetFile = a_client.resource(a_sUrl);
			ClientResponse response = assetFile.type(
													"application/octet-stream")
													.header("Content-Disposition", sContentDisposition)
													.post(ClientResponse.class, fileInStream);

			return response;
		}
		catch (Throwable t)
		{
			// Any failure, including a missing file, comes back as a Bn2Exception with the
			// original as its cause.
			throw new Bn2Exception("Error in APIUtil.uploadFileToUrl", t);
		}
	}
}
