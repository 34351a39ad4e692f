package com.google.zxing.client.android;

import android.app.Activity;

/**
 * Stand-in for the camera scanner, which is a device and is not rebuilt here. MainActivity starts
 * it for a result; leaving it returns RESULT_CANCELED, as a scan that was given up.
 */
public class CaptureActivity extends Activity {
}
