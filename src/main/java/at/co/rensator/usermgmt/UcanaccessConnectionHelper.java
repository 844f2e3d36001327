package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.util.Log;

import java.lang.reflect.Method;
import java.sql.Connection;

/**
 * Helper class for dealing with arcane Ucanaccess connections.
 *
 */
class UcanaccessConnectionHelper {

    private UcanaccessConnectionHelper() {}

    /**
     * Whether the connection is a Ucanaccess connection and the exception reports
     * an already cancelled timer.
     *
     * @param ex
     *            the exception
     * @param connection
     *            the connection
     * @return whether the exception is caused by a ucanaccess connection
     */
    static boolean isUcanaccessTimerAlreadyCancelled(IllegalStateException ex, Connection connection) {
        // This check comes first so that the message match below applies only to Ucanaccess
        // connections.
        if (!isUcanaccessConnection(connection)) {
            // not the right connection type, no special handling
            return false;
        }
        // toString() includes the class name and message, so the match depends on the driver's
        // exact wording.
        return ex.toString().contains("Timer already cancelled");
    }

    /**
     * Force unloading the database of the ucanaccess connection by calling its
     * 'unloadDB' method via reflection.
     *
     * @param connection
     */
    static void unloadUcanaccessConnection(Connection connection) {
        Method unloadDbMethod = null;
        try {
            // getDeclaredMethod searches only the connection's own class, not its superclasses. A
            // missing method is logged and the unload is skipped.
            unloadDbMethod = connection.getClass().getDeclaredMethod("unloadDB");
        } catch (NoSuchMethodException ex) {
            Log.UM.warn("Trying to call 'unloadDB' method on the UcanaccessConnection. "
                    + "No such method found exception: " + ex);
        } catch (SecurityException ex) {
            Log.UM.warn("Trying to call 'unloadDB' method on the UcanaccessConnection. "
                    + "Security exception: " + ex);
        }
        if (unloadDbMethod == null) {
            // no 'unloadDB' found.
            return;
        }
        try {
            // Invocation failures are only logged, so close() still goes on to close the
            // connection.
            unloadDbMethod.invoke(connection);
        } catch (Exception ex) {
            Log.UM.warn("Calling 'unloadDB' method on the UcanaccessConnection failed: " + ex);
        }
    }

    /**
     * Whether the connection is ucanaccess connection created by the
     * ucanaccess jdbc driver, judged by its class name.
     *
     * @param connection
     * @return whether the connection is an ucanccess connection
     */
    static boolean isUcanaccessConnection(Connection connection) {
        // The connection type is judged by a substring of the class name, so any class whose name
        // contains "UcanaccessConnection" matches.
        return connection.getClass().getCanonicalName().contains("UcanaccessConnection");
    }

}
