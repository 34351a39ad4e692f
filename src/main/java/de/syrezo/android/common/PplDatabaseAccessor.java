/*
 * Looks up product details by product ID in versioned SQLite price and product lists (PPL) bundled
 * as asset files named like "ppl45.db". getSupportedPplVersions scans the assets once and caches
 * the sorted version list and the highest version in static fields, which the other methods rely
 * on. fillProductData falls back to the highest bundled version when the requested one is not
 * shipped, records both versions in the caller's ProductData, and reports failure as a German
 * message string, empty on success.
 */
package de.syrezo.android.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class PplDatabaseAccessor
{
	/**
	 * Filled in place by fillProductData; comparing pplVersionWanted with pplVersionUsed tells the
	 * caller whether a fallback list answered.
	 */
	public static class ProductData
	{
		public String basisprodukt;
		public String zusatzleistung;
		public String produktEkp;
		public int pplVersionWanted = 0;
		public int pplVersionUsed = 0;
	}

	private static List<Integer> supportedPplVersions = null;
	private static int latestPplVersion = 0;
	
	/**
	 * Example: with ppl44.db and ppl45.db bundled and version 46 asked for, the query runs on
	 * ppl45.db; a hit returns "" with pplVersionUsed 45, while a miss returns the
	 * unsupported-version message instead of "Produkt unbekannt".
	 */
	public static String fillProductData(Context appContext, int pplVersion, int productId, ProductData productData)
	{
		boolean pplVersionSupported = isSupportedPplVersion(appContext, pplVersion);
		// latestPplVersion is current here because isSupportedPplVersion has just built the cache;
		// if no asset matched, it is 0 and "ppl0.db" is requested.
		int pplVersionForQuery = pplVersionSupported ? pplVersion : latestPplVersion;
		
		productData.pplVersionWanted = pplVersion;
		productData.pplVersionUsed = pplVersionForQuery;
		
		String result = "";
		PplDatabase pplDatabase;

		
		try
		{
			pplDatabase = PplDatabase.initDb(appContext, getDatabaseFilename(pplVersionForQuery));
		}
		catch (IOException error)
		{
			return "Fehler beim Erstellen der Preis- und Produktliste (" + pplVersionForQuery + ").";
		}
		
		SQLiteDatabase db = pplDatabase.getReadableDatabase();
		// The product ID is bound as a query argument, and only the first matching row is read.
		Cursor productName = db.rawQuery("SELECT BASN, ADDN, EKP_Prod FROM ppl WHERE PROID = ?", new String[] { String.valueOf(productId) });
	
		if (productName.moveToFirst())
		{
			productData.basisprodukt = productName.getString(0);
			productData.zusatzleistung = productName.getString(1);
			productData.produktEkp = productName.getString(2);
		}
		else
		{
			// A missing ID counts as an unknown product only when the requested version is
			// bundled; in a fallback list it is taken as a sign the version is unsupported.
			if (pplVersionSupported)
			{
				productData.basisprodukt = "Produkt unbekannt";
				productData.zusatzleistung = "";
				productData.produktEkp = "";
			}
			else
			{
				productName.close();
				db.close();
				return "Die Version " + pplVersion + " der Preis- und Produktliste wird nicht unterstützt";
			}
		}
		
		productName.close();
		db.close();

		return result;
	}

	public static String getSupportedPplVersionsAsString(Context appContext)
	{
		String pplVersions = getSupportedPplVersions( appContext).toString();
		// List.toString gives e.g. "[44, 45]"; dropping the first and last characters yields "44,
		// 45", and an empty list yields "".
		return pplVersions.substring( 1, pplVersions.length() - 1);
	}
	
	public static int getLatestSupportedPplVersion(Context appContext)
	{
		// 0 means the cache has not been built yet; it also stays 0 when no matching asset exists.
		if (latestPplVersion == 0)
			getSupportedPplVersions(appContext);
		
		return latestPplVersion;
	}
	
    private static List<Integer> getSupportedPplVersions( Context appContext)
	{
		// The cached list itself is returned, so every caller shares one instance.
		if ( supportedPplVersions != null)
			return supportedPplVersions;
		
		supportedPplVersions = new ArrayList<Integer>();
		latestPplVersion = 0;
		// matches() needs the whole asset name to fit, e.g. "ppl45.db"; replacer then removes
		// every non-digit, turning that name into 45.
		Pattern identifier = Pattern.compile( "ppl\\d*.db");
		Pattern replacer = Pattern.compile( "[^0-9]");
		String[] assetFiles;
		
		try
		{
			assetFiles = appContext.getAssets().list( "");
			
			for ( String assetFile : assetFiles)
			{
				if ( identifier.matcher( assetFile).matches())
				{
					Integer version = Integer.valueOf( replacer.matcher( assetFile).replaceAll( ""));
					
					supportedPplVersions.add(version);
					
					if ( version >= latestPplVersion)
						latestPplVersion = version;
				}
			}
		}
		catch ( IOException e)
		{
			// Clearing the cache lets the next call rescan, and the empty list makes
			// isSupportedPplVersion report false.
			supportedPplVersions = null;
			return Collections.emptyList();
		}
		
		// Ascending order, so getSupportedPplVersionsAsString lists versions from oldest to
		// newest.
		Collections.sort( supportedPplVersions);
		
		return supportedPplVersions;
	}
	
	private static boolean isSupportedPplVersion( Context appContext, int version)
	{
		List<Integer> pplVersions = getSupportedPplVersions(appContext);
		return pplVersions.contains(version);
	}

	private static String getDatabaseFilename(int version)
	{
		// The inverse of the asset scan: version 45 gives "ppl45.db".
		return "ppl" + version + ".db";
	}
}
