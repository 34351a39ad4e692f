/*
 * Main screen that starts a barcode read and passes the result on. Camera scans go to the bundled
 * ZXing CaptureActivity and photo picks go to the gallery; both results come back in
 * onActivityResult. There a raw string is taken either from the scanner extra or from the picked
 * image via ImageBarcodeScanner. decodeBarcode then asks Factory for a decoder, stores the raw
 * content in the content file, and opens ScanResultActivity. The Previous button reloads that
 * stored content; its enabled state is recomputed in onResume and after each result. When a
 * permission is missing it is requested first, and the click handler runs again once the user
 * grants it.
 */
package de.syrezo.android.postmatrixdecoder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.Intents;

import de.syrezo.android.common.ImageBarcodeScanner;
import de.syrezo.android.pmdecoder.DecoderBase;
import de.syrezo.android.pmdecoder.Factory;
import de.syrezo.android.pmdecoder.decoder.FrankitDecoder;
import de.syrezo.android.pmdecoder.decoder.QRCodeDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Hauptmaske
 *
 */
public class MainActivity extends Activity {
    /**
     * Assigned in onCreate. _btnPrevious is also switched by updatePreviousButtonState, so that
     * method must only run after onCreate.
     */
    Button _btnCamera;
    Button _btnPhotos;
    Button _btnPrevious;
    Button _btnInfo;

    private static final int SETTINGS_ID = Menu.FIRST;

    /**
     * Request-ID, welche an ZXING software gesendet wird, um den QRCode einzuscannen
     */
    private final int ACTIVITY_RESULT_SCAN_IMAGE = 1;

    /**
     * Request-ID, welche an den App-Selektor für das Auswählen der Bild-Datei gesendet wird
     */
    private final int ACTIVITY_RESULT_SELECT_IMAGE = 2;

    /** Public key for the license check. */
    private static final String BASE64_PUBLIC_KEY
            = "YOUR_BASE64_PUBLIC_KEY";
    /** Private application salt. */
    private static final byte[] APP_SALT = {
        (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
        (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
        (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
        (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, };

    /** The URL to Market. */
    private static final String MARKET_URL
            = "market://details?id=import de.syrezo.android.postmatrixdecoderpro.R;";

      /** Handler of License Checker Library. */
      private LicenseChecker bkLicenseChecker = null;

  /** Handler of License Checker Callback. */
   private BKLicenseCheckerCallback bkLicenseCheckerCallback;

    /**
     * Set by decodeBarcode and forwarded by showResult. clickPrevious reuses whatever the last
     * decode in this instance left here, which is false before any decode.
     */
    private boolean isQRCode = false;

    /**
     * Request to enable use of the camera
     */
    private static final int PERMISSIONS_REQUEST_USE_CAMERA = 1;
    /**
     * These values overlap the ACTIVITY_RESULT ids, but permission replies arrive in
     * onRequestPermissionsResult, not onActivityResult, so they cannot be confused.
     */
    private static final int PERMISSIONS_REQUEST_USE_SD_CARD = 2;

    // Utilities

    /**
     * Liefert einen String mit zwei Zeilen
     * @param optLine1 Resource-ID für die erste Zeile
     * @param optLine2 Resource-ID für die zweite Zeile
     * @return Formatierter String für die Anzeige in einem Button
     */
    private Spanned twoLineButtonCaption(int optLine1, int optLine2) {
    	// Builds HTML with a large bold first line, a line break, and a plain second line. The
    	// resource texts are inserted unescaped, so any markup inside them is rendered too.
    	String str = "<big><b>" + this.getResources().getText(optLine1) + "</b></big><br />"+this.getResources().getText(optLine2);

    	return Html.fromHtml(str);
    }

    /**
     * Prüft, ob es ein QRCode gibt
     */
    private void updatePreviousButtonState() {
        // The content file is null when external storage is not mounted. The bitmap file is never
        // null, because Common falls back to the internal files directory.
        File fileContent = Common.getBarcodeContentFile(this);
        File fileBitmap = Common.getBarcodeBitmapFile(this);
        // The button is enabled only when the content file exists and is readable. The bitmap file
        // is not checked beyond being non-null.
        boolean enabled = ((fileContent != null) && (fileBitmap != null) && fileContent.exists() && fileContent.canRead());

        // PreviousBarcode disablen, wenn es kein Code gibt
        _btnPrevious.setEnabled(enabled);
    }

    /**
     * Erstellt das Verzeichnis
     */
    private void createAppDir() {
        // Verzeichnis der Barcodedaten erstellen
        File fileContent = Common.getBarcodeContentFile(this);
        // No directory is created when external storage is not mounted.
        if (fileContent != null) {
            if (!fileContent.getParentFile().exists()) {
                // mkdir creates only this one level, under the storage root, named after the short
                // app name. Its result is ignored, so if it fails the later writes in
                // saveBarcodeContentToFile fail and are ignored as well.
                fileContent.getParentFile().mkdir();
            }
        }
    }

    /**
     * Liefert den absoluten Dateinamen zu einem URI
     * @param contentUri
     * @return
     */
    private String getRealPathFromURI(Uri contentUri) {
        // Only the DATA column is requested; it holds the file path that getRealPathFromURI
        // returns.
        String [] proj={MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to the activity lifecycle, which is why it is not closed
        // here.
        Cursor cursor = managedQuery( contentUri,
                proj, // Which columns to return
                null,       // WHERE clause; which rows to return (all rows)
                null,       // WHERE clause selection arguments (none)
                null); // Order-by clause
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Only the first row is read.
        cursor.moveToFirst();

        // The value can be null; onActivityResult checks for null and for an empty string before
        // scanning.
        return cursor.getString(column_index);
    }

    /**
     * Schreibt den Inhalt den Barcodes in die personennbezogene Datei
     *
     * @param content Die zu speichernden Daten
     */
    private void saveBarcodeContentToFile(String content) {
        // Nothing is written when storage is not mounted. Write errors are ignored, and the
        // Previous button then reflects only whether a file exists.
        File file = Common.getBarcodeContentFile(this);
        if (file != null) {
            try {
                // Overwrites the file, so only the most recently decoded code is kept. Writer and
                // reader both use the platform default charset, so the text survives the round
                // trip.
                FileOutputStream fos = new FileOutputStream(file);
                OutputStreamWriter out = new OutputStreamWriter(fos);
                out.write(content);
                out.flush();
                out.close();
                fos.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
        }
    }

    /**
     * Liest den Inhalt des Postmatrixcode aus der personennbezogenen Datei
     *
     * @return Den Dateiinhalt, oder einen leeren String, wenn die Datei nicht gelesen werden konnte
     */
    private String loadBarcodeContentFromFile() {
        // Same file location as saveBarcodeContentToFile, so it returns whatever was decoded last.
        File file = Common.getBarcodeContentFile(this);
        if (file != null) {
            try {
                FileInputStream fis = new FileInputStream(file);
                InputStreamReader in = new InputStreamReader(fis);
                BufferedReader reader =  new BufferedReader(in);
                StringBuilder data = new StringBuilder();
                int c;
                // Reads one char at a time until end of stream and collects the whole file,
                // newlines included.
                while ((c = reader.read()) != -1) {
                    data.append((char) c);
                }
                reader.close();
                in.close();
                fis.close();

                return data.toString();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
        }

        // Returned when storage is not mounted or reading fails; clickPrevious then sends an empty
        // string to ScanResultActivity.
        return "";
    }

    @Override
    public void onStart() {
        // In the free version the consent dialog appears on every start until it is accepted,
        // including when returning from another activity.
        super.onStart();

        // Cookie-Abfrage
        if (!Common.isProVersion()) {
            final SharedPreferences settings = getSharedPreferences("localPreferences", MODE_PRIVATE);
            if (!settings.getBoolean("cookieAccepted", false)) {
                new AlertDialog.Builder(this)
                        .setTitle("Cookies")
                        .setMessage("Wir verwenden Cookies, um Inhalte und Anzeigen zu personalisieren und Ihnen mehr Benutzerfreundlichkeit bieten zu können. Mit der Nutzung dieser App stimmen Sie den Bedingungen zu.")
                        .setPositiveButton("Einverstanden", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // commit writes synchronously, so the flag is stored before the
                                // next onStart checks it.
                                settings.edit().putBoolean("cookieAccepted", true).commit();
                            }
                        })
                        .setNegativeButton("App beenden", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag stays false, so the dialog appears again on the next
                                // start.
                                MainActivity.this.finish();
                            }
                        }).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pro flag chooses the layout. Both layouts must contain the button ids looked up
        // below.
        super.onCreate(savedInstanceState);

        // GUI initialisieren
        if (Common.isProVersion()) {
            setContentView(R.layout.main_pro);
        } else {
            setContentView(R.layout.main);
        }

        PackageManager pm = this.getPackageManager();

        // Kamera-Button abhängig von der Hardware-Ausstattung aktivieren
        _btnCamera = findViewById(R.id.main_btn_Camera);
        _btnCamera.setText(twoLineButtonCaption(R.string.main_btn_Camera, R.string.main_btn_Camera_Info));
        // Enabled only when the device reports a camera.
        _btnCamera.setEnabled(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA));

        _btnPhotos = findViewById(R.id.main_btn_Photos);
        _btnPhotos.setText(twoLineButtonCaption(R.string.main_btn_Photos, R.string.main_btn_Photos_Info));

        _btnPrevious = findViewById(R.id.main_btn_Previous);
        _btnPrevious.setText(twoLineButtonCaption(R.string.main_btn_Previous, R.string.main_btn_Previous_Info));
        // Starts disabled; onResume sets the real state once the activity is visible.
        _btnPrevious.setEnabled(false);

        _btnInfo = findViewById(R.id.main_btn_Info);
        _btnInfo.setText(twoLineButtonCaption(R.string.main_btn_Info, R.string.main_btn_Info_Info));

        if (!Common.isProVersion()) {
            // Google ads
            AdView mAdView = findViewById(R.id.adView);
            // An ad is requested only in the free version, whose layout holds the adView.
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Guarded because bkLicenseChecker stays null unless a checker has been assigned.
        if (bkLicenseChecker != null) {
            bkLicenseChecker.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        // The directory is created before the button state is checked, so the saved file has a
        // parent to be written into later.
        super.onResume();

        // Verzeichnis erstellen
        createAppDir();

        // Status des PreviousBarcode ermitteln
        updatePreviousButtonState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Variable für das Ergebnis
        String firstCode = null;

        // Any non-OK result, for either request, only shows the cancel message.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ACTIVITY_RESULT_SELECT_IMAGE) {
                // Dateiname über den URI bestimmen
                Uri selectedImage = intent.getData();
                // The picked content URI is resolved to a file path so the scanner can read the
                // image file.
                String srcFilename = getRealPathFromURI(selectedImage);

				// Barcode decodieren
                if (srcFilename != null && !srcFilename.isEmpty()) {
                    // Dateiname des Bitmaps
                    Common.deleteBitmapFile(this);
                    // The old bitmap is deleted first, so the file holds only the image of this
                    // scan.
                    File bitmapFilename = Common.getBarcodeBitmapFile(this);

                    ImageBarcodeScanner imageScanner = new ImageBarcodeScanner();
                    // The picked image path and the bitmap target file are passed to the scanner,
                    // which returns the decoded text.
                    firstCode = imageScanner.scan(this, srcFilename, bitmapFilename);
                }
            } else if (requestCode == ACTIVITY_RESULT_SCAN_IMAGE) {
                // Reads the text under the SCAN_RESULT extra of the returned intent.
                firstCode = intent.getExtras().getString("SCAN_RESULT");
            } else {
                // firstCode stays null here, so the not-found message below is shown as well.
                Toast.makeText(this, R.string.err_InvalidSelection, Toast.LENGTH_SHORT).show();
            }

		    if (firstCode != null && !firstCode.isEmpty()) {
		        // Non-empty text goes to decodeBarcode, which stores it and shows it, or deletes
		        // the bitmap and reports an error.
		        decodeBarcode(firstCode);
		    } else {
                // Removes the bitmap left from the pick, so no image of a failed read is kept.
                Common.deleteBitmapFile(this);
                Toast.makeText(this, R.string.err_BarcodeNotFound, Toast.LENGTH_SHORT).show();
		    }
        } else {
            Toast.makeText(this, R.string.err_UserCancel, Toast.LENGTH_SHORT).show();
        }

        // Status des PreviousBarcode ermitteln
        updatePreviousButtonState();
    }

    /**
     * Klick auf Camera
     *
     * @param v
     */
    public void clickCamera(View v) {
        // When denied, the permission is requested and onRequestPermissionsResult calls this
        // method again on grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_USE_CAMERA);
        } else {

            // Explicit intent to the bundled CaptureActivity with the scan action; the result
            // returns under ACTIVITY_RESULT_SCAN_IMAGE.
            Intent scanIntent = new Intent(getApplicationContext(), CaptureActivity.class);
            scanIntent.setAction(String.valueOf(Intents.Scan.ACTION));
            startActivityForResult(scanIntent, ACTIVITY_RESULT_SCAN_IMAGE);
        }
    }

    /**
     *
     * Klick auf Photos
     * @param v
     */
    public void clickPhotos(View v) {
        // Same request-then-retry pattern as clickCamera, here for reading external storage.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_USE_SD_CARD);
        } else {


            // Picks from the external image collection, where the user's photos are. The chosen URI
            // is resolved to a file path in onActivityResult.
            Intent imageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(imageIntent, ACTIVITY_RESULT_SELECT_IMAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first grant result is checked, since each request asks for a single permission.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_USE_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // getCurrentFocus may be null, but clickCamera does not read its View
                    // argument.
                    clickCamera(getCurrentFocus());
                }
                break;
            }
            case PERMISSIONS_REQUEST_USE_SD_CARD: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Retries the photo pick after the storage permission has been granted.
                    clickPhotos(getCurrentFocus());
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Klick auf Last
     * @param v
     */
    public void clickPrevious(View v) {
        // The stored content is shown as-is, with isQRCode from the last decode in this activity
        // instance.
        showResult(loadBarcodeContentFromFile());
    }

    /**
     * Klick auf Info
     * @param v
     */
    public void clickInfo(View v) {
        Intent infoIntent = new Intent(getApplicationContext(), InfoActivity.class);
        startActivity(infoIntent);
    }

    /**
     * Klick auf das Logo
     * @param v
     */
    public void clickImgBk(View v) {

        // The target address comes from the url_syrezo string resource.
        Uri uri = Uri.parse(getString(R.string.url_syrezo));
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(browserIntent);
    }

    /**
     * Decodiert den Code
     * @param firstCode String
     * @return true - erfolegreich, false aus Fehler
     */
    private Boolean decodeBarcode(String firstCode) {
        // Factory picks a decoder from the content; null means the code type is unsupported.
        DecoderBase decoder = Factory.getDecoder(firstCode);
        if (decoder == null) {
            Common.deleteBitmapFile(this);
            Toast.makeText(this, R.string.err_UnsupportedCode, Toast.LENGTH_LONG).show();

            return false;
        }

        // QRCode?
        isQRCode = decoder instanceof QRCodeDecoder;

        // Decode frankit
        if (decoder instanceof FrankitDecoder) {
            // Frankit codes are rejected before decoding; content is not saved and the bitmap is
            // not deleted.
            Toast.makeText(this, "Die Frankierart 3 (Frankit) darf seitens der Deutschen Post AG nicht unterstützt werden.", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Decoder
        if (decoder.decode(getApplicationContext(), firstCode) == true) {
            // ... und abspeichern
            saveBarcodeContentToFile(firstCode);
            showResult(firstCode);
            return true;
        } else {
            // On a failed decode the bitmap is deleted, so it matches no stored content.
            Common.deleteBitmapFile(this);
            Toast.makeText(this, R.string.err_UnknownCode, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Anzeige des Ergebnisses
     * @param firstCode
     */
    private void showResult(String firstCode) {
        // SCAN_RESULT and QR_CODE_MODE are the extra keys that ScanResultActivity reads in
        // onCreate.
        Intent showResultIntent = new Intent(this, ScanResultActivity.class);
        showResultIntent.putExtra("SCAN_RESULT", firstCode);
        showResultIntent.putExtra("QR_CODE_MODE", isQRCode);
        startActivity(showResultIntent);
    }

    /**
     * Callback for license check.
     */
    private class BKLicenseCheckerCallback implements LicenseCheckerCallback {
        /**
         * Each callback returns early if the activity is finishing, so no UI is started from a
         * closing activity.
         */
        public void allow(int reason) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }

            // Should allow user access.
            bounceToMainActivity();
        }

        public void dontAllow(int reason) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }

            // A denied license opens the store listing and finishes this activity.
            openMarketAndFinishActivity();
        }

        public void applicationError(int errorCode) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }

            String result = null;

            switch (errorCode) {
                case LicenseCheckerCallback.ERROR_CHECK_IN_PROGRESS:
                case LicenseCheckerCallback.ERROR_INVALID_PACKAGE_NAME:
                case LicenseCheckerCallback.ERROR_INVALID_PUBLIC_KEY:
                case LicenseCheckerCallback.ERROR_MISSING_PERMISSION:
                case LicenseCheckerCallback.ERROR_NON_MATCHING_UID:
                case LicenseCheckerCallback.ERROR_NOT_MARKET_MANAGED:
                    break;
                default:
                    result = String.valueOf(errorCode);
                    break;
            }
            Log.v("BKLicenseCheckCallback", "applicationError: " + errorCode);
            // Every error code, listed or not, ends here after logging.
            openMarketAndFinishActivity();
        }

        private void openMarketAndFinishActivity() {
            // Opens MARKET_URL in a viewer, then finishes this activity.
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL));
            MainActivity.this.startActivity(goToMarket);
            MainActivity.this.finish();
        }

        private void bounceToMainActivity() {
            // Prüfen, ob die App debuggable ist; dann einen Dialog anzeigen
            ApplicationInfo info = MainActivity.this.getApplication().getApplicationInfo();
            // True when the FLAG_DEBUGGABLE bit is set in the application flags.
            boolean isDebuggable = (0 != (info.flags &= ApplicationInfo.FLAG_DEBUGGABLE));

            if (isDebuggable) {
                // In a debuggable build, dialog 0 is shown instead of restarting.
                MainActivity.this.showDialog(0);
            } else {
                // Otherwise a new MainActivity is started and this instance finishes.
                MainActivity.this.startActivity(new Intent(MainActivity.this, MainActivity.class));
                MainActivity.this.finish();
            }
        }
    }
 }
