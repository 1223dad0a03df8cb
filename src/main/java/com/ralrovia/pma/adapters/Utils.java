package com.ralrovia.pma.adapters;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helper of the image loaders (LazyList style): copies one stream into another.
 */
public class Utils {

	/**
	 * Copies everything from is to os in 1 KB steps. A read or write error ends the copy quietly,
	 * so callers get whatever was written until then; neither stream is closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
