/*
 * Subclass of DecoderBase whose readData returns false without adding any result and whose
 * getDecoderName returns null.
 */
package de.syrezo.android.pmdecoder.decoder;

import de.syrezo.android.pmdecoder.DecoderBase;

public class FrankitDecoder extends DecoderBase {

    public FrankitDecoder() {
        super();
    }

    @Override
    protected boolean readData() {
        return false;
    }

    @Override
    public String getDecoderName() {
        return null;
    }

}
