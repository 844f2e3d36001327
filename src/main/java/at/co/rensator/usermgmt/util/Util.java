package at.co.rensator.usermgmt.util;

public class Util {
	
    private static final long MILLISECONDS_A_SECOND = 1000L;
    private static final String TRUE = "X";
	private static final String FALSE = "";
	
	private Util() {}

	public static String toString(boolean value){
    	return value ? TRUE : FALSE;
    }
    
    public static String trim(String value){
		return value != null ? value.trim() : value;
	}
	
	/**
	 * Returns the UNIX timestamp of the current moment: the number of seconds elapsed since 1970-01-01 00:00:00 UTC.
	 * 
	 * @return The UNIX timestamp.
	 */
	public static long getUnixTimestamp(){
		return System.currentTimeMillis() / MILLISECONDS_A_SECOND;
	}

	public static final String toNullSafeString(String value) {
		return null == value ? FALSE : value;
	}
}
