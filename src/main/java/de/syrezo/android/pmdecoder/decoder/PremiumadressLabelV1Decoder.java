/*
 * Decodes a 15-position PREMIUMADRESS label. It adds the header, customer number, product key,
 * date and Premiumadress ID for every user, with no pro-version check. Other lengths return false.
 */
package de.syrezo.android.pmdecoder.decoder;

import de.syrezo.android.common.PplDatabaseAccessor;
import de.syrezo.android.pmdecoder.HexDecoderBase;

public class PremiumadressLabelV1Decoder extends HexDecoderBase {

    private final int BARCODE_LENGTH = 15;

    public PremiumadressLabelV1Decoder() {
        super();
    }

    @Override
    protected boolean readData() {
        if (getBarcodeLength() == BARCODE_LENGTH) {
            // Set before any field reader runs, so any reader that consults pplVersion sees the
            // latest supported version.
            pplVersion = PplDatabaseAccessor.getLatestSupportedPplVersion(_context);
            add_FrankierartUndVersion();
            add_Kundennummer(4);
            add_Produktschluessel(9);
            add_EinlieferungsDVDatum(11);
            add_PremiumadressID(13);
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    public String getDecoderName() {
        return "PREMIUMADRESS Label, Version 1";
    }
}
