package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Checks the mysynergis licence via reflection.
 */
public class License {

    private License() {}

    /**
     * Checks whether the necessary license is available.
     *
     * @throws UserMgmtException if the license is not available.
     */
    static void check() {
        try {
            // checkLicense must be public, static and parameterless, since it is invoked with a
            // null receiver. A failure inside it arrives as InvocationTargetException.
            final Method method = umModuleClass().getMethod("checkLicense", new Class[]{});
            method.invoke(null, new Object[]{});
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
                | NoSuchMethodException | SecurityException | ClassNotFoundException ex) {
            throwException(ex);
        }
    }
    
    private static Class<?> umModuleClass() throws ClassNotFoundException {
    	try {
    		// The primary class name is tried first. A ClassNotFoundException from the fallback
    		// below propagates to check().
    		return Class.forName("com.mysynergis.core.authorization.usermgmt.UmModule");
    	} catch (ClassNotFoundException ex) {
			Log.forgetException(ex);
			// fallback module class
			return Class.forName("com.mysynergis.core.application.UmModule");
    	}
    }

    /**
     * @param ex chaining exception for the new exception to be thrown
     * @throws UserMgmtException
     */
    private static void throwException(Exception ex) {
        // Every reflection failure ends as a UserMgmtException with the original cause chained.
        throw new UserMgmtException(String.format("Checking license failed: %s.", ex), ex);
    }
}
