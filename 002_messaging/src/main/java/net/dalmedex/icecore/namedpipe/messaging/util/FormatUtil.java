package net.dalmedex.icecore.namedpipe.messaging.util;

import java.util.Locale;

public class FormatUtil {

	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB", "PB", "EB" };

	/**
	 * Gives a byte count in the largest unit of 1024 that keeps it at 1 or more, for example 512
	 * gives "512 B" and 1536 gives "1.5 KB".
	 */
	public static String getReadableByteSize(long bytes) {
		if (bytes < 1024) {
			return bytes + " " + UNITS[0];
		}
		int unit = (63 - Long.numberOfLeadingZeros(bytes)) / 10;
		return String.format(Locale.ROOT, "%.1f %s", bytes / (double) (1L << (unit * 10)), UNITS[unit]);
	}

}
