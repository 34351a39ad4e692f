/*
 * Decodes 52x52 Pressepost labels of version 1. It accepts only 202-position barcodes and adds a
 * fixed sequence of header, address and customer fields.
 */
package de.syrezo.android.pmdecoder.decoder;

import de.syrezo.android.pmdecoder.HexDecoderBase;

/**
 * Decoder fuer Pressepost-Etiketten (52x52 Module), Version 1.
 */
public class PressepostEtikettV1x52x52Decoder extends HexDecoderBase {

	private final int BARCODE_LENGTH = 202; // 52x52

	@Override
	protected boolean readData() {
		boolean isResponsible = false;

		if (getBarcodeLength() == BARCODE_LENGTH) {
			isResponsible = true;
			add_FrankierartUndVersion();
			add_VersionProduktPreise(4);
			add_Zeitungskennziffer(5);
			add_Heftnummer(8);
			add_EntgeltFrankierwert(10);
			add_EinlieferungsDVDatum(12);
			add_Produktschluessel(14);
			add_PremiumadressID(16);
			add_Abonnentennummer(18);
			// The subscriber number at 18 is followed by the address block at 42. The customer
			// data at 191, with 11 positions, reaches the end at 202.
			add_DeutschePostleitzahl(42);
			add_Ortsname(45);
			add_Strasse(69);
			add_Hausnummer(91);
			add_Name1(101);
			add_Name2(131);
			add_Name3(161);
			add_Kundendaten(191, 11);
		}

		return isResponsible;
	}

	@Override
	public String getDecoderName() {
		return "Pressepost Etikett (52x52 Module), Version 1";
	}

}
