/*
 * Fixed user-facing message texts and an analytics id, kept as shared strings.
 */
package com.brabelor.utilities;

public class AppConstants {
	public static final String NetworkErrorMessage = "No network connection. Please check your connection and try again.";
	public static final String DataNotAvailable = "Data not available.";
	public static final String NoFreeSpaceMessage = "Not enough free space to download..";
	// Placeholder id handed to the analytics stand-in.
	public static final String Google_Analytics_ID = "UA-00000000-0";
}
