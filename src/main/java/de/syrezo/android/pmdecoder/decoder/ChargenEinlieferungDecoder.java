/*
 * Decodes a batch-posting barcode (Chargeneinlieferung). It first adds the shared
 * Frankierart/version header and, in the pro version, a customer order number. It then splits the
 * text after the last '~' at semicolons and matches each field by position to an ordered list of
 * captioned items. Each item's parser turns the raw text into display text, such as a yes/no flag,
 * a euro amount, a date or a looked-up name. Values go into the inherited decodeResult under the
 * item caption, and fields the barcode lacks get each parser's result for an empty string.
 */
package de.syrezo.android.pmdecoder.decoder;

import android.util.SparseArray;

import de.syrezo.android.postmatrixdecoder.Common;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChargenEinlieferungDecoder extends UndecodedDecoderBase {
    
    /**
     * Maps the second character of the Listentypversion field to the name of the program that
     * produced the list; it is only consulted when the first character is 2.
     */
    private final Map<Integer, String> softwareMapping = new HashMap<>();
    /**
     * These captions are compared in add_Chargeneinlieferung to find the version field and the two
     * bank fields that version 2 relabels.
     */
    private final String LISTENTYPVERSION_ID = "Listentypversion";
    private final String KONTONR_ID = "Kontonummer";
    private final String BLZ_ID = "Bankleitzahl";
    
    /**
     * Layout of the semicolon list: item i describes field i, so inserting or reordering entries
     * shifts the meaning of every later field. Items built without a parser get the text parser.
     */
    private final List<ChargenDataItem> chargenDataOrder;

    public ChargenEinlieferungDecoder () {
        softwareMapping.put(2, "Deutsche Post Einlieferungslisten");
        softwareMapping.put(3, "Infopost Manager");
        softwareMapping.put(4, "Manager Presse Distribution");
        softwareMapping.put(5, "Prospektservice");

        chargenDataOrder = new LinkedList<ChargenDataItem>();
        // Index 0; its parser turns the numeric list type into a name.
        chargenDataOrder.add(new ChargenDataItem("Listentyp", new ChargenDataListentypParser()));
        // Index 1, so listentypVersion is known before the account fields at indexes 26 and 30 are
        // reached and their captions checked.
        chargenDataOrder.add(new ChargenDataItem(LISTENTYPVERSION_ID));
        chargenDataOrder.add(new ChargenDataItem("Absenderkundennummer"));
        chargenDataOrder.add(new ChargenDataItem("Absenderkundenname 1"));
        chargenDataOrder.add(new ChargenDataItem("Absenderkundenname 2"));
        chargenDataOrder.add(new ChargenDataItem("Absenderstra\u00dfe"));
        chargenDataOrder.add(new ChargenDataItem("Absenderhausnummer"));
        chargenDataOrder.add(new ChargenDataItem("Absender PLZ"));
        chargenDataOrder.add(new ChargenDataItem("Absenderort"));
        chargenDataOrder.add(new ChargenDataItem("Absender zahlt", new ChargenDataBooleanParser()));
        chargenDataOrder.add(new ChargenDataItem("Einliefererkundennummer"));
        chargenDataOrder.add(new ChargenDataItem("Einliefererkundenname 1"));
        chargenDataOrder.add(new ChargenDataItem("Einliefererkundenname 2"));
        chargenDataOrder.add(new ChargenDataItem("Einliefererstra\u00dfe"));
        chargenDataOrder.add(new ChargenDataItem("Einliefererhausnummer"));
        chargenDataOrder.add(new ChargenDataItem("Einlieferer PLZ"));
        chargenDataOrder.add(new ChargenDataItem("Einliefererort"));
        chargenDataOrder.add(new ChargenDataItem("Einlieferer zahlt", new ChargenDataBooleanParser()));
        chargenDataOrder.add(new ChargenDataItem("Zahlungspflichtigerkundennummer"));
        chargenDataOrder.add(new ChargenDataItem("Zahlungspflichtigerkundenname 1"));
        chargenDataOrder.add(new ChargenDataItem("Zahlungspflichtigerkundenname 2"));
        chargenDataOrder.add(new ChargenDataItem("Zahlungspflichtigerstra\u00dfe"));
        chargenDataOrder.add(new ChargenDataItem("Zahlungspflichtigerhausnummer"));
        chargenDataOrder.add(new ChargenDataItem("Zahlungspflichtiger PLZ"));
        chargenDataOrder.add(new ChargenDataItem("Zahlungspflichtigerort"));
        chargenDataOrder.add(new ChargenDataItem("Zahlungspflichtiger zahlt", new ChargenDataBooleanParser()));
        chargenDataOrder.add(new ChargenDataItem(KONTONR_ID));
        chargenDataOrder.add(new ChargenDataItem("Kontoinhaber 1"));
        chargenDataOrder.add(new ChargenDataItem("Kontoinhaber 2"));
        chargenDataOrder.add(new ChargenDataItem("Kreditinstitut"));
        chargenDataOrder.add(new ChargenDataItem(BLZ_ID));
        chargenDataOrder.add(new ChargenDataItem("Telefonnummer"));
        chargenDataOrder.add(new ChargenDataItem("Bezeichnung der Aussendung"));
        chargenDataOrder.add(new ChargenDataItem("Anzahl Einlieferungen"));
        chargenDataOrder.add(new ChargenDataItem("Teileinlieferungsnummer"));
        chargenDataOrder.add(new ChargenDataItem("Startnummer ZL"));
        chargenDataOrder.add(new ChargenDataItem("Anzahl der Beh\u00e4lter"));
        chargenDataOrder.add(new ChargenDataItem("Anzahl der Aufzahlungen"));
        chargenDataOrder.add(new ChargenDataItem("Ankreuzfeld 1", new ChargenDataBooleanParser()));
        chargenDataOrder.add(new ChargenDataItem("Ankreuzfeld 2", new ChargenDataBooleanParser()));
        chargenDataOrder.add(new ChargenDataItem("Ankreuzfeld 3", new ChargenDataBooleanParser()));
        chargenDataOrder.add(new ChargenDataItem("Ankreuzfeld 4", new ChargenDataBooleanParser()));
        chargenDataOrder.add(new ChargenDataItem("Ankreuzfeld 5", new ChargenDataBooleanParser()));
        chargenDataOrder.add(new ChargenDataItem("Ankreuzfeld 6", new ChargenDataBooleanParser()));
        chargenDataOrder.add(new ChargenDataItem("Anzahl Produkt 1"));
        chargenDataOrder.add(new ChargenDataItem("Gewicht Produkt 1"));
        chargenDataOrder.add(new ChargenDataItem("Anzahl Produkt 2"));
        chargenDataOrder.add(new ChargenDataItem("Gewicht Produkt 2"));
        chargenDataOrder.add(new ChargenDataItem("Anzahl Produkt 3"));
        chargenDataOrder.add(new ChargenDataItem("Gewicht Produkt 3"));
        chargenDataOrder.add(new ChargenDataItem("Anzahl Produkt 4"));
        chargenDataOrder.add(new ChargenDataItem("Gewicht Produkt 4"));
        chargenDataOrder.add(new ChargenDataItem("Anzahl Produkt 5"));
        chargenDataOrder.add(new ChargenDataItem("Gewicht Produkt 5"));
        chargenDataOrder.add(new ChargenDataItem("Anzahl Produkt 6"));
        chargenDataOrder.add(new ChargenDataItem("Gewicht Produkt 6"));
        chargenDataOrder.add(new ChargenDataItem("Anzahl Zusatz 1"));
        chargenDataOrder.add(new ChargenDataItem("Anzahl Zusatz 2"));
        chargenDataOrder.add(new ChargenDataItem("Anzahl Zusatz 3"));
        chargenDataOrder.add(new ChargenDataItem("Anzahl Zusatz 4"));
        chargenDataOrder.add(new ChargenDataItem("Anzahl Zusatz 5"));
        chargenDataOrder.add(new ChargenDataItem("Anzahl Zusatz 6"));
        chargenDataOrder.add(new ChargenDataItem("Frankierart", new ChargenDataFrankierartParser()));
        chargenDataOrder.add(new ChargenDataItem("Zahlart", new ChargenDataZahlartParser()));
        chargenDataOrder.add(new ChargenDataItem("Einlieferungsdatum", new ChargenDataDateParser()));
        chargenDataOrder.add(new ChargenDataItem("Steuerungsnummer"));
        chargenDataOrder.add(new ChargenDataItem("Summe St\u00fcckzahl [Z1]"));
        chargenDataOrder.add(new ChargenDataItem("Summe Entgelt umsatzsteuerfrei", new ChargenDataEuroParser()));
        chargenDataOrder.add(new ChargenDataItem("Summe Entgelt umsatzsteuerpflichtig", new ChargenDataEuroParser()));
        chargenDataOrder.add(new ChargenDataItem("Entgelt bereits gezahlt [Z4]", new ChargenDataEuroParser()));
        chargenDataOrder.add(new ChargenDataItem("AFM/FRANKIT", new ChargenDataBooleanParser()));
        chargenDataOrder.add(new ChargenDataItem("GoGreen", new ChargenDataBooleanParser()));
    }

    @Override
    protected boolean readData() {
        // The header is added in every edition; the detail fields only in the pro version. The
        // method returns true on both paths.
        add_FrankierartUndVersion();
        if (Common.isProVersion()) {
            // The order number starts at position 9 of the content.
            add_Kundenauftragsnummer(9);
            add_Chargeneinlieferung();
        } else {
            add_OnlyInProVersionHint(getDecoderName());
        }
        return true;
    }

    @Override
    public String getDecoderName() {
        return "Chargeneinlieferung mit Postmatrix";
    }

    @Override
    protected void add_Kundenauftragsnummer(int startpos) {
        // Reads from startpos up to the '~' separator. The same character marks where
        // add_Chargeneinlieferung begins, since it reads after the last '~'.
        String kundenauftragsnummer = getDataPartStopChar(startpos, '~', 26);
        
        decodeResult.put("Kundenauftragsnummer", kundenauftragsnummer);
    }

    protected void add_Chargeneinlieferung() {
        // Starts at 1 so the IBAN/BIC relabelling stays off until the version field has been read
        // with a leading 2.
        int listentypVersion = 1;
        int i;
        
        // Takes everything after the last '~', or the whole content if there is none, since
        // lastIndexOf then gives -1. String.split drops trailing empty fields, so a list ending in
        // ';;' yields fewer entries, and those fields fall to the default loop below.
        String[] chargenDataArray = getDataPart(barcodeContent.lastIndexOf('~') + 1, getBarcodeLength()).split(";");

        for (i = 0; i < chargenDataArray.length; i++) {
            ChargenDataItem item = chargenDataOrder.get(i);
            // The raw field passes through the item's parser first. The version check below works
            // on this parsed string, which for the text parser is the raw field unless that was
            // empty.
            String value = item.getParsedValue(chargenDataArray[i]);
            
            if (item.getCaption().equals(LISTENTYPVERSION_ID)) {
                // The first character is the list version. For example, a field '23' gives version
                // 2, and its second character 3 selects that key from softwareMapping; a digit
                // with no mapping leaves Erzeuger unset.
                listentypVersion = Integer.parseInt(value.substring(0, 1));
                if (listentypVersion == 2) {
                    // second digit identifies the software that created the list
                    String software = softwareMapping.get(Integer.parseInt(value.substring(1, 2)));
                    
                    if ((software != null) && (!"".equals(software))) {
                        decodeResult.put("Erzeuger", software);
                    }
                }
            }
            
            // For version 2 the account number and bank code are shown as IBAN and BIC. setCaption
            // changes the item itself, so the new caption stays on it afterwards.
            if ((listentypVersion == 2) && (item.getCaption().equals(KONTONR_ID))) {
                item.setCaption("IBAN");
            }
            
            if ((listentypVersion == 2) && (item.getCaption().equals(BLZ_ID))) {
                item.setCaption("BIC");
            }
            // Stored under the caption, renamed or not; no two captions in the layout are equal,
            // so no field overwrites another.
            decodeResult.put(item.getCaption(), value);      
        }
        
        // Covers shorter layouts and trailing empty fields dropped by split. For example, with 70
        // fields present, items 70 and 71 (AFM/FRANKIT and GoGreen) both get 'nein'.
        if (chargenDataArray.length < chargenDataOrder.size()) {
            // fields missing in the barcode get their default values
            for(i = chargenDataArray.length; i < chargenDataOrder.size(); i++) {
                ChargenDataItem item = chargenDataOrder.get(i);
                // Uses the item's current caption, so a version-2 barcode that ends before index
                // 26 keeps the Kontonummer and Bankleitzahl captions.
                decodeResult.put(item.getCaption(), item.getParsedValue(""));
            }
        }
    }

    /**
     * Pairs a display caption with the parser for its field; the caption can change so that
     * version-dependent labels can be applied.
     */
    private class ChargenDataItem {
        private String caption;
        private final ChargenDataParser parser;
        
        public ChargenDataItem(String caption) {
            this.caption = caption;
            this.parser = new ChargenDataTextParser();
        }
        
        public ChargenDataItem(String caption, ChargenDataParser parser) {
            this.caption = caption;
            this.parser = parser;
        }

        /**
         * Delegates to the parser chosen at construction, which is the text parser when none was
         * given.
         */
        public String getParsedValue(String value) {
            return parser.parseValue(value);
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }
    }
    
    /**
     * Turns one raw field into display text. Every subclass here handles the empty string itself,
     * which the default loop relies on.
     */
    private abstract class ChargenDataParser {
        abstract String parseValue(String value);
    }
    
    private final class ChargenDataTextParser extends ChargenDataParser {
        @Override
        String parseValue(String value) {
            // Empty fields become '<keine Angabe>'; anything else is shown unchanged.
            return ("".equals(value) ? "<keine Angabe>" : value);
        }
    }
    
    private final class ChargenDataDateParser extends ChargenDataParser {
        @Override
        String parseValue(String value) {
            String result;
            
            // Any value other than exactly six characters gives an empty string, which is also the
            // default for a missing field.
            if ((value == null) || ("".equals(value)) || (value.length() != 6) ) {
                result = "";
            }
            else {
                // The six characters are read as two-digit year, month and day in that order.
                int year = Integer.parseInt(value.substring(0, 2));
                int month = Integer.parseInt(value.substring(2, 4));
                int day = Integer.parseInt(value.substring(4, 6));
                // The two-digit year is always placed in the 2000s, so 99 becomes 2099.
                year = year + 2000;

                // Day and month are padded to two digits, giving dd.mm.yyyy; for example, day 7
                // and month 3 become 07.03.
                result = (day < 10 ? "0" + day : day) + "." + (month < 10 ? "0" + month : month) + "." + year;
            }

            return result;
        }
    }
    
    private final class ChargenDataBooleanParser extends ChargenDataParser {
        @Override
        String parseValue(String value) {
            // Only the exact string '1' means yes; '0', an empty field and any other value show as
            // 'nein'.
            return "1".equals(value) ? "ja" : "nein";
        }
    }
    
    private final class ChargenDataEuroParser extends ChargenDataParser {
        @Override
        String parseValue(String value) {
            String result;
            
            // Empty and '0' give a zero amount without parsing.
            if (("".equals(value)) || ("0".equals(value))) {
                result = "0,00 Euro";
            }
            else {
                // first replace all dots and commas by nothing in order to convert the value to cents
                double doubleValue = (Double.parseDouble(value.replaceAll("\\.", "").replaceAll(",", "")) / 100);
                // The digits are read as cents and divided by 100: '1234' or '12,34' both give
                // 12.34, shown as '12,34 Euro'. String.valueOf prints the double with a point,
                // which is replaced by a comma.
                result = String.valueOf(doubleValue).replaceAll("\\.", ",") + " Euro";
            }
            
            return result;
        }
    }

    private final class ChargenDataListentypParser extends ChargenDataParser {
        /**
         * Keys are the numeric list type codes; SparseArray.get returns null for a code that is
         * not listed.
         */
        private final SparseArray<String> listentypMapping = new SparseArray<>();
        
        private ChargenDataListentypParser() {
            listentypMapping.put(11, "Infobrief National");
            listentypMapping.put(12, "Infopost National kleine Mengen");
            listentypMapping.put(13, "Infopost National gro\u00dfe Mengen");
            listentypMapping.put(14, "Postwurfsendung");
            listentypMapping.put(15, "Postident Comfort");
            listentypMapping.put(16, "Postident Spezial");
            listentypMapping.put(17, "Postfachzugang");
            listentypMapping.put(18, "Frankierservice");
            listentypMapping.put(21, "Streifbandzeitung");
            listentypMapping.put(22, "B\u00fccher- und Warensendung");
            listentypMapping.put(51, "Brief zum Kilotarif international");
            listentypMapping.put(52, "M-Beutel international");
            listentypMapping.put(53, "Presse/Buch international");
            listentypMapping.put(54, "Infopost international");
            listentypMapping.put(55, "Infobrief international");
            listentypMapping.put(56, "Presse u. Buch int. v.A.");
            listentypMapping.put(57, "Vario-Mailing int. v.A.");
        }

        @Override
        String parseValue(String value) {
            String result;
            
            if ("".equals(value)) {
                result = "<keine Angabe>";
            }
            else {
                // The whole field is parsed as one integer, so a leading zero such as '011' still
                // finds key 11.
                Integer idx = Integer.parseInt(value);
                result = listentypMapping.get(idx);
            }
            
            return result;
        }
    }
    
    private final class ChargenDataFrankierartParser extends ChargenDataParser {
        /**
         * Frankierart codes; HashMap.get returns null for a code that is not listed.
         */
        private final Map<Integer, String> frankierartMapping = new HashMap<>();
        
        private ChargenDataFrankierartParser() {
            frankierartMapping.put(11, "Absenderfreistempelung/FRANKIT");
            frankierartMapping.put(12, "Frankierservice mit vom Kunden aufgebrachten PWZ");
            frankierartMapping.put(13, "Plusbrief");
            frankierartMapping.put(14, "Absendergestempelt");
            frankierartMapping.put(15, "Postwertzeichen");
            frankierartMapping.put(51, "Frankiervermerk");
            frankierartMapping.put(52, "DV-Freimachung");
            frankierartMapping.put(53, "Frankierservice Standard");
            frankierartMapping.put(54, "Frankierservice Spezial");
        }
        
        @Override
        String parseValue(String value) {
            String result;
            
            if ("".equals(value)) {
                result = "<keine Angabe>";
            }
            else {
                int idx = Integer.parseInt(value);
                result = frankierartMapping.get(idx);
            }
            
            return result;
        }
    }
    
    private final class ChargenDataZahlartParser extends ChargenDataParser {
        /**
         * Zahlart codes 1 to 3. An empty field shows '<unbekannt>' rather than '<keine Angabe>',
         * and other codes give null.
         */
        private final Map<Integer, String> zahlartMapping = new HashMap<>();
        
        private ChargenDataZahlartParser() {
            zahlartMapping.put(1, "Barzahlung/ec/ELV/Geldkarte");
            zahlartMapping.put(2, "Verrechnungsscheck (nur POSTCARD)");
            zahlartMapping.put(3, "Abbuchung (nur POSTCARD)");
        }
        
        @Override
        String parseValue(String value) {
            String result;
            
            if ("".equals(value)) {
                result = "<unbekannt>";
            }
            else {
                int idx = Integer.parseInt(value);
                result = zahlartMapping.get(idx);
            }
            
            return result;
        }
    }
}
