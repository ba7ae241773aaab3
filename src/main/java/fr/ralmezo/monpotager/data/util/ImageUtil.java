package fr.ralmezo.monpotager.data.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Converts images to and from the bytes stored in the database.
 */
public class ImageUtil {

	public static byte[] getBytes(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
		return stream.toByteArray();
	}

	/**
	 * A null or empty blob gives no image.
	 */
	public static Bitmap getImage(byte[] image) {
		if (image == null || image.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}

	/**
	 * Scales the source so that it covers newWidth by newHeight, then keeps the centre.
	 */
	public static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
		float scale = Math.max((float) newWidth / source.getWidth(), (float) newHeight / source.getHeight());
		int scaledWidth = Math.max(newWidth, Math.round(scale * source.getWidth()));
		int scaledHeight = Math.max(newHeight, Math.round(scale * source.getHeight()));
		Bitmap scaled = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
		return Bitmap.createBitmap(scaled, (scaledWidth - newWidth) / 2, (scaledHeight - newHeight) / 2, newWidth, newHeight);
	}
}
