package de.syrezo.android.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a price and product list that ships as an asset. The asset is copied into the app's
 * database folder the first time it is asked for.
 */
public class PplDatabase extends SQLiteOpenHelper
{
	private PplDatabase(Context context, String name)
	{
		super(context, name, null, 1);
	}

	/**
	 * Copies the asset of that name into the database folder unless it is there already.
	 */
	public static PplDatabase initDb(Context context, String name) throws IOException
	{
		File dbFile = context.getDatabasePath(name);

		if (!dbFile.exists())
		{
			dbFile.getParentFile().mkdirs();
			InputStream in = context.getAssets().open(name);
			OutputStream out = new FileOutputStream(dbFile);
			byte[] buffer = new byte[8192];
			int length;

			while ((length = in.read(buffer)) > 0)
				out.write(buffer, 0, length);

			out.close();
			in.close();
		}

		return new PplDatabase(context, name);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The list is copied from the asset, never created here.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
