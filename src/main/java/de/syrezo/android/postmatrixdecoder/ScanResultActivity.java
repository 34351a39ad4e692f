package de.syrezo.android.postmatrixdecoder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import de.syrezo.android.common.BkMail;
import de.syrezo.android.pmdecoder.DecoderBase;
import de.syrezo.android.pmdecoder.Factory;
import de.syrezo.android.pmdecoder.decoder.QRCodeDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Anzeige der Informationen der Premiumadresse
 *
 */
public class ScanResultActivity extends Activity {
	ListView lvPremiumadressData;
	String barcodeContent = null;
	Uri barcodeUri = null;
    DecoderBase decoder;
    private boolean isQRCode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.scanresult);
        
        // Inhalt des Bundles laden
        Bundle extras = getIntent().getExtras();
		// Without extras, barcodeContent stays null. With extras but no SCAN_RESULT, it becomes
		// the empty string.
		if (extras != null) {
            if (extras.containsKey("SCAN_RESULT")) {
                barcodeContent = extras.getString("SCAN_RESULT");
            } else {
                barcodeContent = "";
            }

            if (extras.containsKey("QR_CODE_MODE")) {
                if (extras.getBoolean("QR_CODE_MODE")) {
                    isQRCode = true;
                }
            }

		}

        lvPremiumadressData = findViewById(R.id.result_lvPremiumAdressData);

        // Update durchführen
        update();
    }

    /**
     * Update des Bildschirms
     */
    private void update() {
        // The raw text is decoded again here. The list stays empty when no decoder fits or
        // decoding fails.
        decoder = Factory.getDecoder(barcodeContent);
        if ((decoder != null) && decoder.decode(getApplicationContext(), barcodeContent) == true) {
        	ArrayList <HashMap<String, String>> listDecoded = new ArrayList <HashMap<String, String>>();

        	// Rows follow the order of the result collection, and each value is looked up by the
        	// same key.
        	Iterator <String> itr = decoder.getResultCollection().iterator();
		     
		    while(itr.hasNext())
		    {
		 	   String key = itr.next();
		 	   String value = decoder.getDecodeResult().get(key);
		 	   
		 	   HashMap <String, String> temp = new HashMap <String, String> ();
		 	   temp.put("key", key);
		 	   temp.put("value", value);
		 	   
		 	   listDecoded.add(temp);
		    }

		    // Listview-layout
		    SimpleAdapter adapter = new SimpleAdapter(
		    		this,
		    	    listDecoded,
		    	    R.layout.premiumadressdatarow,	// Zeilen-Layout
		    	    new String[] { "key","value"},		// key (From)
		    	    new int[] {R.id.tvKey, R.id.tvValue}	// Views (To)
		    	    );
		
		    // Hinzufügen
		    lvPremiumadressData.setAdapter(adapter);
        }
    }

    /**
     * Reaktion auf die Auswahl des Menu-Items
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String itemSelected = item.getTitle().toString();

        // Items are matched by title, not by id, so the three titles must stay distinct.
        if (getString(R.string.result_btn_Clipboard).equals(itemSelected)) {
            clickClipboard();
        } else if (getString(R.string.result_btn_qrcode).equals(itemSelected)) {
            clickQRCode();
        } else if (getString(R.string.result_btn_EMail).equals(itemSelected)) {
            clickEMail();
        } else {
            return false;
        }
        
        // Ok, processed
        return true;
    }  

    /**
     * Erstellen des Hauptmenus
     *
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without a decoder there is nothing to copy, send or open, so no menu is shown.
        if (decoder == null) {
            return false;
        }

        // Wenn QRCODE, dann dieser Button einfügen
        if (isQRCode) {
            // Only offered when the caller flagged a QR code.
            menu.add(0, 0, 0, R.string.result_btn_qrcode);
        }

        menu.add(0, 1, 0, R.string.result_btn_Clipboard);
        menu.add(0, 2, 0, R.string.result_btn_EMail);
        super.onCreateOptionsMenu(menu);

        return true;
    }    
    
    /**
     * Behandelt den QR Code
     *
     */
    private void clickQRCode() {
        // Gesamte Codezeile bekommen
        String addr = decoder.getAsString();

        // Das Protokoll extrahieren
        int pos = addr.indexOf('\n');
        // The text must contain a newline after index 11. The protocol runs from index 11 up to
        // that newline and is lowercased before lookup; the payload starts 8 characters after it.
        // For example, with the newline at 20, characters 11 to 19 form the protocol and the
        // payload starts at 29 and runs up to the line's closing newline.
        String protocol = addr.substring(11, pos).toLowerCase();

        // Das QR Prefix entfernen
        String qrcode = addr.substring((pos + 1) + 8, addr.length() - 1);

        // Prüfe ob das Protokoll unterstüzt wird
        boolean valid = QRCodeDecoder.validProtocolHandler.containsKey(protocol);
        if (!valid) {
            Toast.makeText(this, "Der QR-Code beinhaltet ein nicht unterstütztes Protokoll und kann deshalb nicht ausgeführt werden.", Toast.LENGTH_SHORT).show();
        } else {
            // PROTOKOLL AUSFÜHREN ------------------
            QRCodeDecoder.QRProtocolHandler handler = QRCodeDecoder.validProtocolHandler.get(protocol);

            Intent protocolIntent = handler.getQRCodeIntent(qrcode);

            // A null intent is reported to the user instead of being started.
            if (protocolIntent == null) {
                Toast.makeText(this, "Fehler bei der Ausführung des Protokolls: " + protocol, Toast.LENGTH_SHORT).show();
            } else {
                startActivity(protocolIntent);
            }
        }

    }

    /**
     * Kopiert die Codezeilen in die Zwischenablage
     * 
     */
    public void clickClipboard() {
    	ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    	// Copies the decoder's full text, not just the listed fields.
    	clipboard.setText(decoder.getAsString());
    	Toast.makeText(this, this.getResources().getText(R.string.msg_CopyToClipboard), Toast.LENGTH_LONG).show(); 
    }
    
    /**
     * Sendet die Informationen an eine eMail-Adresse
     */
    public void clickEMail() {
        // Datum und Uhrzeit ermitteln
        Calendar cDate = new GregorianCalendar();

        // Subject mit Datum und Uhrzeit
    	String subject = this.getResources().getText(R.string.msg_email_subject) + " " + cDate.getTime().toLocaleString();
    	// The body is the header resource followed directly by the full decoded text.
    	String body = this.getResources().getText(R.string.msg_email_body_header) + decoder.getAsString();

    	// EMail in einfachster Form senden
    	BkMail eMail = new BkMail();
        BkMail.EMail eMailer;
        eMailer = eMail.new EMail("", subject, body, true);

    	// Anhang, wenn der Dateiname zur Bitmap vorhanden ist
        File filename = Common.getBarcodeBitmapFile(this);

        // getBarcodeBitmapFile never returns null, so an attachment is always set, even if no
        // image file exists.
        if (filename != null) {
            eMailer.setAttachment(filename);
        }

        eMail.sendEMail(this, eMailer);
    }   
}
