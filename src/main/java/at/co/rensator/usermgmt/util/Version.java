package at.co.rensator.usermgmt.util;

/**
 * A dotted version text such as "10.230.0.1", compared part by part as numbers. Missing trailing
 * parts count as 0, so "10.230" equals "10.230.0.0". A part without leading digits counts as 0.
 */
public class Version implements Comparable<Version> {

	private final String text;
	private final long[] parts;

	public Version(String text) {
		this.text = text;
		String[] values = (text == null) ? new String[0] : text.trim().split("\\.");
		this.parts = new long[values.length];
		for (int i = 0; i < values.length; i++) {
			this.parts[i] = leadingNumber(values[i]);
		}
	}

	private static long leadingNumber(String value) {
		long result = 0;
		for (int i = 0; i < value.length() && Character.isDigit(value.charAt(i)); i++) {
			result = result * 10 + Character.digit(value.charAt(i), 10);
		}
		return result;
	}

	@Override
	public int compareTo(Version other) {
		int length = Math.max(parts.length, other.parts.length);
		for (int i = 0; i < length; i++) {
			long mine = (i < parts.length) ? parts[i] : 0;
			long theirs = (i < other.parts.length) ? other.parts[i] : 0;
			if (mine != theirs) {
				return Long.compare(mine, theirs);
			}
		}
		return 0;
	}

	@Override
	public String toString() {
		return text;
	}
}
