/*
 * Holds constants for decoding Deutsche Post matrix codes: the character values that open such a
 * code, the numeric format codes that Factory.getDecoder dispatches on, German labels used as keys
 * of the decode result map, and display texts. The class is final with a private constructor, so
 * it only serves as a namespace.
 */
package de.syrezo.android.pmdecoder;

final public class DPAGTypes
{
	
	/**
	 * These equal the char values 'D', 'E' and 'A', the same prefix that DecoderBase.readHeader
	 * and Factory.isDPAGCode compare against as literals.
	 */
	public static final int BARCODE_IDENTIFIER1 = 68;
	public static final int BARCODE_IDENTIFIER2 = 69;
	public static final int BARCODE_IDENTIFIER3 = 65;

	/**
	 * Format codes are compared with the char value of the fourth barcode character, so a fourth
	 * character whose value is 8 selects PremiumadressV1Decoder.
	 */
	public static final int FRANKIERART_VERSION_PREMIUMADRESS = 8;
	public static final int FRANKIERART_VERSION_PREMIUMADRESS_LABEL = 28;

	public static final int FRANKIERART_VERSION_DV_FREIMACHUNG = 18;
	public static final int FRANKIERART_VERSION_DV_UNKNOWNVERSION = 2;

	public static final int FRANKIERART_VERSION_PRESSE_RANDBESCHRIFTUNG_5252 = 9;
	public static final int FRANKIERART_VERSION_PRESSE_RANDBESCHRIFTUNG_1648 = 26;
	public static final int FRANKIERART_VERSION_PRESSE_ETIKETT = 25;
	/**
	 * No case in Factory.getDecoder matches 0, so a code with this value gets a null decoder.
	 */
	public static final int FRANKIERART_VERSION_UNKNOWN = 0;

	public static final int FRANKIERART_VERSION_CHARGENEINLIEFERUNG = 67;

	public static final int FRANKIERART_VERSION_RESPONSEPLUS_EMPFEHLUNG = 75;
	public static final int FRANKIERART_VERSION_RESPONSEPLUS_ANTWORT = 87;

	public static final int FRANKIERART_VERSION_INTERNETMARKE = 133;
	
	/**
	 * Shares the Factory switch with the FRANKIERART codes; a fourth character of value 3 selects
	 * FrankitDecoder.
	 */
	public static final int FRANKIERT_VERSION_FRANKIT = 3;

	/**
	 * The PMC_PROP texts serve as keys of DecoderBase.decodeResult and appear verbatim as labels
	 * in getAsString; putting an existing key again replaces its value but keeps its original
	 * position in the insertion order.
	 */
	public static final String PMC_PROP_POST_UNTERNEHMEN = "Post-Unternehmen";
	public static final String PMC_PROP_VERSION_PPL = "Version Produkte/Preise";
	public static final String PMC_PROP_FRANKIERART_VERSION = "Frankierart und Version";
	public static final String PMC_PROP_ENTGELT_FRANKIERWERT = "Entgelt oder Frankierwert";
	public static final String PMC_PROP_OPTIONENVERZEICHNIS = "Inhaltsverzeichnis der Optionen";
	/**
	 * add_ProduktschluesselById may append a fallback suffix such as " (aus PPL 45)" to this key
	 * and to the Zusatzleistung and Produkt-EKP keys, which creates separate map entries.
	 */
	public static final String PMC_PROP_BASISPRODUKT = "Basisprodukt";
	public static final String PMC_PROP_PRODUKTSCHLUESSEL = "Produktschlüssel";
	public static final String PMC_PROP_ZUSATZLEISTUNG = "Zusatzleistung";
	public static final String PMC_PROP_PRODUKT_EKP = "Produkt-EKP";
	public static final String PMC_PROP_ENTGELTABRECHNUNGSNUMMER = "Entgeltabrechnungsnummer";
	public static final String PMC_PROP_SENDUNGSID = "Sendungs-ID";
	public static final String PMC_PROP_SENDUNGSTAN = "Sendungs-TAN";
	public static final String PMC_PROP_CHARGENEINLIEFERUNG = "Chargendaten";
	public static final String PMC_PROP_DATENELEMENTE = "PREMIUMADRESS Ankündigung";
	public static final String PMC_PROP_HEFTNUMMER = "Heftnummer";
	public static final String PMC_PROP_ZEITUNGSKENNZIFFER = "Zeitungskennziffer";
	public static final String PMC_PROP_KUNDENNUMMER = "Kundennummer";
	public static final String PMC_PROP_EDS_NUMMER = "EDS-Nummer";
	public static final String PMC_PROP_TEILNAHMENUMMER = "Teilnahmenummer";
	public static final String PMC_PROP_HAUSNUMMER = "Hausnummer";
	public static final String PMC_PROP_STRASSE = "Straße";
	public static final String PMC_PROP_NAME3 = "Name 3";
	public static final String PMC_PROP_NAME2 = "Name 2";
	public static final String PMC_PROP_NAME1 = "Name 1";
	public static final String PMC_PROP_POSTLEITZAHL = "Deutsche Postleitzahl";
	public static final String PMC_PROP_ORTSNAME = "Ortsname";
	public static final String PMC_PROP_KUNDEN_IND_DATEN = "Kundenindividuelle Informationen";
	public static final String PMC_PROP_SONSTIGE_INFORMATION_DES_HERAUSGEBERS = "Sonstige Information des Herausgebers";
	public static final String PMC_PROP_KUNDEN_IND_DATEN2 = "Kundenindividuelle Informationen 2";
	public static final String PMC_PROP_KRYPTOSTRING = "Kryptostring";
	public static final String PMC_PROP_HERAUSGEBERID = "Herausgeber-ID";
	public static final String PMC_PROP_KUNDENAUFTRAGSNUMMER = "Kundenauftragsnummer";
	public static final String PMC_PROP_ABONNENTENNUMMER = "Abonnentennummer";
	public static final String PMC_PROP_EINLIEFERUNGS_DVDATUM = "Einlieferungsdatum bzw. DV-Bearbeitungsdatum";
	public static final String PMC_PROP_ENDEDATUM = "Enddatum";
	public static final String PMC_PROP_SENDUNGSNR = "Laufende Sendungsnummer";
	public static final String PMC_PROP_PREMIUMADRESSID = "PREMIUMADRESS-ID";
	/**
	 * Key under which add_OnlyInProVersionHint stores its German notice.
	 */
	public static final String PMC_PROP_PMC_HINWEIS = "Hinweis";

	/**
	 * Value stored by add_PostUnternehmen once readHeader has seen the DEA prefix.
	 */
	public static final String DEUTSCHE_POST = "Deutsche Post AG";
	
	/**
	 * German display names of specific formats; the matrix size in modules is part of the text.
	 */
	public static final String IP_08_PREMIUMADRESS_5252 = "PREMIUMADRESS, Version 1";
	public static final String IP_28_PREMIUMADRESS_LABEL = "PREMIUMADRESS Label, Version 1";
	public static final String PD_09_RAND_5252 = "Pressepost Randbeschriftung (52x52 Module), Version 1";
	public static final String PD_1A_RAND_1648 = "Pressepost Randbeschriftung (16x48 Module), Version 1";
	public static final String PD_19_ETIKETT_5252 = "Pressepost Etikett (52x52 Module), Version 1";

	/**
	 * Factory.getSupportedProducts returns the Pro or Lite list depending on Common.isProVersion.
	 */
	public static final String SUPPORTED_PRODUCTS_PRO = "PREMIUMADRESS, DV-Freimachnung, Chargeneinlieferung, Responseplus, Internetmarke, QR-Codes";
	public static final String SUPPORTED_PRODUCTS_LITE = "PREMIUMADRESS";
	
	public static final String HEX_PREFIX = "$";
	
	private DPAGTypes()
	{
	}
}
