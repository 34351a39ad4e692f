/*
 * Provides field readers for barcodes that can only be partly decoded. Fixed-width fields are
 * taken by position, and variable-width fields end at a stop character; each is stored under a
 * German label in decodeResult. Subclasses call these readers in offset order from readData.
 * add_SonstigeInformation depends on the entry that add_Optionenverzeichnis stores first.
 */
package de.syrezo.android.pmdecoder.decoder;

import de.syrezo.android.pmdecoder.DecoderBase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Haendelt die Faelle, in denen die Aufschluesselung der Daten nur
 * ansatzweise moeglich ist.
 */
public abstract class UndecodedDecoderBase extends DecoderBase {

	private final DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

	public UndecodedDecoderBase() {
		super();
	}

	@Override
	protected abstract boolean readData();

	/**
	 * Erzeugt den Wert eines Datenfelds variabler Laenge, das mit dem
	 * angegebenen stopCharacter endet.
	 */
	protected String getDataPartStopChar(int startpos, char stopCharacter, int maxWidth) {
		StringBuilder retVal = new StringBuilder();
		char currentChar = ' ';
		// Reading stops after the stop character is consumed, after maxWidth positions, or at the
		// barcode end. The stop character is appended and then removed from the result. For
		// example, "12~" with maxWidth 5 reads three positions and returns "12".
		for (int i = startpos; currentChar != stopCharacter
				&& i < (startpos + maxWidth)
				&& i < getBarcodeLength(); i++) {
			currentChar = getData(i).charAt(0);
			retVal.append(getData(i));
		}

		return retVal.toString().replaceAll(String.valueOf(stopCharacter), "");
	}

	protected void add_SendungID(int startpos) {
		String sendungsID = getDataPart(startpos, startpos + 8);
		decodeResult.put("Sendungs-ID", sendungsID);
	}

	protected void add_HerausgeberID(int startpos) {
		String herausgeberID = getDataPart(startpos, startpos + 9);
		decodeResult.put("Herausgeber-ID", herausgeberID);
	}

	protected void add_Produktschluessel(int startpos) {
		// A non-numeric part makes Integer.parseInt throw NumberFormatException.
		int produktschluesselId = Integer.parseInt(getDataPart(startpos, startpos + 4));
		add_ProduktschluesselById(produktschluesselId);
	}

	protected void add_Datum(int startpos) {
		String value = getDataPart(startpos, startpos + 3);
		// The first three characters are the day of the year, and the rest completes a year
		// starting with 201. For example, "0455" gives day 45 of 2015, which is formatted as
		// 14.02.2015.
		String doy = value.substring(0, 3);
		String year = "201" + value.substring(3);

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, Integer.parseInt(year));
		calendar.set(Calendar.DAY_OF_YEAR, Integer.parseInt(doy));

		decodeResult.put("Enddatum", dateFormat.format(calendar.getTime()));
	}

	protected void add_Optionenverzeichnis(int startpos) {
		String optionenVerzeichnis = getDataPart(startpos, startpos + 4);
		decodeResult.put("Inhaltsverzeichnis der Optionen", optionenVerzeichnis);
	}

	protected void add_Sendungstan(int startpos) {
		String sendungsTan = getDataPartStopChar(startpos, '~', 4);
		decodeResult.put("Sendungs-TAN", sendungsTan);
	}

	protected void add_Kundenauftragsnummer(int startpos) {
		String kundenauftragsnummer = getDataPartStopChar(startpos, '~', 15);
		decodeResult.put("Kundenauftragsnummer", kundenauftragsnummer);
	}

	protected void add_SonstigeInformation() {
		// Only the options value "02050" triggers this. It then takes the third '~'-separated part
		// of the whole barcode content.
		if (decodeResult.get("Inhaltsverzeichnis der Optionen").equals("02050")) {
			String sonstigeInformationen = getBarcodeContent().split("~")[2];
			decodeResult.put("Sonstige Information des Herausgebers", sonstigeInformationen);
		}
	}

	/**
	 * Beschreibung des Auspraegungstyps des ResponsePlus-Barcodes.
	 */
	@Override
	public abstract String getDecoderName();

}
