/*
 * Drives MainActivity under Robolectric, checking the start screen, the cookie consent dialog,
 * camera and photo scans, the previous-code button, the info screen and the logo link. Scans are
 * simulated by feeding results back into the activity. openScanner walks the camera permission
 * handshake and returns the scanner intent, which is later passed to receiveResult. Photos come
 * through MediaStoreProvider, which answers every query with the path of a PNG drawn by png.
 * shownCode and getNextStartedActivity both pop intents off the shadow's queue of started
 * activities, so the tests must read intents in the order the activity started them.
 */
package de.syrezo.android.postmatrixdecoder;

import static de.syrezo.android.postmatrixdecoder.Codes.HEADER_42;
import static de.syrezo.android.postmatrixdecoder.Codes.PREMIUMADRESS_42;
import static de.syrezo.android.postmatrixdecoder.Codes.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Changes the camera feature on the application's package manager shadow. The tests call it
     * before building an activity, because the Camera button state asserted afterwards follows
     * this setting.
     */
    private static void setCamera(boolean present) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, present);
    }

    @Test
    public void startShowsTheButtonsAndAsksForCookiesUntilAccepted() {
        setCamera(true);
        // setup() runs the whole start lifecycle, so the buttons, the ad view and the consent
        // dialog all exist when the asserts run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Button camera = activity.findViewById(R.id.main_btn_Camera);
        assertEquals("Kamera\nCode mit der Kamera scannen", camera.getText().toString());
        assertTrue(camera.isEnabled());
        assertTrue(activity.findViewById(R.id.main_btn_Photos).isEnabled());
        assertFalse(activity.findViewById(R.id.main_btn_Previous).isEnabled());
        assertEquals("Info\nVersion und unterstützte Produkte",
                ((Button) activity.findViewById(R.id.main_btn_Info)).getText().toString());
        assertTrue(activity.findViewById(R.id.adView) instanceof com.google.android.gms.ads.AdView);

        // The consent dialog appears on this first start because no cookieAccepted flag has been
        // stored yet.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work triggered by the click finish before the preference
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSharedPreferences("localPreferences", Activity.MODE_PRIVATE).getBoolean("cookieAccepted", false));

        // Clears the recorded dialogs, so the assertNull below only sees dialogs from the second
        // activity. Without this, the first dialog would still be returned.
        ShadowAlertDialog.reset();
        setCamera(false);
        // A second start in the same test sees the stored flag and shows no dialog. With the
        // camera feature turned off, its Camera button is disabled.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(again.findViewById(R.id.main_btn_Camera).isEnabled());
    }

    @Test
    public void decliningTheCookiesFinishesTheApp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Declining must finish the activity and must leave cookieAccepted unset.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        assertFalse(controller.get().getSharedPreferences("localPreferences", Activity.MODE_PRIVATE).getBoolean("cookieAccepted", false));
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Compares toasts with the app's own string resources instead of copies of their texts.
     */
    private static String toast(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Clicks Camera, grants the permission that it asks for and returns the scanner's intent. */
    private static Intent openScanner(MainActivity activity) {
        // The click first asks for the CAMERA permission. Robolectric records that request as a
        // started ACTION_REQUEST_PERMISSIONS intent. That intent must be consumed before the
        // scanner intent becomes the next started activity.
        activity.findViewById(R.id.main_btn_Camera).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // The permission is granted in the shadow application before the callback, so any
        // permission check the activity makes agrees with the GRANTED result passed next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        // The scanner is zxing's CaptureActivity, started with the SCAN action. The tests hand
        // this same intent to receiveResult, so the result arrives under the request code the
        // activity used.
        assertEquals(com.google.zxing.client.android.CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        return scanner;
    }

    /** The code that ScanResultActivity was started with, or null when none was started. */
    private static String shownCode(Activity activity) {
        Intent shown = shadowOf(activity).getNextStartedActivity();
        // Null means no activity was started since the last read.
        if (shown == null) {
            return null;
        }
        assertEquals(ScanResultActivity.class.getName(), shown.getComponent().getClassName());
        return shown.getStringExtra("SCAN_RESULT");
    }

    @Test
    public void cameraScanIsDecodedShownOrRefused() {
        // Mounted external storage lets the accepted code be written to the file that
        // getBarcodeContentFile names.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = start();
        Intent scanner = openScanner(activity);
        File saved = Common.getBarcodeContentFile(activity);

        // A cancelled scan gives the UserCancel toast. An empty SCAN_RESULT counts as no barcode
        // found.
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_CANCELED, null);
        assertEquals(toast(R.string.err_UserCancel), ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", ""));
        assertEquals(toast(R.string.err_BarcodeNotFound), ShadowToast.getTextOfLatestToast());

        // Type 99 has no decoder. Type 3 gets FrankitDecoder, which is refused with its own
        // message. The 30-char prefix gets a PREMIUMADRESS decoder that declines it, which gives
        // UnknownCode. Each case must show its toast, start no result screen and save no code
        // file.
        String[][] refused = {
            {"DEA" + (char) 99 + "00000000000", toast(R.string.err_UnsupportedCode)},
            {"DEA" + (char) 3 + "00000000000",
                "Die Frankierart 3 (Frankit) darf seitens der Deutschen Post AG nicht unterstützt werden."},
            {PREMIUMADRESS_42.substring(0, 30), toast(R.string.err_UnknownCode)},
        };
        for (String[] code : refused) {
            shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code[0]));
            assertEquals(code[1], ShadowToast.getTextOfLatestToast());
            assertNull(shownCode(activity));
            assertFalse(saved.exists());
        }

        // A QR code sets the result screen's QR mode; the matrix code after it does not.
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://example.org"));
        // This call also removes the QR result screen's intent from the queue, so the peek below
        // sees the matrix code's intent.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("QR_CODE_MODE", false));
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", PREMIUMADRESS_42));
        // peek leaves the intent queued for shownCode. The default of true in getBooleanExtra
        // means the assertFalse only passes if the extra is set to false explicitly.
        Intent shown = shadowOf(activity).peekNextStartedActivity();
        assertFalse(shown.getBooleanExtra("QR_CODE_MODE", true));
        assertEquals(PREMIUMADRESS_42, shownCode(activity));
        // The saved file appears only once a matrix code is accepted. Previous depends on this
        // file.
        assertTrue(saved.exists());
    }

    @Test
    public void previousShowsTheSavedCodeAgainWithItsLineBreakBytes() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Changing the sequence number from 0x2A to 0x0A puts a line feed byte into the header,
        // and the text adds \n and \r. The saved code must come back with these bytes unchanged.
        String content = code(HEADER_42.replace("00002A", "00000A"), "Hallo\nWelt\r12345");
        MainActivity activity = start();
        shadowOf(activity).receiveResult(openScanner(activity), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", content));
        assertEquals(content, shownCode(activity));

        // A new activity in the same test finds the saved file. Its Previous button is enabled and
        // restarts the result screen with the exact same content.
        MainActivity again = start();
        Button previous = again.findViewById(R.id.main_btn_Previous);
        assertTrue(previous.isEnabled());
        previous.performClick();
        assertEquals(content, shownCode(again));
    }

    /** The device's media store: each image URI's row points at the file in PATH. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so the test can point the next query at another file. Each query returns this
         * one row, whatever URI, projection or selection it is given.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The single DATA column holds a file path, which is what the activity reads from the
            // picked row.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A PNG of the code as a Data Matrix, or a blank one for null. */
    private static File png(File dir, String content) throws IOException {
        // For null, a 26x26 matrix with no set bits gives an all-white image that holds no code. A
        // width and height of 0 let the writer produce the symbol at its smallest size, one pixel
        // per module.
        BitMatrix matrix = content == null ? new BitMatrix(26)
                : new DataMatrixWriter().encode(content, BarcodeFormat.DATA_MATRIX, 0, 0);
        // Uses 8 pixels per module and a quiet zone of 4 modules (32 px) on each side. For 26
        // modules this gives 26*8+64 = 272 px.
        int scale = 8;
        int quiet = 4 * scale;
        int width = matrix.getWidth() * scale + 2 * quiet;
        int height = matrix.getHeight() * scale + 2 * quiet;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // The loops cover only the inner area. x/scale maps a pixel to its module: for example,
        // pixel 17 falls in module 2 and is drawn at 32+17.
        for (int y = 0; y < height - 2 * quiet; y++) {
            for (int x = 0; x < width - 2 * quiet; x++) {
                if (matrix.get(x / scale, y / scale)) {
                    bitmap.setPixel(quiet + x, quiet + y, Color.BLACK);
                }
            }
        }
        // Each call overwrites the file of the same name in the cache directory.
        File file = new File(dir, content == null ? "blank.png" : "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The NATIVE graphics mode draws and reads real pixels. This is needed so that a code drawn
     * into the PNG can actually be found again.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoIsScannedForItsCode() throws IOException {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = start();
        // The permission is granted in advance, so the Photos click goes straight to the picker
        // and the next started activity is ACTION_PICK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.main_btn_Photos).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
        // Any URI under this authority works, because the provider's query ignores it.
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
        // The image is kept where the e-mail attaches it from and where a failed scan deletes it.
        File bitmap = Common.getBarcodeBitmapFile(activity);

        // The path is set before the result is delivered. The code read from this picture must
        // equal the content drawn into it, and the image must be kept.
        MediaStoreProvider.path = png(activity.getCacheDir(), PREMIUMADRESS_42).getPath();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked);
        assertEquals(PREMIUMADRESS_42, shownCode(activity));
        assertTrue(bitmap.exists());

        // A blank picture holds no code. The activity must show the not-found toast, start no
        // result screen and delete the kept image.
        MediaStoreProvider.path = png(activity.getCacheDir(), null).getPath();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked);
        assertEquals(toast(R.string.err_BarcodeNotFound), ShadowToast.getTextOfLatestToast());
        assertNull(shownCode(activity));
        assertFalse(bitmap.exists());
    }

    @Test
    public void infoShowsVersionProductsAndListsAndATapClosesIt() {
        MainActivity activity = start();
        activity.findViewById(R.id.main_btn_Info).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric does not start the activity itself, so InfoActivity is built from the intent
        // that MainActivity recorded.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();

        assertEquals("Postmatrixcode-Decoder v1.0", info.getTitle().toString());
        assertEquals("PREMIUMADRESS", ((android.widget.TextView) info.findViewById(R.id.info_tvSupportedProducts)).getText().toString());
        assertEquals("40", ((android.widget.TextView) info.findViewById(R.id.info_tvPPLVersions)).getText().toString());
        ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void logoOpensTheWebsite() {
        MainActivity activity = start();
        // The logo opens the address stored in url_syrezo with ACTION_VIEW.
        activity.findViewById(R.id.main_imgBk).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(activity.getString(R.string.url_syrezo), view.getDataString());
    }
}
