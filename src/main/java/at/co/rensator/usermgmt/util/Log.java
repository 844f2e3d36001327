package at.co.rensator.usermgmt.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class is used to convert objects to string representations that can be logged.
 *
 */
public class Log {
	
	public static final Logger UM = Logger.getLogger("at.co.rensator.usermgmt");
	
	private Log() {}

	/**
	 * Converts a list to easily understandable string representation to log.
	 * 
	 * @param values List values to log.
	 * @return The display list.
	 */
	public static String toString(List<?> values) {
		if (Empty.is(values)) {
			return "[]";
		}
		return Arrays.toString(values.toArray());
	}

	/**
	 * Converts a set to easily understandable string representation to log.
	 * 
	 * @param values Set values to log.
	 * @return The display set.
	 */
	public static String toString(Set<?> values) {
		if (values == null) {
			return "[]";
		}
		return toString(new ArrayList<>(values));
	}	
	
	public static String toString(Exception ex) {
		return ex.getMessage();
	}

	/**
	 * Call this method when you dont care of an exception. It does nothing.
	 * 
	 * @param ex not to be logged 
	 */
	public static void forgetException(Exception ex) {
		
	}
}
