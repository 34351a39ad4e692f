/*
 * Decodes a DV-Freimachung barcode of unknown version: only content of length 42 is read, giving
 * the shared header and, in the pro version, one block of customer data.
 */
package de.syrezo.android.pmdecoder.decoder;

import de.syrezo.android.pmdecoder.HexDecoderBase;
import de.syrezo.android.postmatrixdecoder.Common;

public class DVFreimachungUnknownVersionDecoder extends HexDecoderBase {

    private final int BARCODE_LENGTH_26x26 = 42;
    
    public DVFreimachungUnknownVersionDecoder() {
        super();
    }

    @Override
    protected boolean readData() {
        if (getBarcodeLength() == BARCODE_LENGTH_26x26) {
            add_FrankierartUndVersion();
            if (Common.isProVersion()) {
                // Starts at position 4 and runs to the end: 42 - 4 = 38 positions.
                add_Kundendaten(4, BARCODE_LENGTH_26x26 - 4);
            }
            else {
                add_OnlyInProVersionHint(getDecoderName());
            }
        }
        // Returns true for every length; other lengths just add nothing.
        return true;
    }

    @Override
    public String getDecoderName() {
        return "DV-Freimachung, Version <unbekannt>";
    }
}
