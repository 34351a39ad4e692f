/*
 * Decodes the recommendation variant of RESPONSEPLUS after loading the latest supported PPL
 * version. It adds a fixed sequence of fields from offset 4 up to the variable-length order number
 * at 42. Outside the pro version only the franking type and a hint are added. readData returns
 * true in every case.
 */
package de.syrezo.android.pmdecoder.decoder;

import de.syrezo.android.common.PplDatabaseAccessor;
import de.syrezo.android.postmatrixdecoder.Common;

/**
 * Decoder fuer RESPONSEPLUS in der Auspraegung Empfehlung.
 */
public class ResponsePlusDecoder extends UndecodedDecoderBase {

	@Override
	protected boolean readData() {
		pplVersion = PplDatabaseAccessor.getLatestSupportedPplVersion(_context);

		add_FrankierartUndVersion();
		if (Common.isProVersion()) {
			add_SendungID(4);
			add_HerausgeberID(13);
			add_Produktschluessel(23);
			add_Datum(28);
			add_Optionenverzeichnis(32);
			add_Sendungstan(37);
			add_Kundenauftragsnummer(42);
		}
		else {
			add_OnlyInProVersionHint(getDecoderName());
		}
		return true;
	}

	@Override
	public String getDecoderName() {
		// wird ueberschrieben durch Subklasse.
		return "RESPONSEPLUS - Ausprägung Empfehlung - mit Postmatrix, Version 1.3.0";
	}

}
