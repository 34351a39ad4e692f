/*
 * Decodes a DV-Freimachung version 1.3 barcode and picks the layout by content length: 28 or 42
 * for the short forms and 202 for the form that also carries a postal address. Each branch adds
 * the header and the product/price version for every user. In the pro version it then reads
 * fixed-position fields through inherited add_ helpers. The ankuendigungPostalischeDaten value
 * moves the customer data two positions later when a Premiumadress ID is present.
 */
package de.syrezo.android.pmdecoder.decoder;

import de.syrezo.android.pmdecoder.HexDecoderBase;
import de.syrezo.android.postmatrixdecoder.Common;

public class DVFreimachungV1Decoder extends HexDecoderBase {

    private final int BARCODE_LENGTH_22x22 = 28;
    private final int BARCODE_LENGTH_26x26 = 42;
    private final int BARCODE_LENGTH_52x52 = 202;

    public DVFreimachungV1Decoder() {
        super();
    }

    @Override
    protected boolean readData() {
        if (getBarcodeLength() == BARCODE_LENGTH_22x22 || getBarcodeLength() == BARCODE_LENGTH_26x26) {
            boolean isBarcode22x22 = (getBarcodeLength() == BARCODE_LENGTH_22x22);

            add_FrankierartUndVersion();
            add_VersionProduktPreise(4);
            if (Common.isProVersion()) {
                add_Kundennummer(5);
                add_EntgeltFrankierwert(10);
                add_EinlieferungsDVDatum(12);
                add_Produktschluessel(14);
                add_LaufendeSendungsnr(16);
                add_Teilnahmenummer(19);
                add_Entgeltabrechnungsnummer(20);

                // ankuendigungPostalischeDaten is checked right after this call at position 22.
                // Values 1 and 2 place a Premiumadress ID at 23, so the customer data starts at 25
                // instead of 23.
                add_AnkuendigungDatenelemente(22);
                if (ankuendigungPostalischeDaten == 1 || ankuendigungPostalischeDaten == 2) {
                    add_PremiumadressID(23);
                    // The customer data runs to the end of the content: 28 - 25 = 3 or 42 - 25 =
                    // 17 positions. Without the ID it starts at 23, giving 5 or 19.
                    if (isBarcode22x22) {
                        add_Kundendaten(25, 3);
                    }
                    else {
                        add_Kundendaten(25, 17);
                    }
                }
                else {
                    if (isBarcode22x22) {
                        add_Kundendaten(23, 5);
                    }
                    else {
                        add_Kundendaten(23, 19);
                    }
                }
            }
            else {
                add_OnlyInProVersionHint(getDecoderName());
            }
        }
        else if (getBarcodeLength() == BARCODE_LENGTH_52x52) {
            add_FrankierartUndVersion();
            add_VersionProduktPreise(4);
            if(Common.isProVersion()) {
                add_Kundennummer(5);
                add_EntgeltFrankierwert(10);
                add_EinlieferungsDVDatum(12);
                add_Produktschluessel(14);
                add_LaufendeSendungsnr(16);
                add_Teilnahmenummer(19);
                add_Entgeltabrechnungsnummer(20);

                add_AnkuendigungDatenelemente(22);
                // Either way the customer data ends at position 42 (25 + 17 or 23 + 19), where the
                // address fields begin.
                if (ankuendigungPostalischeDaten == 1 || ankuendigungPostalischeDaten == 2) {
                    add_PremiumadressID(23);
                    add_Kundendaten(25, 17);
                }
                else {
                    add_Kundendaten(23, 19);
                }
                add_DeutschePostleitzahl(42);
                add_Ortsname(45);
                add_Strasse(69);
                add_Hausnummer(91);
                add_Name1(101);
                add_Name2(131);
                add_Name3(161);
                add_Kundendaten2(191, 10);
            }
            else {
                add_OnlyInProVersionHint(getDecoderName());
            }
        }
        // Returns true for every length, including lengths that match none of the three layouts.
        return true;
    }

    @Override
    public String getDecoderName() {
        return "DV-Freimachung, Version 1.3";
    }
}
