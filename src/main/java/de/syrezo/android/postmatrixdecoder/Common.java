package de.syrezo.android.postmatrixdecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Allgemeine Klasse für variable Programmzweige basierend
 * auf die Version (Free oder Pro)
 *
 */
public class Common {
    public static final String EXTRA_DATA_BARCODE_CONTENT = "barcode_content";

    public static final String LAST_BARCODE_BITMAP_FILE = "Postmatrixcode.png";
    public static final String LAST_BARCODE_CONTENT_FILE = "postmatrixcode.dat";

    /**
     * Compile-time switch between Free and Pro. It selects the layout and the app-name resources,
     * and whether ads and the cookie dialog appear.
     */
    private static final boolean PRO_VERSION = false;

    /**
     * Liefert die Datei mit dem Barcode-Inhalt zurück
     *
     * @param context
     * @return Die Datei, oder null, wenn kein externer Speicher eingehängt ist
     */
    public static File getBarcodeContentFile(Context context) {
        // Stays null when external storage is not mounted, so every caller must check for null
        // before using the file.
        File file = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // The folder is named after the short app name, so Free and Pro keep separate folders
            // under the external storage root.
            String path = Environment.getExternalStorageDirectory() + "/" + Common.getAppName(context, false);
            file = new File(path, Common.LAST_BARCODE_CONTENT_FILE);
        }

        return file;
    }

    /**
     * Liefert die Datei mit der Barcode-Bitmap zurück
     *
     * @param context
     * @return
     */
    public static File getBarcodeBitmapFile(Context context) {
        File file;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String path = Environment.getExternalStorageDirectory() + "/" + Common.getAppName(context, false);
            file = new File(path, LAST_BARCODE_BITMAP_FILE);
        } else {
            // Unlike the content file, this never returns null. Without mounted external storage
            // it falls back to the app's private files directory.
            file = new File(context.getFilesDir(), LAST_BARCODE_BITMAP_FILE);
        }

        return file;
    }

    /**
     * Schreibt den Bitmap auf den Datenträger
     *
     * @param file
     * @param bitmap
     */
    public static void saveBitmapToFile(Context context, File file, Bitmap bitmap) {
        try {
            OutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Löscht den Bitmap
     *
     * @param context
     */
    public static void deleteBitmapFile(Context context) {
        // Den Barcode ebenfalls löschen
        File file = getBarcodeBitmapFile(context);
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Ist es die PRO-Version
     *
     * @return
     */
    public static boolean isProVersion() {
        return Common.PRO_VERSION;
    }

    /**
     * Liefert den Namen der Applikation
     *
     * @return
     */
    public static String getAppName(Context context, boolean longVersion) {
        // The Pro flag picks between two resource sets, so both the Free and the Pro strings must
        // exist for each length.
        if (longVersion) {
            return context.getResources().getString(Common.PRO_VERSION ? R.string.app_name_long_pro : R.string.app_name_long);
        } else {
            return context.getResources().getString(Common.PRO_VERSION ? R.string.app_name_pro : R.string.app_name);
        }
    }
}
