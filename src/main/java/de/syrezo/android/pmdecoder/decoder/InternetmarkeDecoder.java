/*
 * Decodes an Internetmarke barcode of exactly 42 positions. The header is always added; in the pro
 * version a shipment number, issuer ID, product/price version, product key and date are read from
 * fixed positions. Any other length makes readData return false.
 */
package de.syrezo.android.pmdecoder.decoder;

import de.syrezo.android.pmdecoder.HexDecoderBase;
import de.syrezo.android.postmatrixdecoder.Common;

public class InternetmarkeDecoder extends HexDecoderBase {

    private final int BARCODE_LENGTH = 42;

    public InternetmarkeDecoder() {
        super();
    }

    @Override
    protected boolean readData() {
        if (getBarcodeLength() == BARCODE_LENGTH) {
            add_FrankierartUndVersion();
            if (Common.isProVersion()) {
                add_SendungsID(4);
                add_Herausgeber(9);
                add_VersionProduktPreise(16);
                add_Produktschluessel(14);
                add_EinlieferungsDVDatum(38);
            }
            else {
                add_OnlyInProVersionHint(getDecoderName());
            }
            return true;
        }
        return false;
    }

    private void add_SendungsID(int startpos) {
        // Reads five positions as hex and stores them as a decimal number.
        String hexString = getHexStringFromData(startpos, 5);
        decodeResult.put("Laufende Sendungsnummer", hexToDecimalString(hexString));
    }

    private void add_Herausgeber(int startpos) {
        // The first position is kept as upper-case hex and the next four are converted to decimal,
        // so the ID covers positions 9 to 13.
        String prefix = getHexStringFromData(startpos, 1).toUpperCase();
        String id = getHexStringFromData(startpos + 1, 4);
        decodeResult.put("Herausgeber-ID", prefix + hexToDecimalString(id));
    }

    @Override
    public String getDecoderName() {
        return "Internetmarke (Version PM1)";
    }
}
