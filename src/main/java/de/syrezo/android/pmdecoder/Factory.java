/*
 * Picks a decoder for scanned text. Text of at least 15 characters that starts with "DEA" is
 * dispatched on the char value of its fourth character to a Deutsche Post format decoder; any
 * other non-null text gets QRCodeDecoder, and null gives null. A DEA code whose fourth character
 * matches no case also yields null, so callers must check the result. getSupportedProducts chooses
 * the advertised product list from Common.isProVersion.
 */
package de.syrezo.android.pmdecoder;

import de.syrezo.android.pmdecoder.decoder.ChargenEinlieferungDecoder;
import de.syrezo.android.pmdecoder.decoder.DVFreimachungUnknownVersionDecoder;
import de.syrezo.android.pmdecoder.decoder.DVFreimachungV1Decoder;
import de.syrezo.android.pmdecoder.decoder.FrankitDecoder;
import de.syrezo.android.pmdecoder.decoder.InternetmarkeDecoder;
import de.syrezo.android.pmdecoder.decoder.PremiumadressLabelV1Decoder;
import de.syrezo.android.pmdecoder.decoder.PremiumadressV1Decoder;
import de.syrezo.android.pmdecoder.decoder.PressepostEtikettV1x52x52Decoder;
import de.syrezo.android.pmdecoder.decoder.PressepostRandV1x16x48Decoder;
import de.syrezo.android.pmdecoder.decoder.PressepostRandV1x52x52Decoder;
import de.syrezo.android.pmdecoder.decoder.QRCodeDecoder;
import de.syrezo.android.pmdecoder.decoder.ResponsePlusAntwortDecoder;
import de.syrezo.android.pmdecoder.decoder.ResponsePlusDecoder;
import de.syrezo.android.postmatrixdecoder.Common;

public class Factory
{
	public static DecoderBase getDecoder(String barcodeContent)
  {
    DecoderBase decoder = null;

    // The null and length checks run first and short-circuit, so isDPAGCode only sees strings long
    // enough for its substring calls; a "DEA" string shorter than 15 characters therefore goes to
    // QRCodeDecoder.
    if( (barcodeContent != null) && (barcodeContent.length() >= 15) && (isDPAGCode( barcodeContent)))
    {
      // The char is widened to int, e.g. a fourth character of value 18 selects
      // DVFreimachungV1Decoder through the case below.
      int codeVersion = barcodeContent.substring( 3, 4).charAt( 0);
      switch (codeVersion)
      {
        case DPAGTypes.FRANKIERART_VERSION_PRESSE_ETIKETT:
          decoder = new PressepostEtikettV1x52x52Decoder();
          break;

        case DPAGTypes.FRANKIERART_VERSION_PRESSE_RANDBESCHRIFTUNG_5252:
          decoder = new PressepostRandV1x52x52Decoder();
          break;

        case DPAGTypes.FRANKIERART_VERSION_PRESSE_RANDBESCHRIFTUNG_1648:
          decoder = new PressepostRandV1x16x48Decoder();
          break;

        case DPAGTypes.FRANKIERART_VERSION_PREMIUMADRESS:
        // The literals 201 and 202 select the same decoders as the named PREMIUMADRESS and
        // DV_FREIMACHUNG codes.
        case 201:
          decoder = new PremiumadressV1Decoder();
          break;

        case DPAGTypes.FRANKIERART_VERSION_PREMIUMADRESS_LABEL:
          decoder = new PremiumadressLabelV1Decoder();
          break;

        case DPAGTypes.FRANKIERART_VERSION_DV_FREIMACHUNG:
        case 202:
          decoder = new DVFreimachungV1Decoder();
          break;

        case DPAGTypes.FRANKIERART_VERSION_RESPONSEPLUS_EMPFEHLUNG:
          decoder = new ResponsePlusDecoder();
          break;

        case DPAGTypes.FRANKIERART_VERSION_RESPONSEPLUS_ANTWORT:
          decoder = new ResponsePlusAntwortDecoder();
          break;

        case DPAGTypes.FRANKIERART_VERSION_INTERNETMARKE:
          decoder = new InternetmarkeDecoder();
          break;
          
        case DPAGTypes.FRANKIERART_VERSION_DV_UNKNOWNVERSION:
          decoder = new DVFreimachungUnknownVersionDecoder();
          break;

        case DPAGTypes.FRANKIERART_VERSION_CHARGENEINLIEFERUNG:
          decoder = new ChargenEinlieferungDecoder();
          break;
          
        case DPAGTypes.FRANKIERT_VERSION_FRANKIT:
          decoder = new FrankitDecoder();
          break;
      }
    }
    else
    {
      if(barcodeContent != null)
      {
        decoder = new QRCodeDecoder();
      }
    }
    return decoder;
  }

	private static boolean isDPAGCode(String barcodeContent)
	{
		String firstChar = barcodeContent.substring( 0, 1);
		String secondChar = barcodeContent.substring( 1, 2);
		String thirdChar = barcodeContent.substring( 2, 3);

		// Same three-character prefix test as DecoderBase.readHeader.
		return ((firstChar.charAt( 0) == 'D') && (secondChar.charAt( 0) == 'E') && (thirdChar.charAt( 0) == 'A'));
	}

	public static String getSupportedProducts()
  {
		String supportedProducts = "";

		if ( Common.isProVersion())
			supportedProducts = DPAGTypes.SUPPORTED_PRODUCTS_PRO;
		else
			supportedProducts = DPAGTypes.SUPPORTED_PRODUCTS_LITE;

		return supportedProducts;
  }
}
