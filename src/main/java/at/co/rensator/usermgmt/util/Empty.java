package at.co.rensator.usermgmt.util;

import java.util.List;
import java.util.Map;

/**
 * Indicates if a value is null or empty.
 */
public class Empty {

	private Empty() {

	}

	/**
	 * Checks if a String instance is null or empty.
	 * 
	 * @param arg A String instance.
	 * @return true if the parameter is empty or null, false if not.
	 */
	public static boolean is(String arg) {
		return arg == null || "".equals(arg.trim());
	}

	/**
	 * Checks if an Object array instance is null or empty.
	 * 
	 * @param arg An Object array instance.
	 * @return true if the parameter is empty or null, false if not.
	 */
	public static boolean is(Object[] arg) {
		return arg == null || arg.length == 0;
	}

	/**
	 * Checks if a String array instance is null or empty.
	 * 
	 * @param arg A String array instance.
	 * @return true if the parameter is empty or null, false if not.
	 */
	public static boolean is(String[] arg) {
		return arg == null || arg.length == 0;
	}

	/**
	 * Checks if a List instance is null or empty.
	 * 
	 * @param values A List instance.
	 * @return true if the parameter is empty or null, false if not.
	 */
	public static boolean is(List<?> values) {
		return values == null || values.isEmpty();
	}

	/**
	 * Checks if a Map instance is null or empty.
	 * 
	 * @param values A Map instance.
	 * @return true if the parameter is empty or null, false if not.
	 */
	public static boolean is(Map<?, ?> values) {
		return values == null || values.isEmpty();
	}

	/**
	 * Checks if an object is null.
	 *
	 * @param value The object to check for null.
	 *
	 * @return true if the parameter is null, false if not.
	 */
	public static boolean is(Object value) {
		return value == null;
	}
}
