package fr.ralmezo.monpotager.data.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Wraps a Bitmap so it can pass through Java serialization, writing the image as PNG bytes and
 * decoding those bytes back on read.
 */
public class SerialBitmap implements Serializable {

	public Bitmap bitmap;

	public SerialBitmap(byte[] byteArray) {
		this.bitmap = BitmapFactory.decodeByteArray(byteArray, 0,
				byteArray.length);
	}

	public SerialBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 0 is ignored and every pixel is kept.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
		byte[] byteArray = stream.toByteArray();
		out.write(byteArray, 0, byteArray.length);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		// No length is written, so reading takes every byte up to the end of the stream; the
		// bitmap must be the last thing in that stream.
		int next = in.read();
		while (next != -1) {
			buffer.write(next);
			next = in.read();
		}

		byte[] byteArray = buffer.toByteArray();
		bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
	}
}
