/**
 * Small string helpers built on StringBuffer: bracketed int lists, fixed-width lowercase hex,
 * in-place placeholder replacement and splitting on a literal separator. Each method stands alone
 * and keeps no state beyond a constant digit table.
 */
public final class StringUtil {
	private static final char[] HEX_DIGITS = "0123456789abcdef"
	.toCharArray();

	public static String intArrayToString(int[] values) {
		return arrayToString(values, 0, values.length);
	}

	public static String arrayToString(int[] values, int offset, int count) {
		StringBuffer buffer;
		(buffer = new StringBuffer()).append('[');

		// A count of zero yields "[]"; otherwise elements are joined with ", ".
		if (count-- > 0) {
			buffer.append(values[offset++]);

			while (count-- > 0) {
				buffer.append(", ");
				buffer.append(values[offset++]);
			}
		}

		buffer.append(']');
		return buffer.toString();
	}

	public static String toHex(int value, int digits) {
		char[] chars = new char[digits];

		// Fills from the right one nibble at a time, so toHex(255, 4) gives "00ff" and any higher
		// digits are dropped.
		while (digits-- > 0) {
			chars[digits] = HEX_DIGITS[value & 15];
			value >>= 4;
		}

		return new String(chars);
	}

	public static void replaceWithDefault(StringBuffer buffer, String s) {
		replaceAll(buffer, s, Integer.toString(10));
	}


	public static void replaceAll(StringBuffer buffer, String s, String replacement) {

		// After each replacement the search starts again from index 0 of the changed buffer.
		while (true) {
			String pattern = s;
			StringBuffer target = buffer;
			int length = pattern.length();
			int last = target.length() - length + 1;
			int pos = 0;

			int found;
			search: while (true) {
				if (pos >= last) {
					found = -1;
					break;
				}

				for (int k = 0; k < length; ++k) {
					if (target.charAt(pos + k) != pattern.charAt(k)) {
						++pos;
						continue search;
					}
				}

				found = pos;
				break;
			}

			int at = found;

			if (found < 0) {
				return;
			}

			buffer.delete(at, at + s.length());
			buffer.insert(at, replacement);
		}
	}

	public static String[] split(String s, String separator) {
		// The first pass counts separators to size the array: n matches give n + 1 parts, empty
		// ones kept, so "a,,b" splits into "a", "", "b".
		int count = 1;

		int from = 0;
		int len = separator.length();

		int pos;
		while ((pos = s.indexOf(separator, from)) >= 0) {
			from = pos + len;
			++count;
		}

		String[] parts = new String[count];
		int n = 0;

		int start = 0;

		int nextPos;
		while ((nextPos = s.indexOf(separator, start)) >= 0) {
			parts[n++] = s.substring(start, nextPos);
			start = nextPos + len;
		}

		parts[n] = s.substring(start);
		return parts;
	}
}
