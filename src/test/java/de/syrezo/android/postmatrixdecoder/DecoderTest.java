package de.syrezo.android.postmatrixdecoder;

import static de.syrezo.android.postmatrixdecoder.Codes.HEADER_42;
import static de.syrezo.android.postmatrixdecoder.Codes.PREMIUMADRESS_42;
import static de.syrezo.android.postmatrixdecoder.Codes.code;
import static de.syrezo.android.postmatrixdecoder.Codes.pad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.syrezo.android.pmdecoder.DecoderBase;
import de.syrezo.android.pmdecoder.Factory;
import de.syrezo.android.pmdecoder.decoder.ChargenEinlieferungDecoder;
import de.syrezo.android.pmdecoder.decoder.DVFreimachungUnknownVersionDecoder;
import de.syrezo.android.pmdecoder.decoder.DVFreimachungV1Decoder;
import de.syrezo.android.pmdecoder.decoder.FrankitDecoder;
import de.syrezo.android.pmdecoder.decoder.InternetmarkeDecoder;
import de.syrezo.android.pmdecoder.decoder.PremiumadressLabelV1Decoder;
import de.syrezo.android.pmdecoder.decoder.PremiumadressV1Decoder;
import de.syrezo.android.pmdecoder.decoder.PressepostEtikettV1x52x52Decoder;
import de.syrezo.android.pmdecoder.decoder.PressepostRandV1x16x48Decoder;
import de.syrezo.android.pmdecoder.decoder.PressepostRandV1x52x52Decoder;
import de.syrezo.android.pmdecoder.decoder.QRCodeDecoder;
import de.syrezo.android.pmdecoder.decoder.ResponsePlusAntwortDecoder;
import de.syrezo.android.pmdecoder.decoder.ResponsePlusDecoder;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecoderTest {

    private static Map<String, String> decode(String content) {
        DecoderBase decoder = Factory.getDecoder(content);
        assertTrue(decoder.decode(RuntimeEnvironment.getApplication(), content));
        return decoder.getDecodeResult();
    }

    private static String typed(int type) {
        return "DEA" + (char) type + "00000000000";
    }

    @Test
    public void factoryPicksTheDecoderOfEachType() {
        Object[][] types = {
            {8, PremiumadressV1Decoder.class}, {201, PremiumadressV1Decoder.class},
            {28, PremiumadressLabelV1Decoder.class}, {18, DVFreimachungV1Decoder.class},
            {202, DVFreimachungV1Decoder.class}, {2, DVFreimachungUnknownVersionDecoder.class},
            {9, PressepostRandV1x52x52Decoder.class}, {26, PressepostRandV1x16x48Decoder.class},
            {25, PressepostEtikettV1x52x52Decoder.class}, {67, ChargenEinlieferungDecoder.class},
            {75, ResponsePlusDecoder.class}, {87, ResponsePlusAntwortDecoder.class},
            {133, InternetmarkeDecoder.class}, {3, FrankitDecoder.class},
        };
        for (Object[] type : types) {
            assertEquals(type[1], Factory.getDecoder(typed((Integer) type[0])).getClass());
        }
        assertNull(Factory.getDecoder(typed(99)));
        assertNull(Factory.getDecoder(null));
        assertEquals(QRCodeDecoder.class, Factory.getDecoder("DEA\u0008 kurz").getClass());
        assertEquals(QRCodeDecoder.class, Factory.getDecoder("kein Postcode, aber lang").getClass());
    }

    @Test
    public void premiumadressGivesItsFieldsInEachSize() {
        Map<String, String> r = decode(PREMIUMADRESS_42);
        assertEquals("Deutsche Post AG", r.get("Post-Unternehmen"));
        assertEquals("PREMIUMADRESS, Version 1", r.get("Frankierart und Version"));
        assertEquals("40", r.get("Version Produkte/Preise"));
        assertEquals("12345", r.get("Kundennummer"));
        assertEquals("12,34 Euro", r.get("Entgelt oder Frankierwert"));
        assertEquals("16.11.2021", r.get("Einlieferungsdatum bzw. DV-Bearbeitungsdatum"));
        assertEquals("42", r.get("Laufende Sendungsnummer"));
        assertEquals("7", r.get("EDS-Nummer"));
        assertEquals("ja", r.get("PREMIUMADRESS Ankündigung"));
        assertEquals("5", r.get("PREMIUMADRESS-ID"));
        assertEquals("Text: Hallo Welt 12345\nHex: 48 61 6C 6C 6F 20 57 65 6C 74 20 31 32 33 34 35\n"
                + "Dezimal: 072 097 108 108 111 032 087 101 108 116 032 049 050 051 052 053",
                r.get("Kundenindividuelle Informationen"));

        r = decode(code("444541 08 28 0000003039 0005 7D15 0001 000001 00000007 00", "ABCD"));
        assertEquals("0,05 Euro", r.get("Entgelt oder Frankierwert"));
        assertEquals("nein", r.get("PREMIUMADRESS Ankündigung"));
        assertNull(r.get("PREMIUMADRESS-ID"));
        assertTrue(r.get("Kundenindividuelle Informationen").startsWith("Text: ABCD\n"));

        r = decode(PREMIUMADRESS_42 + addressBlock("Hinweis    "));
        assertEquals("01067", r.get("Deutsche Postleitzahl"));
        assertEquals(pad("Dresden", 24), r.get("Ortsname"));
        assertEquals("Konrad-Adenauer-Straße", r.get("Straße"));
        assertEquals(pad("12a", 10), r.get("Hausnummer"));
        assertEquals(pad("Erika Mustermann", 30), r.get("Name 1"));
        assertEquals(pad("c/o Muster GmbH", 30), r.get("Name 2"));
        assertTrue(r.get("Kundenindividuelle Informationen 2").startsWith("Text: Hinweis   \n"));
    }

    /** Positions 42 to 201 of a 52x52 code: the address and 11 more chars. */
    private static String addressBlock(String last11) {
        return code("00042B", pad("Dresden", 24), "Konrad-Adenauer-Straße", pad("12a", 10),
                pad("Erika Mustermann", 30), pad("c/o Muster GmbH", 30), pad("", 30), last11);
    }

    @Test
    public void pressepostAndLabelGiveTheirFields() {
        String presse = "444541 %s 28 00BEEF 0102 0190 7D15 0001 0005";
        String abo = pad("ABO-4711", 24);
        for (int type : new int[] {0x09, 0x19}) {
            Map<String, String> r = decode(code(String.format(presse, String.format("%02X", type)), abo)
                    + addressBlock("Kundendaten"));
            assertEquals("48879", r.get("Zeitungskennziffer"));
            assertEquals("258", r.get("Heftnummer"));
            assertEquals("4,00 Euro", r.get("Entgelt oder Frankierwert"));
            assertEquals("Standardbrief", r.get("Basisprodukt"));
            assertEquals("ABO-4711", r.get("Abonnentennummer"));
            assertEquals(pad("12a", 10), r.get("Hausnummer"));
            assertTrue(r.get("Kundenindividuelle Informationen").startsWith("Text: Kundendaten\n"));
        }
        Map<String, String> rand = decode(code(String.format(presse, "1A"), abo, "Daten"));
        assertEquals("Pressepost Randbeschriftung (16x48 Module), Version 1", rand.get("Frankierart und Version"));
        assertEquals("ABO-4711", rand.get("Abonnentennummer"));
        assertTrue(rand.get("Kundenindividuelle Informationen").startsWith("Text: Daten\n"));
        assertNull(rand.get("Ortsname"));

        Map<String, String> label = decode(code("444541 1C 0000003039 001F 7D15 0005"));
        assertEquals("PREMIUMADRESS Label, Version 1", label.get("Frankierart und Version"));
        assertEquals("12345", label.get("Kundennummer"));
        assertEquals("Maxibrief", label.get("Basisprodukt"));
        assertEquals("16.11.2021", label.get("Einlieferungsdatum bzw. DV-Bearbeitungsdatum"));
        assertEquals("5", label.get("PREMIUMADRESS-ID"));
    }

    @Test
    public void proOnlyTypesShowTypeAndHint() {
        String rest = code(HEADER_42.substring(9), "Hallo Welt 12345");
        Object[][] types = {
            {"12", "DV-Freimachung, Version 1.3"}, {"02", "DV-Freimachung, Version <unbekannt>"},
            {"85", "Internetmarke (Version PM1)"}, {"43", "Chargeneinlieferung mit Postmatrix"},
            {"4B", "RESPONSEPLUS - Ausprägung Empfehlung - mit Postmatrix, Version 1.3.0"},
            {"57", "RESPONSEPLUS Ausprägung Antwort"},
        };
        for (Object[] type : types) {
            Map<String, String> r = decode(code("444541" + type[0]) + rest);
            assertEquals(type[1], r.get("Frankierart und Version"));
            assertEquals("Die Dekodierung von \"" + type[1] + "\" ist nur in der Pro-Version des PMC-Decoders verfügbar.",
                    r.get("Hinweis"));
            assertNull(r.get("Kundennummer"));
        }
        assertEquals("40", decode(code("444541 12") + rest).get("Version Produkte/Preise"));
    }

    @Test
    public void qrCodeGivesProtocolAndContent() {
        Map<String, String> r = decode("http://www.example.org/a:b");
        assertEquals("HTTP", r.get("Protokoll"));
        assertEquals("www.example.org/a:b", r.get("Inhalt"));
        assertEquals("www.example.org", decode("https://www.example.org").get("Inhalt"));
        assertEquals("MAILTO", decode("mailto:info@example.org").get("Protokoll"));
        r = decode("ftp://example.org");
        assertEquals("<UNBEKANNT>", r.get("Protokoll"));
        assertEquals("ftp://example.org", r.get("Inhalt"));
        assertEquals("<UNBEKANNT>", decode("Hallo Welt").get("Protokoll"));
    }

    @Test
    public void aDecoderThatDeclinesTheCodeFailsTheDecode() {
        String[] declined = {
            PREMIUMADRESS_42.substring(0, 30),
            code("444541 85") + PREMIUMADRESS_42.substring(4, 41),
            code("444541 1C 0000003039 001F 7D15 000500"),
            code("444541 03") + PREMIUMADRESS_42.substring(4),
        };
        for (String content : declined) {
            assertFalse(Factory.getDecoder(content).decode(RuntimeEnvironment.getApplication(), content));
        }
    }

    @Test
    public void productLookupUsesTheCodesListOrTheNewest() {
        Map<String, String> r = decode(PREMIUMADRESS_42);
        assertEquals("1002", r.get("Produktschlüssel"));
        assertEquals("Standardbrief", r.get("Basisprodukt"));
        assertEquals("Einschreiben Einwurf", r.get("Zusatzleistung"));
        assertEquals("02", r.get("Produkt-EKP"));

        r = decode(code("444541 08 29") + PREMIUMADRESS_42.substring(5));
        assertEquals("41 (neueste, unterstützte Version ist 40)", r.get("Version Produkte/Preise"));
        assertEquals("Standardbrief", r.get("Basisprodukt (aus PPL 40)"));
        assertEquals("Einschreiben Einwurf", r.get("Zusatzleistung (aus PPL 40)"));
        assertEquals("02", r.get("Produkt-EKP (aus PPL 40)"));
        assertNull(r.get("Basisprodukt"));

        String unknownKey = code(HEADER_42.replace("03EA", "0309"), "Hallo Welt 12345");
        r = decode(unknownKey);
        assertEquals("777", r.get("Produktschlüssel"));
        assertEquals("Produkt unbekannt", r.get("Basisprodukt"));
        assertEquals("", r.get("Zusatzleistung"));

        r = decode(code("444541 08 29") + unknownKey.substring(5));
        assertEquals("Die Version 41 der Preis- und Produktliste wird nicht unterstützt", r.get("Basisprodukt"));
        assertNull(r.get("Zusatzleistung"));
    }
}
