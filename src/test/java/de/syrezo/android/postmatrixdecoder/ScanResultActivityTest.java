/*
 * Starts ScanResultActivity under Robolectric with the SCAN_RESULT and QR_CODE_MODE extras, as
 * MainActivity sends them. Its output is checked against a decoder that Factory picks for the same
 * content. The list must show one row per result key, in the order of getResultCollection. The
 * menu must copy getAsString to the clipboard, send it by e-mail with the kept image attached,
 * open web and mailto QR codes, and offer nothing for content that no decoder takes.
 */
package de.syrezo.android.postmatrixdecoder;

import static de.syrezo.android.postmatrixdecoder.Codes.PREMIUMADRESS_42;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import de.syrezo.android.pmdecoder.DecoderBase;
import de.syrezo.android.pmdecoder.Factory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {

    private static ScanResultActivity show(String content, boolean qrCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanResultActivity.class)
                .putExtra("SCAN_RESULT", content).putExtra("QR_CODE_MODE", qrCode);
        // setup() runs the full start lifecycle, so the list is filled before the test looks at
        // it.
        return Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();
    }

    /** Builds the options menu and selects the item of that title, as the framework does. */
    private static void select(ScanResultActivity activity, int title) {
        // RoboMenu stands in for the framework's menu. Titles are compared with contentEquals
        // because getTitle returns a CharSequence. The handled item must return true, and a title
        // missing from the menu fails the test.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (activity.getString(title).contentEquals(menu.getItem(i).getTitle())) {
                assertTrue(activity.onOptionsItemSelected(menu.getItem(i)));
                return;
            }
        }
        throw new AssertionError("not in the menu: " + activity.getString(title));
    }

    @Test
    public void listsOneRowPerFieldInOrder() {
        ListView list = show(PREMIUMADRESS_42, false).findViewById(R.id.result_lvPremiumAdressData);
        DecoderBase decoder = Factory.getDecoder(PREMIUMADRESS_42);
        decoder.decode(RuntimeEnvironment.getApplication(), PREMIUMADRESS_42);
        List<String> keys = new ArrayList<>(decoder.getResultCollection());

        // One row per result key. Each row's tvKey and tvValue must match that key and its decoded
        // value, in the same order.
        assertEquals(keys.size(), list.getAdapter().getCount());
        for (int i = 0; i < keys.size(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            assertEquals(keys.get(i), ((TextView) row.findViewById(R.id.tvKey)).getText().toString());
            assertEquals(decoder.getDecodeResult().get(keys.get(i)),
                    ((TextView) row.findViewById(R.id.tvValue)).getText().toString());
        }
        assertEquals("Post-Unternehmen", keys.get(0));
    }

    @Test
    public void menuCopiesAndSendsTheFields() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ScanResultActivity activity = show(PREMIUMADRESS_42, false);
        // Three known bytes are written where the activity attaches the image from, so the
        // attachment can be compared byte for byte. The parent folder may not exist yet.
        File image = Common.getBarcodeBitmapFile(activity);
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        DecoderBase decoder = Factory.getDecoder(PREMIUMADRESS_42);
        decoder.decode(activity.getApplicationContext(), PREMIUMADRESS_42);

        select(activity, R.string.result_btn_Clipboard);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(decoder.getAsString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.msg_CopyToClipboard), ShadowToast.getTextOfLatestToast());

        select(activity, R.string.result_btn_EMail);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        // The subject is only checked for its prefix and the current year, which keeps the test
        // independent of the exact date format.
        assertTrue(subject.startsWith("Postmatrixcode vom ") && subject.contains(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR))));
        assertEquals("Dekodierter Postmatrixcode:\n\n" + decoder.getAsString(), mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", mail.getType());
        // EXTRA_STREAM carries a URI that the content resolver opens to read the attached image.
        try (InputStream attached = activity.getContentResolver().openInputStream(mail.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(new byte[] {1, 2, 3}, attached.readAllBytes());
        }

        // Content that no decoder takes offers no menu.
        ScanResultActivity unsupported = show("DEA" + (char) 99 + "00000000000", true);
        assertFalse(unsupported.onCreateOptionsMenu(new RoboMenu(unsupported)));
    }

    @Test
    public void qrActionOpensWebAndMailAddresses() {
        String[][] codes = {
            {"http://www.example.org/a", "http://www.example.org/a"},
            {"https://www.example.org", "https://www.example.org"},
            {"mailto:info@example.org", "mailto:info@example.org"},
        };
        // view is declared outside the loop so that the last intent, the mailto one, can be parsed
        // afterwards.
        Intent view = null;
        for (String[] code : codes) {
            ScanResultActivity activity = show(code[0], true);
            select(activity, R.string.result_btn_qrcode);
            view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(code[1], view.getDataString());
        }
        assertEquals("info@example.org", MailTo.parse(view.getDataString()).getTo());

        // ftp is not a supported protocol. The QR action starts nothing and shows a toast instead.
        ScanResultActivity other = show("ftp://example.org", true);
        select(other, R.string.result_btn_qrcode);
        assertNull(shadowOf(other).getNextStartedActivity());
        assertEquals("Der QR-Code beinhaltet ein nicht unterstütztes Protokoll und kann deshalb nicht ausgeführt werden.",
                ShadowToast.getTextOfLatestToast());

        ScanResultActivity matrix = show(PREMIUMADRESS_42, false);
        RoboMenu matrixMenu = new RoboMenu(matrix);
        matrix.onCreateOptionsMenu(matrixMenu);
        // A matrix code shown without QR mode gets two menu items, and none of them has the id 0.
        assertEquals(2, matrixMenu.size());
        assertNull(matrixMenu.findItem(0));
    }
}
