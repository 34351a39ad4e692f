/*
 * Decodes the answer variant of RESPONSEPLUS. It reuses the parent's field helpers at its own
 * offsets and adds a postcode field read up to a '~'. Full decoding runs only in the pro version;
 * otherwise only the franking type and a hint are added. readData returns true in every case.
 */
package de.syrezo.android.pmdecoder.decoder;

import de.syrezo.android.common.PplDatabaseAccessor;
import de.syrezo.android.postmatrixdecoder.Common;

/**
 * Decoder fuer RESPONSEPLUS in der Auspraegung Antwort.
 */
public class ResponsePlusAntwortDecoder extends ResponsePlusDecoder {

	public ResponsePlusAntwortDecoder() {
		super();
	}

	@Override
	protected boolean readData() {
		pplVersion = PplDatabaseAccessor.getLatestSupportedPplVersion(_context);

		add_FrankierartUndVersion();
		if (Common.isProVersion()) {
			add_SendungID(4);
			add_HerausgeberID(13);
			add_Produktschluessel(23);
			add_Optionenverzeichnis(28);
			add_Postleitzahl(33);
			add_Kundenauftragsnummer(39);
			// This must follow add_Optionenverzeichnis(28), because it reads the options entry
			// stored there.
			add_SonstigeInformation();
		}
		else {
			add_OnlyInProVersionHint(getDecoderName());
		}

		return true;
	}

	private void add_Postleitzahl(int startpos) {
		String plz = getDataPartStopChar(startpos, '~', 5);
		decodeResult.put("Deutsche Postleitzahl", plz);
	}

	@Override
	public String getDecoderName() {
		return "RESPONSEPLUS Ausprägung Antwort";
	}

}
