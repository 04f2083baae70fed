package com.renrera.assetbank.restapi.constant;

/**
 * Constants for HTTP header names used by the API
 */
public interface APIHeaderNameConstants
{
	/** The HTTP header name that contains the last modified date of an asset's content. */
	public static final String LAST_MODIFIED_FOR_ASSET_CONTENT = "AssetBank-Last-Modified";

	/** The HTTP request header name which denotes that we should upload the file as a new asset version */
	public static final String UPLOAD_AS_NEW_VERSION = "Upload-As-New-Version";

} // end interface APIHeaderNameConstants
