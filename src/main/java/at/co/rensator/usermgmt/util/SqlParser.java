/*
 * Rejects SQL fragments that contain a form feed, a carriage return, a comment opener, a quote
 * followed later by a double dash, or DELETE, CREATE, DROP, ALTER or INSERT as a
 * whitespace-terminated word. checkForbiddenPatterns throws a UserMgmtException with the SECURITY
 * code on the first hit, and isValid turns that into false after logging it.
 */
package at.co.rensator.usermgmt.util;

import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.UserMgmtException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parse SQL parameters for inputs,
 * rejecting some forbidden strings and patterns that may indicate SQL injections.
 * 
 */
public class SqlParser {
	private static final String[] FORBIDDEN_STRINGS = new String[] { "\f", "\r", "/*" };
	private static final Pattern[] FORBIDDEN_PATTERNS = new Pattern[] {
			compile(".*'.*--.*"), compileAsWord("DELETE"), compileAsWord("CREATE"), compileAsWord("DROP"), compileAsWord("ALTER"), compileAsWord("INSERT") };

	private SqlParser() {
		// Default private constructor : not instanciable
	}

	private static Pattern compileAsWord(String pattern) {
		// The keyword must start the text or follow whitespace and must be followed by whitespace;
		// DOTALL lets the dots span newlines. E.g. "X DROP TABLE" matches, but "DROPS" or a
		// trailing "DROP" does not.
		return Pattern.compile("^(.+\\s)?" + pattern + "\\s.*", Pattern.DOTALL);
	}

	private static Pattern compile(String pattern) {
		return Pattern.compile(pattern, Pattern.DOTALL);
	}

	public static void checkForbiddenPatterns(String where) {
		if (where == null) {
			return;
		}

		// Upper-casing once lets the keyword patterns catch any letter case, while the message
		// still quotes the original text.
		String upper = where.toUpperCase();
		for (String forbidden : FORBIDDEN_STRINGS) {
			if (upper.contains(forbidden)) {
				throw new UserMgmtException("Malformed SQL clause \"" + where + "\". It should not contain \"" + forbidden + "\""
						+ " This is forbidden (a possible SQL injection attack?)", EUserMgmtErrorCode.SECURITY);
			}
		}

		for (Pattern forbidden : FORBIDDEN_PATTERNS) {
			Matcher matcher = forbidden.matcher(upper);
			// matches() must fit the whole input, which is why each pattern is wrapped in leading
			// and trailing wildcards.
			if (matcher.matches()) {
				throw new UserMgmtException(
						"Malformed SQL clause \"" + where + "\". It should not match the regular expression \"" + forbidden.toString() + "\""
								+ " This is forbidden (a possible SQL injection attack?)",
								EUserMgmtErrorCode.SECURITY);
			}
		}
	}

	public static boolean isValid(String parameter) {
		// Null or empty input counts as valid without any check.
		if (parameter == null || parameter.length() == 0) {
			return true;
		}

		try {
			checkForbiddenPatterns(parameter);
		} catch (Exception ex) {
			Log.UM.warn(ex);
			return false;

		}

		return true;
	}
}
