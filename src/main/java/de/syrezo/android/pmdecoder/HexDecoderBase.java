/*
 * Decodes the bytes of a barcode payload into labelled, readable fields for the concrete decoders
 * that extend this class. Most numeric add_ methods read bytes from a start position as two-digit
 * hex through getHexValueFromPos and join multi-byte values high byte first. They then turn the
 * value into decimal text, zero-padded digits, a date, a euro amount or characters, and put the
 * result into decodeResult under a German label. The text fields read spans through getDataPart
 * instead. A second group of helpers slices barcodeContent into four-character groups numbered
 * from 1 and formats ranges of them as hex, decimal or characters.
 */
package de.syrezo.android.pmdecoder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/*
 * Menge an Methoden um die aktuellen Decoder zu vereinfachen
 */
public abstract class HexDecoderBase extends DecoderBase {

    /*
     * Enthält den Wert der PREMIUMADRESS-Ankündigung postalischer
     * Datenelemente.
     */
    protected int ankuendigungPostalischeDaten = 0;

    /*
     * Converts a String Hexadecimal-value to a decimal long value, -1 if the
     * value is not valid. (e.g. "FF"-->255)
     */
    protected static long hexToDecimal(String Value) {
        // Long.parseLong with radix 16 accepts both upper- and lowercase digits, so the lowercase
        // text from getHexValueFromPos parses. An empty string, a non-hex character or a value
        // beyond the long range throws, and the -1 is kept.
        long decValue = -1;
        try {
            decValue = Long.parseLong(Value, 16);
        } catch (NumberFormatException e) {
        }
        return decValue;
    }

    /*
     * Converts a String Hexadecimal-value to a String Decimal-value. (e.g.
     * "FF"-->"255")
     */
    protected static String hexToDecimalString(String Value) {

        // No padding is added, and input that cannot be parsed comes out as the text "-1".
        return String.valueOf(hexToDecimal(Value));
    }

    /*
     * Converts a String Hexadecimal-value to a zero-filled String Decimal-value
     * of a given Length. (e.g. "FF"-->"0255" if Length = 4)
     */
    protected static String hexToZeroFilledDezimalString(String Value,
                                                         int Length) {
        // A new char array is filled with '\0', so replacing that character yields exactly Length
        // zeros.
        String zeros = new String(new char[Length]).replace("\0", "0");
        zeros = zeros + String.valueOf(hexToDecimal(Value));
        // Keeping only the last Length characters pads short values and cuts the leading digits of
        // long ones: "FF" with Length 2 gives "00255" and then "55".
        return zeros.substring(zeros.length() - Length, zeros.length());
    }

    /*
     * Wandelt einen Hex-Wert in ein Datum (dd.MM.yyyy) um. Die fünfstellige
     * Dezimaldarstellung enthält den Tag im Jahr (3 Stellen) und das Jahr
     * (2 Stellen).
     */
    protected static String hexToDateString(String Value) {
        // Padding to five digits guarantees that both substrings below exist; a value above 99999
        // keeps only its last five digits.
        String dateInDecimal = hexToZeroFilledDezimalString(Value, 5);
        // For decimal 12345 the year is "20" plus "45" and the day of year is 123, so only years
        // 2000 to 2099 can be expressed.
        String year = "20"
                + dateInDecimal.substring(dateInDecimal.length() - 2,
                dateInDecimal.length());
        String dayOfYear = dateInDecimal.substring(0, 3);
        // The calendar starts at the current moment and only day and year are replaced.
        // GregorianCalendar is lenient by default, so day 000 or a day past the year's end rolls
        // into the neighbouring year.
        Calendar date = new GregorianCalendar();
        date.set(Calendar.DAY_OF_YEAR, Integer.parseInt(dayOfYear));
        date.set(Calendar.YEAR, Integer.parseInt(year));
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");

        return formatter.format(date.getTime());
    }

    /*
     * Converts a String Hexadecimal-value to a String ASCII-Char. (e.g.
     * "41"-->"A" )
     */
    protected static String hexToCharString(String Value) {

        // An invalid input gives -1, which the char cast turns into U+FFFF.
        return String.valueOf((char) hexToDecimal(Value));
    }

    protected void add_Kundennummer(int startpos) {
        // Five bytes give ten hex digits, at most 2^40 - 1, which fits in a long.
        String hexString = getHexStringFromData(startpos, 5);
        decodeResult.put("Kundennummer", hexToDecimalString(hexString));
    }

    protected void add_EntgeltFrankierwert(int startpos) {
        // 2 Byte --> 16bit
        String hex1 = getHexValueFromPos(startpos);
        String hex2 = getHexValueFromPos(startpos + 1);
        long euro = 0;
        // The two bytes form one big-endian count of cents: 0x0191 = 401 gives euro 4 and cent 1,
        // printed as "4,01 Euro" after the padding below.
        long cent = hexToDecimal(hex1 + hex2);
        // Since euro starts at 0, these two steps amount to division and remainder by 100; values
        // below 100 stay entirely in cent.
        if (cent >= 100) {
            euro = euro + (cent / 100);
            cent = cent - (euro * 100);
        }
        String centString = String.valueOf(cent);
        if (cent < 10) {
            centString = "0" + centString;
        }
        decodeResult.put("Entgelt oder Frankierwert", euro + "," + centString + " Euro");
    }

    protected void add_Zeitungskennziffer(int startpos) {
        String hex1 = getHexValueFromPos(startpos);
        String hex2 = getHexValueFromPos(startpos + 1);
        String hex3 = getHexValueFromPos(startpos + 2);
        String hex = hex1 + hex2 + hex3;
        // Three bytes are shown as exactly five digits, so values above 99999 lose their leading
        // digits.
        decodeResult.put("Zeitungskennziffer", hexToZeroFilledDezimalString(hex, 5));
    }

    protected void add_EinlieferungsDVDatum(int startpos) {
        // 2 Byte --> 16bit
        String hex1 = getHexValueFromPos(startpos);
        String hex2 = getHexValueFromPos(startpos + 1);
        // The two bytes are read high byte first and split by hexToDateString into a day of year
        // and two year digits.
        decodeResult.put("Einlieferungsdatum bzw. DV-Bearbeitungsdatum",
                hexToDateString(hex1 + hex2));
    }

    protected void add_Produktschluessel(int startpos) {
        // Two bytes, high byte first, form the numeric id.
        String hexValue = getHexStringFromData(startpos, 2);
        int produktschluesselId = (int) hexToDecimal(hexValue);
        add_ProduktschluesselById(produktschluesselId);
    }

    protected void add_LaufendeSendungsnr(int startpos) {
        // 3 Byte
        String hexString = getHexStringFromData(startpos, 3);
        // Three bytes give at most 16777215, with no padding.
        decodeResult.put("Laufende Sendungsnummer", hexToDecimalString(hexString));
    }

    /**
     * Converting the char to hex and parsing it back gives just its numeric code; a single-digit
     * result is padded, so code 7 becomes "07".
     */
    protected void add_Teilnahmenummer(int startpos) {
        // 1 Byte --> 8bit
        long teilnahmenummer = hexToDecimal(Integer.toHexString(getData(startpos)
                .charAt(0)));
        String teilnahmenummerString = String.valueOf(teilnahmenummer);
        if (teilnahmenummer < 10) {
            teilnahmenummerString = "0" + teilnahmenummer;
        }
        decodeResult.put("Teilnahmenummer", teilnahmenummerString);
    }

    protected void add_Entgeltabrechnungsnummer(int startpos) {
        // 2 Byte --> 16bit
        String hex1 = getHexValueFromPos(startpos);
        String hex2 = getHexValueFromPos(startpos + 1);
        // Unpadded decimal of two big-endian bytes, 0 to 65535.
        decodeResult.put("Entgeltabrechnungsnummer",
                hexToDecimalString(hex1 + hex2));
    }

    protected void add_AnkuendigungDatenelemente(int startpos) {
        String hexValue = getHexValueFromPos(startpos);
        // The raw byte value is kept in the field as well, so it stays available on this decoder
        // after the call.
        ankuendigungPostalischeDaten = (int) hexToDecimal(hexValue);

        // Values 1 and 2 give the same text; only the field records which one was read.
        switch (ankuendigungPostalischeDaten) {
            case 0:
                decodeResult.put("PREMIUMADRESS Ankündigung", "nein");
                break;
            case 1:
                decodeResult.put("PREMIUMADRESS Ankündigung", "ja");
                break;
            case 2:
                decodeResult.put("PREMIUMADRESS Ankündigung", "ja");
                break;
            default:
                decodeResult.put("PREMIUMADRESS Ankündigung",
                        "unbekannt");
                break;
        }
    }

    protected void add_PremiumadressID(int startpos) {
        String hexString = getHexStringFromData(startpos, 2);
        decodeResult.put("PREMIUMADRESS-ID", hexToDecimalString(hexString));
    }

    protected void add_Kundendaten(int startpos, int length) {
        StringBuilder hexStringBuilder = new StringBuilder();
        StringBuilder decStringBuilder = new StringBuilder();
        StringBuilder stringBuilder = new StringBuilder();

        // The pairing below relies on each byte becoming exactly two hex digits, which holds for
        // chars up to 0xFF.
        char[] hexData = getHexStringFromData(startpos, length).toCharArray();
        for (int i = 0; i < hexData.length; i++) {
            // A space before each even index except 0 splits the digits into byte pairs: "4142"
            // becomes "41 42".
            if (i != 0 && i % 2 == 0) {
                hexStringBuilder.append(" ");
            }
            hexStringBuilder.append(hexData[i]);

        }
        String[] hexBlocks = hexStringBuilder.toString().split(" ");

        for (String hexValue : hexBlocks) {
            long decValue = hexToDecimal(hexValue);
            // Each pair is rendered three ways: bytes 0x41 0x42 give Text "AB", Hex "41 42" and
            // Dezimal "065 066".
            stringBuilder.append((char) decValue);
            String decValueString = String.valueOf(decValue);
            while (decValueString.length() < 3) {
                decValueString = "0" + decValueString;
            }
            decStringBuilder.append(decValueString);
            decStringBuilder.append(" ");
        }

        String hexString = hexStringBuilder.toString().toUpperCase();
        String decString = decStringBuilder.toString();
        String asciiString = stringBuilder.toString();

		// The loop leaves a trailing space on the decimal string, which trim removes. The three
		// renderings are joined by line breaks into one entry.
		decodeResult.put("Kundenindividuelle Informationen", "Text: " + asciiString + "\nHex: " + hexString.trim() + "\nDezimal: " + decString
				.trim());
	}

    /**
     * Same formatting as add_Kundendaten, stored under its own label for a second customer block.
     */
    protected void add_Kundendaten2(int startpos, int length) {
        StringBuilder hexStringBuilder = new StringBuilder();
        StringBuilder decStringBuilder = new StringBuilder();
        StringBuilder stringBuilder = new StringBuilder();

        char[] hexData = getHexStringFromData(startpos, length).toCharArray();
        for (int i = 0; i < hexData.length; i++) {
            if (i != 0 && i % 2 == 0) {
                hexStringBuilder.append(" ");
            }
            hexStringBuilder.append(hexData[i]);

        }
        String[] hexBlocks = hexStringBuilder.toString().split(" ");

        for (String hexValue : hexBlocks) {
            long decValue = hexToDecimal(hexValue);
            stringBuilder.append((char) decValue);
            String decValueString = String.valueOf(decValue);
            while (decValueString.length() < 3) {
                decValueString = "0" + decValueString;
            }
            decStringBuilder.append(decValueString);
            decStringBuilder.append(" ");
        }

        String hexString = hexStringBuilder.toString().toUpperCase();
        String decString = decStringBuilder.toString();
        String asciiString = stringBuilder.toString();

		decodeResult.put("Kundenindividuelle Informationen 2", "Text: " + asciiString + "\nHex: " + hexString.trim() + "\nDezimal: " +
				decString.trim());
    }

    protected void add_Heftnummer(int startpos) {
        // 2 Byte --> 16bit
        String hex1 = getHexValueFromPos(startpos);
        String hex2 = getHexValueFromPos(startpos + 1);
        // Unpadded decimal of two big-endian bytes.
        decodeResult.put("Heftnummer", hexToDecimalString(hex1 + hex2));
    }

    protected void add_Abonnentennummer(int startpos) {
        // Unlike the name and address fields below, the subscriber text is trimmed before it is
        // stored.
        String value = getDataPart(startpos, startpos + 23);
        decodeResult.put("Abonnentennummer", value.trim());
    }

    protected void add_DeutschePostleitzahl(int startpos) {
        String hex1 = getHexValueFromPos(startpos);
        String hex2 = getHexValueFromPos(startpos + 1);
        String hex3 = getHexValueFromPos(startpos + 2);
        // Five-digit padding keeps a leading zero: 0x0003E8 = 1000 gives "01000".
        decodeResult.put("Deutsche Postleitzahl",
                hexToZeroFilledDezimalString(hex1 + hex2 + hex3, 5));

    }

    protected void add_Ortsname(int startpos) {
        // Plain text fields from here on are stored as read, without trimming or hex conversion.
        String value = getDataPart(startpos, startpos + 23);
        decodeResult.put("Ortsname", value);
    }

    protected void add_Strasse(int startpos) {
        String value = getDataPart(startpos, startpos + 21);
        decodeResult.put("Straße", value);
    }

    protected void add_Hausnummer(int startpos) {
        String value = getDataPart(startpos, startpos + 9);
        decodeResult.put("Hausnummer", value);
    }

    protected void add_Name1(int startpos) {
        String value = getDataPart(startpos, startpos + 29);
        decodeResult.put("Name 1", value);

    }

    protected void add_Name2(int startpos) {
        String value = getDataPart(startpos, startpos + 29);
        decodeResult.put("Name 2", value);
    }

    protected void add_Name3(int startpos) {
        String value = getDataPart(startpos, startpos + 29);
        decodeResult.put("Name 3", value);
    }

    protected void add_EdsNummer(int startpos) {
        // 4 Byte
        String hexString = getHexStringFromData(startpos, 4);
        // Four bytes, at most 4294967295, fit in a long without a sign problem.
        decodeResult.put("EDS-Nummer", hexToDecimalString(hexString));
    }
    /*
    * Grundlegende Methoden für Hex-Abfragen
    */

    /*
    * Ermittlung der Anzahl an Hex-Daten
    */
    protected int getHexCount() {

        // Each entry takes four characters. The integer division drops an incomplete trailing
        // group, and null or empty content counts as none.
        if (barcodeContent != null && barcodeContent.length() >= 1) {
            return barcodeContent.length() / 4;
        } else {
            return 0;
        }
    }

    /*
    * Liefert einen String, der die Hex-Daten an der Position position enthält.
     */
    protected String getHexData(int position) {
        if (position >= 1 && position <= getHexCount()) {

            // Only the last two characters of each four-character group are returned; position 2
            // yields substring(6, 8). Positions outside 1 to getHexCount() give "".
            return barcodeContent.substring(
                    ((position - 1) * 4) + 2, position * 4);
        } else {
            return "";
        }
    }

    /*
    * Gibt einen String der zusammengefassten Hex-Daten von start bis
    * inklusive end zurück.
     */
    protected String getHexFormattedPart(int Start, int End) {
        StringBuilder builder = new StringBuilder();
        for (int j = Start; j <= End; j++) {
            // End is inclusive and each item ends with a space. An empty range returns "", and an
            // out-of-range position still adds "$ ".
            builder.append("$" + getHexData(j) + " ");
        }
        return builder.toString();
    }

    /*
   * Gibt einen String der zusammengefassten Hex-Daten von start bis
   * inklusive end zurück.
   */
    protected String getHexFormattedPartWithoutPrefix(int Start, int End) {
        StringBuilder builder = new StringBuilder();
        for (int j = Start; j <= End; j++) {
            builder.append(getHexData(j) + " ");
        }
        return builder.toString();
    }

    /*
   * Gibt alle Hexzahlen zusammengefasst als Dezimalzahlen zurück.
   */
    protected String getHexToDecimalFormattedPart(int Start, int End) {
        StringBuilder builder = new StringBuilder();
        for (int j = Start; j <= End; j++) {
            // Each group becomes three decimal digits, such as "0A" as "010".
            builder.append(hexToZeroFilledDezimalString(getHexData(j), 3) + " ");
        }
        return builder.toString();
    }

    protected String getHexToCharStringPart(int Start, int End) {
        StringBuilder builder = new StringBuilder();
        for (int j = Start; j <= End; j++) {
            builder.append(hexToCharString(getHexData(j)));
        }
        return builder.toString();
    }

    /*
    * gibt einen String aus Hex-Zeichen für length Zeichen ab startPos
    * zurück.
    */
    protected String getHexStringFromData(int startPos, int length) {
        StringBuilder builder = new StringBuilder();

        // Length 0 returns "". Bytes are appended in order, so the first byte becomes the
        // high-order part when the result is parsed.
        for (int i = 0; i < length; i++) {
            String hexValue = getHexValueFromPos(startPos + i);
            builder.append(hexValue);
        }

        return builder.toString();
    }

    /*
    * Liefert das Zeichen an Position pos als zweistelligen Hex-Wert.
    */
    private String getHexValueFromPos(int pos) {
        // Integer.toHexString gives lowercase digits without padding, so a value below 0x10 gets a
        // leading zero; a char above 0xFF produces more than two digits.
        String value = Integer.toHexString(getData(pos).charAt(0));
        if (value.length() < 2) {
            value = "0" + value;
        }
        return value;
    }

    /**
     * Redeclared abstract so that every concrete decoder has to implement it.
     */
    @Override
    protected abstract boolean readData();
}
