package cn.bd.aide.hszzfzgj.utils;

public class ImageUtils {

	/**
	 * Image format from the first bytes: "jpg", "png", "gif", "bmp" or "webp"; null when the bytes
	 * are null, too short or of another kind.
	 */
	public static String getImageType(byte[] data) {
		if (data == null || data.length < 4) {
			return null;
		}
		if ((data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8) {
			return "jpg";
		}
		if ((data[0] & 0xFF) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
			return "png";
		}
		if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F' && data[3] == '8') {
			return "gif";
		}
		if (data[0] == 'B' && data[1] == 'M') {
			return "bmp";
		}
		if (data.length >= 12 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F'
				&& data[8] == 'W' && data[9] == 'E' && data[10] == 'B' && data[11] == 'P') {
			return "webp";
		}
		return null;
	}
}
