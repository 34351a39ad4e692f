package de.syrezo.android.postmatrixdecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static void setCamera(boolean present) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, present);
    }

    @Test
    public void startShowsTheButtonsAndAsksForCookiesUntilAccepted() {
        setCamera(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Button camera = activity.findViewById(R.id.main_btn_Camera);
        assertEquals("Kamera\nCode mit der Kamera scannen", camera.getText().toString());
        assertTrue(camera.isEnabled());
        assertTrue(activity.findViewById(R.id.main_btn_Photos).isEnabled());
        assertFalse(activity.findViewById(R.id.main_btn_Previous).isEnabled());
        assertEquals("Info\nVersion und unterstützte Produkte",
                ((Button) activity.findViewById(R.id.main_btn_Info)).getText().toString());
        assertTrue(activity.findViewById(R.id.adView) instanceof com.google.android.gms.ads.AdView);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSharedPreferences("localPreferences", 0).getBoolean("cookieAccepted", false));

        ShadowAlertDialog.reset();
        setCamera(false);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(again.findViewById(R.id.main_btn_Camera).isEnabled());
    }

    @Test
    public void decliningTheCookiesFinishesTheApp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        assertFalse(controller.get().getSharedPreferences("localPreferences", 0).getBoolean("cookieAccepted", false));
    }
}
