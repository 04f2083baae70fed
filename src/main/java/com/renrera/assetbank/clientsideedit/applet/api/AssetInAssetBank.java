package com.renrera.assetbank.clientsideedit.applet.api;

import com.evbefen.common.exception.Bn2Exception;
import com.renrera.assetbank.clientsideedit.applet.exception.AlreadyCheckedOutException;
import com.renrera.assetbank.clientsideedit.applet.exception.CannotOverwriteFileException;
import com.renrera.assetbank.clientsideedit.applet.ui.ProgressLogger;
import com.renrera.assetbank.clientsideedit.applet.util.StreamUtil;
import com.renrera.assetbank.restapi.representations.AssetIdRepr;
import com.renrera.assetbank.restapi.representations.CheckoutRepr;
import com.renrera.assetbank.restapi.internal.representations.EditorDependenciesRepr;
import com.renrera.assetbank.restapi.representations.RootRepr;
import com.renrera.assetbank.restapi.representations.SaveStatusRepr;
import com.renrera.assetbank.restapi.util.HttpHeaderParser;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.DefaultClientConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

/**
 * Client-side handle on one asset in Asset Bank: checkout, download of editing files, upload of
 * the edited file and checkin, all through the REST API.
 */
public class AssetInAssetBank
{

	/** AssetBank API jersey client */
	private Client m_client = null;

	/** AssetBank API services (version 1.1) obtained from the root resource. */
	private RootRepr.RootServices_v_1_1 m_assetBankAPI;

	/** XML repr of asset id */
	AssetIdRepr	m_assetIdRepr;

	private String m_sABRootUrl = null;
	/**
	 * Set only by a 202 upload response; checkSaveStatus cannot run until an upload has stored it.
	 */
	private String m_sSaveStatusLocation;

	public AssetInAssetBank(final String a_sABRootUrl, final long a_lAssetId)
	{
		m_sABRootUrl = a_sABRootUrl;
		m_assetIdRepr = new AssetIdRepr(a_lAssetId);
	}

	/**
	 * Connects lazily on first use, so every public method that talks to the server calls this
	 * first. The first call fetches the root resource once; later calls reuse the same client and
	 * services.
	 */
	private void checkConnected()
	{
		if (m_assetBankAPI == null)
		{
	        //1. Client object
	        DefaultClientConfig clientConfig = new DefaultClientConfig();
	        // Needed so the XML representations bind through their root element.
	        clientConfig.getFeatures().put("com.sun.jersey.config.feature.XmlRootElementProcessing", Boolean.TRUE);
	        // Redirects are turned off on this client so the 303 responses below can be read and
	        // their Location used by hand.
	        m_client = Client.create(clientConfig);
	        
	        //2. Don't follow redirects
	        m_client.setFollowRedirects(false);

	        //3. Connect to AB
            WebResource assetBankResource = m_client.resource(m_sABRootUrl);
            RootRepr assetBankRoot = assetBankResource.get(RootRepr.class);
            // Only the version 1.1 services are used by this class.
            m_assetBankAPI = assetBankRoot.api_version_1_1;
		}
	}

	public void checkout(final long a_lUserId) throws Bn2Exception
	{
		try
		{
			checkConnected();

			// POST the id of the asset for which we want to check out
			WebResource wrCheckoutResource = m_client.resource(m_assetBankAPI.checkoutUrl.toString());
			// The server answers a POST of the asset id with a 303 whose Location is the checkout
			// resource for that asset.
			ClientResponse response = wrCheckoutResource.type(MediaType.APPLICATION_XML).post(ClientResponse.class, m_assetIdRepr);

			// AB should return a 303 See Other header with the Location in it
			if(response.getClientResponseStatus() != ClientResponse.Status.SEE_OTHER)
			{
				throw new Bn2Exception("AssetInAssetBank.checkout: expected SEE_OTHER response - got code " + response.getClientResponseStatus());
			}

			// Follow the redirect Location to make the PUT
			String sAssetCheckoutURL = response.getLocation().toString();
			WebResource wrCheckoutAssetResource = m_client.resource(sAssetCheckoutURL);

			// First get the current checkout status.
			response = wrCheckoutAssetResource.type(MediaType.APPLICATION_XML).get(ClientResponse.class);
			CheckoutRepr currentCheckoutStatus = response.getEntity(CheckoutRepr.class);

			// A userId above zero means someone, possibly this same user, already has the asset
			// checked out; zero means free.
			if (currentCheckoutStatus.userId > 0)
			{
				// Rethrown unchanged by the Bn2Exception catch below, so callers can tell this
				// case from other failures.
				throw new AlreadyCheckedOutException("Id " + currentCheckoutStatus.userId);
			}

			// Now do the checkout to the user
			CheckoutRepr checkoutToUser = new CheckoutRepr();
			checkoutToUser.userId = a_lUserId;
			// The check and the PUT are separate requests, so another client could check out in
			// between.
			response = wrCheckoutAssetResource.type(MediaType.APPLICATION_XML).put(ClientResponse.class, checkoutToUser);

			assertResponseStatusOk("checkout", response);
		}
		catch (Bn2Exception bn2)
		{
			throw bn2;
		}
		catch (Throwable t)
		{
			throw new Bn2Exception("Error in AssetInAssetBank.checkout", t);
		}
	}

	/**
	 * Downloads the primary file and then each secondary file into the directory, returning only
	 * the primary file. A failure part way leaves earlier files on disk.
	 */
	public File downloadResourcesRequiredToEdit(final String a_sDirectory, final ProgressLogger a_userMessageLogger, boolean a_overwriteExistingFiles) throws Bn2Exception
	{
		File primaryFile = null;

		try
		{
			checkConnected();
			EditorDependenciesRepr dependenciesRepr = getDependenciesReprForAsset();

			// First download the primary file.
			String sPrimaryUrl = dependenciesRepr.primaryUrl.toString();

			primaryFile = downloadFile(sPrimaryUrl, a_sDirectory, a_overwriteExistingFiles, a_userMessageLogger);

			// Secondary URLs may be absent; then only the primary file is fetched.
			if (dependenciesRepr.secondaryUrls != null)
			{
				for (URL dependencyUrl : dependenciesRepr.secondaryUrls)
				{
					downloadFile(dependencyUrl.toString(), a_sDirectory, a_overwriteExistingFiles, a_userMessageLogger);
				}
			}
		}
		catch (Bn2Exception bn2)
		{
			throw bn2;
		}
		catch (Throwable t)
		{
			throw new Bn2Exception("Error in AssetInAssetBank.downloadResourcesRequiredToEdit", t);
		}

		return primaryFile;
	}

	/**
	 * Makes a full GET of the primary file only to read the filename from its Content-Disposition
	 * header.
	 */
	public String getPrimaryFilename() throws Bn2Exception
	{
		String sFilename = null;

		try
		{
			checkConnected();
			EditorDependenciesRepr dependenciesRepr = getDependenciesReprForAsset();

			// Get the primary file.
			String sPrimaryUrl = dependenciesRepr.primaryUrl.toString();

			WebResource wrPrimaryFile = m_client.resource(sPrimaryUrl);
			ClientResponse response = wrPrimaryFile.get(ClientResponse.class);
			sFilename = getFilenameFromHeader(response);


		}
		catch (Throwable t)
		{
			throw new Bn2Exception("Error in AssetInAssetBank.getPrimaryFilename", t);
		}

		return sFilename;
	}

	/**
	 * Uploads to the primary URL; a pending result means checkSaveStatus must be polled
	 * afterwards.
	 */
	public SaveStatusRepr uploadEditedFile(final File a_editedFile) throws Bn2Exception
	{
		// Returns the save status of the upload

		SaveStatusRepr saveStatus = null;

		try
		{
			checkConnected();
			EditorDependenciesRepr dependenciesRepr = getDependenciesReprForAsset();

			// Upload file to AssetBank (URL to which to POST is in dependencies resource).
			String sPrimaryUrl = dependenciesRepr.primaryUrl.toString();
			saveStatus = uploadFileToUrl(a_editedFile, sPrimaryUrl);
		}
		catch (Throwable t)
		{
			throw new Bn2Exception("Error in AssetInAssetBank.uploadFile", t);
		}

		return saveStatus;
	}

	public void checkin(final long a_lUserId) throws Bn2Exception
	{
		try
		{
			checkConnected();

			// POST the id of the asset for which we are checking in
			WebResource wrCheckoutResource = m_client.resource(m_assetBankAPI.checkoutUrl.toString());
			ClientResponse response = wrCheckoutResource.type(MediaType.APPLICATION_XML).post(ClientResponse.class, m_assetIdRepr);

			// AB should return a 303 See Other header with the Location in it
			if(response.getClientResponseStatus() != ClientResponse.Status.SEE_OTHER)
			{
				throw new Bn2Exception("AssetInAssetBank.checkin: expected SEE_OTHER response - got code " + response.getClientResponseStatus());
			}

			// Follow the redirect Location to the correct checked out resource
			String sAssetCheckoutURL = response.getLocation().toString();
			WebResource wrCheckoutAssetResource = m_client.resource(sAssetCheckoutURL);

			// First get the current checkout status.
			response = wrCheckoutAssetResource.type(MediaType.APPLICATION_XML).get(ClientResponse.class);
			CheckoutRepr currentCheckoutStatus = response.getEntity(CheckoutRepr.class);

			// Checkin is refused unless the asset is checked out to exactly this user id.
			if(currentCheckoutStatus.userId != a_lUserId)
			{
				throw new Bn2Exception("AssetInAssetBank.checkin: asset is not checked out to this user");
			}

			// Have checked out to the correct user, now check in
			CheckoutRepr checkin = new CheckoutRepr();
			// Zero marks the asset as not checked out, matching the test in checkout.
			checkin.userId = 0;
			response = wrCheckoutAssetResource.type(MediaType.APPLICATION_XML).put(ClientResponse.class, checkin);

			assertResponseStatusOk("checkin", response);
		}
		catch (Throwable t)
		{
			throw new Bn2Exception("Error in AssetInAssetBank.checkin", t);
		}
	}


	/**
	 * Two requests: POST the asset id, then GET the dependencies from the 303 Location.
	 */
	private EditorDependenciesRepr getDependenciesReprForAsset() throws Bn2Exception
	{
		EditorDependenciesRepr dependenciesRepr = null;

		try
		{
			checkConnected();

			// POST the id of the asset whose editor dependencies we want
			WebResource wrDeps = m_client.resource(m_assetBankAPI.editorDependenciesUrl.toString());
			ClientResponse response = wrDeps.type(MediaType.APPLICATION_XML).post(ClientResponse.class, m_assetIdRepr);

			// AB should return a 303 See Other header with the Location in it
			if(response.getClientResponseStatus() != ClientResponse.Status.SEE_OTHER)
			{
				throw new Bn2Exception("AssetInAssetBank.getPrimaryUrlForAsset: expected SEE_OTHER response - got code " + response.getClientResponseStatus());
			}

			// Follow the redirect Location to get the dependency URLs
			String sAssetDepURL = response.getLocation().toString();
			WebResource wrAssetDeps = m_client.resource(sAssetDepURL);
			dependenciesRepr = wrAssetDeps.type(MediaType.APPLICATION_XML).get(EditorDependenciesRepr.class);
		}
		catch (Throwable t)
		{
			throw new Bn2Exception("Error in AssetInAssetBank.getDependenciesReprForAsset", t);
		}

		return dependenciesRepr;
	}

	/**
	 * Writes the file named by the server's Content-Disposition header into the directory. An
	 * existing file is kept and returned unchanged unless overwriting is asked for.
	 */
	private File downloadFile(final String a_sUrl, final String a_sDirectory, final boolean a_overwriteExistingFile, final ProgressLogger a_userMessageLogger) throws Bn2Exception
	{
		try
		{
			// Download the file.

			WebResource wrFile = m_client.resource(a_sUrl);
			ClientResponse response = wrFile.get(ClientResponse.class);

			String sFilename = getFilenameFromHeader(response);
			String sFullFilePath = a_sDirectory + "/" + sFilename;
			// The name comes from the server, so the path is checked before use to stop names with
			// separators or ".." writing outside the directory.
			assertFileInDirectory(a_sDirectory, sFullFilePath, sFilename);

			File possiblyExistingFile = new File(sFullFilePath);
			File fSavedFile = null;

			if (!a_overwriteExistingFile && possiblyExistingFile.exists())
			{
				// File exists and is not to be overwritten, so pass back the file pointer we already have.
				fSavedFile = possiblyExistingFile;
				a_userMessageLogger.logProgressMessage("File " + sFilename + " already exists in working directory. This file will be used.");
			}
			else
			{
				// File may or may not exist, but regardless - download it to the relevant directory, overwriting if necesssary.
				// Preferably the file will not actually be deleted until we know we can write over it, and hence the check for the return
				// value of file.delete().

				if (possiblyExistingFile.exists() && !possiblyExistingFile.delete())
				{
					throw new CannotOverwriteFileException(sFilename);
				}

				a_userMessageLogger.logProgressMessage("Downloading file " + sFilename);

				fSavedFile = new File(sFullFilePath);

				// Both streams are closed even when the copy fails, though a partial file is then
				// left behind.
				try (InputStream is = response.getEntity(InputStream.class);
					OutputStream os = new FileOutputStream(fSavedFile))
				{
					StreamUtil.copyStream(is, os);
				}
			}

			return fSavedFile;
		}
		catch (Bn2Exception bn2)
		{
			throw bn2;
		}
		catch (Throwable t)
		{
			throw new Bn2Exception("Error in AssetInAssetBank.downloadFile: ", t);
		}
	}

	/**
	 * Both paths are made canonical so "..", symbolic links and "." resolve before comparing; the
	 * file's parent must be exactly the directory, so subdirectories are rejected too.
	 */
	private static void assertFileInDirectory(final String a_sDirectory, final String a_sFullFilePath, final String a_sFilename) throws Bn2Exception
	{
		try
		{
			File dir = new File(a_sDirectory + "/").getCanonicalFile();
			File parent = new File(a_sFullFilePath).getCanonicalFile().getParentFile();
			if (parent == null || !parent.equals(dir))
			{
				throw new Bn2Exception("AssetInAssetBank.downloadFile: filename " + a_sFilename + " is not within the working directory.");
			}
		}
		catch (IOException e)
		{
			throw new Bn2Exception("AssetInAssetBank.downloadFile: could not resolve path for " + a_sFilename, e);
		}
	}

	/**
	 * Uses the first Content-Disposition value that yields a filename, skipping null values;
	 * throws if the header is missing or none yields one.
	 */
	private String getFilenameFromHeader(final ClientResponse a_response) throws Bn2Exception
	{
		String sFilename = null;
		MultivaluedMap<String, String> headers = a_response.getHeaders();
		List<String> dispositionElements = headers.get("Content-Disposition");
		if(dispositionElements == null)
		{
			throw new Bn2Exception("AssetInAssetBank.getFilenameFromHeader: Content-Disposition not found in header");
		}

		for(String sElement : dispositionElements)
		{
			if(sElement == null)
			{
				continue;
			}

			sFilename = HttpHeaderParser.getFilenameFromContentDisposition(sElement);
			if(sFilename != null)
			{
				break;
			}
		}

		if(sFilename == null)
		{
			throw new Bn2Exception("AssetInAssetBank:getFilenameFromHeader: could not find filename in Content-Disposition header.");
		}

		return sFilename;
	}


	/**
	 * 200 means saved at once; 202 means the server is still processing and the Location points to
	 * a SaveStatus resource. Any other status means the save failed and is thrown.
	 */
	private SaveStatusRepr uploadFileToUrl(final File a_editedFile, final String a_sUrl) throws Bn2Exception
	{
		try
		{
			checkConnected();
			ClientResponse response = APIUtil.uploadFileToUrl(m_client, a_editedFile, a_sUrl);

			// Depending on nature of request and/or response, we can get different response codes.

			if (response.getClientResponseStatus() == ClientResponse.Status.OK)
			{
				// We get a 200 OK -
				// this means that the file was immediately saved successfully to AssetBank and we can report this to the user.
				// So no save status to check.
				return SaveStatusRepr.success();
			}
			else if (response.getClientResponseStatus() == ClientResponse.Status.ACCEPTED)
			{
				// We get a 202 response -
				// this means that the request is still being processed. The Location header contains the URL of an SaveStatus resource
				// which represents the status of the processing on the server. We need to keep checking that until we get a positive
				// success result. Note: in these cases the representation is empty - the only important thing is the Location header.
				m_sSaveStatusLocation = response.getLocation().toString();
				// getLocation is already dereferenced above, so a missing header fails there and
				// is wrapped by the catch below.
				if(m_sSaveStatusLocation == null || m_sSaveStatusLocation.length() == 0)
				{
					throw new Bn2Exception("Error in AssetInAssetBank.uploadFileToUrl: no Location in header (should point to SaveStatus resource)");
				}

				return SaveStatusRepr.pending();
			}

			throw new Bn2Exception("Error in AssetInAssetBank.uploadFileToUrl: response status = " + response.getStatus());
		}
		catch (Throwable t)
		{
			throw new Bn2Exception("Error in AssetInAssetBank.uploadFileToUrl", t);
		}
	}

	/**
	 * Polls the SaveStatus resource saved by the last 202 upload; callers repeat this until the
	 * status is final.
	 */
	public SaveStatusRepr checkSaveStatus() throws Bn2Exception
	{
		if(m_sSaveStatusLocation == null || m_sSaveStatusLocation.length() == 0)
		{
			throw new Bn2Exception("Error in AssetInAssetBank.checkSaveStatus: location (url) of SaveStatus resource is not known.");
		}

		// Keep checking the status indicated in the saveStatusResource
		WebResource wrSaveStatusResource = m_client.resource(m_sSaveStatusLocation);
		ClientResponse response = wrSaveStatusResource.type(MediaType.APPLICATION_XML).get(ClientResponse.class);

		assertResponseStatusOk("checkSaveStatus", response);

		SaveStatusRepr saveStatus = response.getEntity(SaveStatusRepr.class);

		return saveStatus;
	}

	/**
	 * Only 200 counts as success; other 2xx statuses also throw.
	 */
	private void assertResponseStatusOk(final String a_sMethodName, final ClientResponse a_response) throws Bn2Exception
	{
		if (a_response.getClientResponseStatus() != ClientResponse.Status.OK)
		{
			throw new Bn2Exception("Error in AssetInAssetBank." + a_sMethodName + ": response status = " + a_response.getClientResponseStatus().toString());
					
		}
	}

	public long getAssetId()
	{
		return m_assetIdRepr.assetId;
	}

}
