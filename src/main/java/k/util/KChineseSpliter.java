package k.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Divides a text into table lines, counting a full-width (e.g. Chinese) character as two.
 */
public class KChineseSpliter {

	/**
	 * Cuts value at each splitFlag (trailing empty pieces dropped), then wraps each piece into lines
	 * of at most maxLen, a character above U+00FF counting two. maxLen <= 0 leaves the pieces whole.
	 * For example, with maxLen 4 and splitFlag ";", "AB;" followed by three Chinese characters
	 * gives "AB", the first two characters, then the third. The list is never empty and may be
	 * changed.
	 */
	public static List<String> getDivideVals(String value, int maxLen, String splitFlag) {
		List<String> res = new ArrayList<>();
		String[] pieces = (splitFlag == null || splitFlag.isEmpty()) ? new String[] { value } : value.split(Pattern.quote(splitFlag));
		for (String piece : pieces) {
			int start = 0, len = 0;
			for (int i = 0; maxLen > 0 && i < piece.length(); i++) {
				int w = piece.charAt(i) > 0xFF ? 2 : 1;
				if (len + w > maxLen && i > start) {
					res.add(piece.substring(start, i));
					start = i;
					len = 0;
				}
				len += w;
			}
			res.add(piece.substring(start));
		}
		if (res.isEmpty()) {
			res.add("");
		}
		return res;
	}
}
