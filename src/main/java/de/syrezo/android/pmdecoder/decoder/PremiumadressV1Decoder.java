/*
 * Decodes PREMIUMADRESS version 1 barcodes by choosing a field layout from the barcode length and
 * adding each field at a fixed offset through the inherited add_ helpers. All three sizes share
 * the header fields from offset 4 through 23. The value read at 23 decides whether a two-position
 * ID comes before the customer data. Any other length adds nothing and returns false.
 */
package de.syrezo.android.pmdecoder.decoder;

import de.syrezo.android.pmdecoder.HexDecoderBase;

/**
 * Decoder fuer PREMIUMADRESS-Barcodes der Version 1.
 */
public class PremiumadressV1Decoder extends HexDecoderBase {

	private final int BARCODE_LENGTH_22x22 = 28;
	private final int BARCODE_LENGTH_26x26 = 42;
	private final int BARCODE_LENGTH_52x52 = 202;

	@Override
	protected boolean readData() {
		boolean isResponsible = false;

		if (getBarcodeLength() == BARCODE_LENGTH_22x22 || getBarcodeLength() == BARCODE_LENGTH_26x26) {
			isResponsible = true;
			boolean is22x22Decoder = (getBarcodeLength() == BARCODE_LENGTH_22x22);

			add_FrankierartUndVersion();
			add_VersionProduktPreise(4);
			add_Kundennummer(5);
			add_EntgeltFrankierwert(10);
			add_EinlieferungsDVDatum(12);
			add_Produktschluessel(14);
			add_LaufendeSendungsnr(16);
			add_EdsNummer(19);
			add_AnkuendigungDatenelemente(23);
			// Both branches end at the same offset. With the ID, customer data starts at 26 and
			// runs 2 or 16 positions to 28 or 42. Without it, customer data starts at 24 and takes
			// 4 or 18 positions, again ending at 28 or 42, which is the barcode length for the
			// small sizes.
			if (ankuendigungPostalischeDaten == 1 || ankuendigungPostalischeDaten == 2) {
				add_PremiumadressID(24);
				if (is22x22Decoder) {
					add_Kundendaten(26, 2);
				}
				else {
					add_Kundendaten(26, 16);
				}
			}
			else {
				if (is22x22Decoder) {
					add_Kundendaten(24, 4);
				}
				else {
					add_Kundendaten(24, 18);
				}
			}
		}
		else if (getBarcodeLength() == BARCODE_LENGTH_52x52) {
			isResponsible = true;
			add_FrankierartUndVersion();
			add_VersionProduktPreise(4);
			add_Kundennummer(5);
			add_EntgeltFrankierwert(10);
			add_EinlieferungsDVDatum(12);
			add_Produktschluessel(14);
			add_LaufendeSendungsnr(16);
			add_EdsNummer(19);
			add_AnkuendigungDatenelemente(23);
			if (ankuendigungPostalischeDaten == 1 || ankuendigungPostalischeDaten == 2) {
				add_PremiumadressID(24);
				add_Kundendaten(26, 16);
			}
			else {
				add_Kundendaten(24, 18);
			}
			// The address block starts at 42, exactly where the customer data ends in either
			// branch above.
			add_DeutschePostleitzahl(42);
			add_Ortsname(45);
			add_Strasse(69);
			add_Hausnummer(91);
			add_Name1(101);
			add_Name2(131);
			add_Name3(161);
			add_Kundendaten2(191, 10);
		}

		return isResponsible;
	}

	@Override
	public String getDecoderName() {
		return "PREMIUMADRESS, Version 1";
	}

}
