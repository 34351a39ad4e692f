package de.syrezo.android.postmatrixdecoder;

/** Matrix codes for the tests, one char per byte as the scanner hands them on. */
final class Codes {
    /** PREMIUMADRESS 26x26: PPL 40, Kundennummer 12345, 12,34 Euro, 16.11.2021, key 1002, ID 5. */
    static final String HEADER_42 = "444541 08 28 0000003039 04D2 7D15 03EA 00002A 00000007 01 0005";
    static final String PREMIUMADRESS_42 = code(HEADER_42, "Hallo Welt 12345");

    private Codes() {
    }

    /** The hex bytes (blanks ignored), followed by the texts. */
    static String code(String hex, String... texts) {
        StringBuilder sb = new StringBuilder();
        hex = hex.replace(" ", "");
        for (int i = 0; i < hex.length(); i += 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        for (String text : texts) {
            sb.append(text);
        }
        return sb.toString();
    }

    static String pad(String text, int length) {
        return String.format("%-" + length + "s", text);
    }
}
