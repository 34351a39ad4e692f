/*
 * Shows an info screen over a blurred background. The title joins the long app name with the
 * installed version name, and two text views list the supported products from Factory and the
 * supported PPL versions. Tapping the layout closes the screen.
 */
package de.syrezo.android.postmatrixdecoder;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import de.syrezo.android.common.PplDatabaseAccessor;
import de.syrezo.android.pmdecoder.Factory;

/**
 * Anzeige der Informations-Activity
 *
 */
public class InfoActivity extends Activity {
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		getWindow().setFlags(
			    WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
			    WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		setContentView(R.layout.info);

		// Version ermitteln
		String version = "(unbekannt)";
		try {
			// If the package lookup throws, version keeps its "(unbekannt)" default and the title
			// still shows.
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);

            // Version setzen
			version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Titel setzen
        setTitle(getResources().getText(R.string.app_name_long) +  " v" + version);

		// Supported Products setzen
		TextView tvSupportedProducts = findViewById(R.id.info_tvSupportedProducts);
		tvSupportedProducts.setText(Factory.getSupportedProducts());

        // PPL-Version setzen
        TextView tvPplVersion = findViewById(R.id.info_tvPPLVersions);
        tvPplVersion.setText(PplDatabaseAccessor.getSupportedPplVersionsAsString(getApplicationContext()));
	}

	/**
	 * Zurück zur aufrufenden Activity
	 * @param v
	 */
	public void clickInfoLayout(View v) {
		// Closing returns control to the activity that opened this screen.
		finish();
	}

}
