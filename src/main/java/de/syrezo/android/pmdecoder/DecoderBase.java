/*
 * Base for barcode decoders: decode stores the context and raw text, then runs readHeader and the
 * subclass's readData, which fill decodeResult through the add_ helpers that read single
 * characters by position. decodeResult is a LinkedHashMap, so getAsString prints entries in the
 * order the helpers added them. The map is never cleared, so a second decode on the same instance
 * keeps the earlier entries.
 */
package de.syrezo.android.pmdecoder;

import android.content.Context;

import de.syrezo.android.common.PplDatabaseAccessor;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

abstract public class DecoderBase
{
	protected Context _context;

	protected String barcodeContent;
	/**
	 * Set by add_VersionProduktPreise and read by add_ProduktschluesselById, so the former must
	 * run first; otherwise 0 is passed to the product lookup.
	 */
	protected int pplVersion = 0;
	protected LinkedHashMap<String, String> decodeResult = new LinkedHashMap<String, String>();

  abstract public String getDecoderName();

  protected boolean readHeader()
  {
    boolean result = false;

    // The length check comes first and short-circuits, so indices 0 to 2 exist and getData never
    // returns "" here, which would make charAt(0) throw.
    if ( (getBarcodeLength() > 4) && (getData(0).charAt( 0) == 'D') && (getData(1).charAt( 0) == 'E')
         && (getData(2).charAt( 0) == 'A'))
    {
      add_PostUnternehmen( 1);
      result = true;
    }

    return result;
  }

  protected abstract boolean readData();

	public String getBarcodeContent()
	{
		return barcodeContent;
	}

	protected int getBarcodeLength()
	{
		int result = 0;

		// Null or empty content gives 0, so getData returns "" for every position.
		if ( (barcodeContent != null) && (barcodeContent.length() >= 1))
			result = barcodeContent.length();

		return result;
	}

	protected String getData(int startposition)
	{
		String result = "";

		// Out-of-range positions give "" instead of throwing.
		if ( (startposition >= 0) && (startposition < getBarcodeLength()))
			result = barcodeContent.substring( startposition, startposition + 1);

		return result;
	}

	protected String getDataPart(int startposition, int endposition)
	{
	  StringBuilder result = new StringBuilder();

		// The end index is inclusive, and positions past the end add nothing: for content "DEA12",
		// getDataPart(3, 9) returns "12".
		for ( int i = startposition; i <= endposition; i++)
      result.append( getData( i));

		return result.toString();
	}

	protected void add_OnlyInProVersionHint(String frankierart)
	{
		decodeResult.put( DPAGTypes.PMC_PROP_PMC_HINWEIS, "Die Dekodierung von \"" + frankierart
														  + "\" ist nur in der Pro-Version des PMC-Decoders verfügbar.");
	}

  protected void add_PostUnternehmen(int startpos)
  {
    decodeResult.put( DPAGTypes.PMC_PROP_POST_UNTERNEHMEN, DPAGTypes.DEUTSCHE_POST);
  }

  protected void add_FrankierartUndVersion()
  {
    decodeResult.put( DPAGTypes.PMC_PROP_FRANKIERART_VERSION, getDecoderName());
  }

	protected void add_VersionProduktPreise(int startpos)
	{
		// The version is the character's numeric value, not a parsed digit: a character of value
		// 46 gives 46. A position past the end makes charAt throw on "", which decode catches.
		pplVersion = getData( startpos).charAt( 0);
		int latestPplVersion = PplDatabaseAccessor.getLatestSupportedPplVersion( _context);
		String pplVersionWarnung = "";
		
		// Example: with 45 as the newest bundled list and 46 in the barcode, the stored value is
		// "46 (neueste, unterstützte Version ist 45)".
		if ( latestPplVersion < pplVersion)
		{
			pplVersionWarnung = " (neueste, unterstützte Version ist " + latestPplVersion + ")";
		}
		
		decodeResult.put( DPAGTypes.PMC_PROP_VERSION_PPL, pplVersion + pplVersionWarnung);
	}

	protected void add_ProduktschluesselById(int produktschluesselId)
	{
		PplDatabaseAccessor.ProductData productData = new PplDatabaseAccessor.ProductData();
		String rslt = PplDatabaseAccessor.fillProductData( _context, pplVersion, produktschluesselId, productData);

		if ( rslt.length() == 0)
		{
			String pplVersionWarning = "";
			
			// When a fallback list answered, the suffix goes into the keys, e.g. "Basisprodukt
			// (aus PPL 45)".
			if ( productData.pplVersionUsed != productData.pplVersionWanted)
				pplVersionWarning = " (aus PPL " + productData.pplVersionUsed + ")";
			
			decodeResult.put( DPAGTypes.PMC_PROP_PRODUKTSCHLUESSEL, String.valueOf( produktschluesselId));
			decodeResult.put( DPAGTypes.PMC_PROP_BASISPRODUKT + pplVersionWarning, productData.basisprodukt);
			decodeResult.put( DPAGTypes.PMC_PROP_ZUSATZLEISTUNG + pplVersionWarning, productData.zusatzleistung);
			decodeResult.put( DPAGTypes.PMC_PROP_PRODUKT_EKP + pplVersionWarning, productData.produktEkp);
		}
		else
		{
			decodeResult.put( DPAGTypes.PMC_PROP_PRODUKTSCHLUESSEL, String.valueOf( produktschluesselId));
			// On failure the error message is shown in place of the base product name.
			decodeResult.put( DPAGTypes.PMC_PROP_BASISPRODUKT, rslt);
		}
	}

	
	/**
	 * Returns readData's result, so a decoder that declines the code gives false; false too when
	 * readHeader or readData throws. Entries added before that stay in decodeResult. The result
	 * of readHeader does not affect the return value.
	 */
	public Boolean decode(Context AppContext, String barcodeContent)
	{
	  boolean doReadDataRet = false;

	  _context = AppContext;
    this.barcodeContent = barcodeContent;

		try
		{
			readHeader();
	    doReadDataRet = readData();

		}
		catch (Exception e)
		{
			e.printStackTrace();
			doReadDataRet = false;
		}

		return doReadDataRet;
	}
	
  public String getAsString()
  {
    Iterator<String> itr = getResultCollection().iterator();
    StringBuilder sb = new StringBuilder();
    String key;

    while (itr.hasNext())
    {
      key = itr.next();
      String value = getDecodeResult().get(key);
      // Each entry becomes one line of the form "key: value".
      sb.append(key + ": " + value + "\n");
    }

    return sb.toString();
  }

	public LinkedHashMap<String, String> getDecodeResult()
	{
		return decodeResult;
	}

	public Collection<String> getResultCollection()
	{
		return decodeResult.keySet();
	}
}
