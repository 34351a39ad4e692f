package de.syrezo.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import de.syrezo.android.postmatrixdecoder.Common;

import java.io.File;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * Finds a Data Matrix or QR code in an image file.
 */
public class ImageBarcodeScanner
{
	/**
	 * Returns the code's text, one char per byte (ISO-8859-1), or null when the image cannot be
	 * read or holds no code. A found code's image is saved for the e-mail.
	 */
	public String scan(Context context, String srcFilename, File bitmapFilename)
	{
		Bitmap bitmap = BitmapFactory.decodeFile(srcFilename);
		if (bitmap == null)
			return null;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.DATA_MATRIX, BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "ISO-8859-1");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

		try
		{
			String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels))), hints).getText();
			Common.saveBitmapToFile(context, bitmapFilename, bitmap);
			return text;
		}
		catch (ReaderException e)
		{
			return null;
		}
	}
}
