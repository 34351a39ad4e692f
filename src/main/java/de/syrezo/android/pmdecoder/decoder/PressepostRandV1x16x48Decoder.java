/*
 * Decodes 16x48 Pressepost edge labels of version 1. It accepts only 47-position barcodes and adds
 * the header fields from offset 4 and customer data at the end.
 */
package de.syrezo.android.pmdecoder.decoder;

import de.syrezo.android.pmdecoder.HexDecoderBase;

/**
 * Decoder fuer Pressepost-Randbeschriftungen (16x48 Module), Version 1.
 */
public class PressepostRandV1x16x48Decoder extends HexDecoderBase {

	private final int BARCODE_LENGTH = 47; // 16x48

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
			// 42 plus 5 positions ends exactly at the barcode length of 47, so this layout has no
			// address block.
			add_Kundendaten(42, 5);
		}

		return isResponsible;
	}

	@Override
	public String getDecoderName() {
		return "Pressepost Randbeschriftung (16x48 Module), Version 1";
	}

}
