package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.Log;
import at.co.rensator.usermgmt.util.LogChrono;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLRecoverableException;
import java.sql.Statement;
import java.util.Properties;

/**
 * This class creates and wraps the database connection to the RDBMS. It automatically restores the
 * connection, if it is disconnected (e.g. due to timeout).
 */
public class SGISConnection {

    private Connection connection = null;
    private String driver = "";
    private String url = "";
    private String userName = "";
    private String password = "";
    private Properties properties;

    /**
     * Null properties are allowed. They are copied, so later changes by the caller do not affect
     * reconnects. The constructor connects at once and throws UserMgmtException on failure.
     */
    public SGISConnection(LogChrono chrono, String driver, String url, String user, String pwd,
            Properties properties) {

        this.driver = driver;
        this.url = url;
        this.userName = user;
        this.password = pwd;
        this.properties = new Properties();
        if (properties != null) {
            this.properties.putAll(properties);
        }

        chrono.top("Use the table UM_APP_PROFILE to check whether the database connection is available.");
        reconnect();
    }

    protected void reconnect() {
        // The previous handle is closed and the field cleared first, so that a failed attempt
        // leaves null instead of the previous handle.
        try {
            close();
        } catch (SQLException | RuntimeException ex) {
            // a broken handle may fail to close; it is replaced all the same
        }
        this.connection = null;
        try {
            // Loading the driver class lets older JDBC drivers register themselves with
            // DriverManager.
            Class.forName(this.driver);
        } catch (ClassNotFoundException ex) {
            Log.UM.error("Driver " + this.driver + " could not be instantiated.");
            throw new UserMgmtException(ex.getMessage());
        }

        try {
            Properties prop = new Properties();
            // user and password are only set when not null
            if (this.userName != null) {
                prop.put("user", this.userName);
            }
            if (this.password != null) {
                prop.put("password", this.password);
            }
            // The extra properties are added last, so a "user" or "password" entry in them
            // overrides the explicit credentials.
            prop.putAll(properties);

            this.connection = DriverManager.getConnection(this.url, prop);

        } catch (SQLException ex) {
            throw new UserMgmtException(ex.getMessage());
        }
    }

    /**
     * check if the connection is still open by using the table UM_APP_PROFILE if a connection could
     * not be established, all values for the db connection (driver, url, user) are used
     */
    private void checkConnection() {
        // This runs a probe query before each statement is created. A UserMgmtException from the
        // reconnect below is caught by the general handler, which triggers a second attempt.
        Statement stmt = null;
        try {
            if (this.connection == null) {
                reconnect();
                if (this.connection == null) {
                    throw new UserMgmtException("Connection could not be recovered");
                }
            }

            stmt = this.connection.createStatement();
            // throws an exception if the connection is closed
            stmt.executeQuery("SELECT 1 FROM UM_APP_PROFILE");
        } catch (SQLException ex) {
            reconnect();
            if (this.connection == null) {
                throw new UserMgmtException("Connection could not be recovered: " + ex);
            }
        } catch (Exception ex) {
            reconnect();
            if (this.connection == null) {
                throw new UserMgmtException("Connection could not be recovered: " + ex);
            }
        } finally {
            // The probe statement is closed whether or not the probe succeeded.
            closeAndCleanStatement(stmt);
        }
    }

    /**
     * wrapper for the native statement
     * 
     * @return Statement.
     */
    public Statement createStatement() {
        // Each call costs one probe round-trip. The caller owns the returned statement and must
        // close it, for example with closeAndCleanStatement.
        try {
            checkConnection();
            Statement result = this.connection.createStatement();
            if (result == null) {
                // this is not ideal, but if you don't have a Statement,
                // there is not much you can do here ...
                throw new UserMgmtException("Creating statement failed.", EUserMgmtErrorCode.SQL);
            }
            return result;
        } catch (SQLException ex) {
            throw new UserMgmtException("Creating statement failed.", ex, EUserMgmtErrorCode.SQL);
        }
    }

    /**
     * @return boolean flag
     */
    public boolean isClosed() throws SQLException {
        return this.connection.isClosed();
    }

    /**
     * close the connection <br/>
     * should be called from application when necessary
     * 
     * @throws SQLException
     */
    public void close() throws SQLException {
        // This makes repeated calls harmless; a null or already closed connection returns quietly.
        if (this.connection == null || this.connection.isClosed()) {
            return;
        }
        // Special case: Ucanaccess JDBC connections should be unloaded before being closed
        if (UcanaccessConnectionHelper.isUcanaccessConnection(this.connection)) {
            UcanaccessConnectionHelper.unloadUcanaccessConnection(this.connection);
        }
        try {
            this.connection.close();
        } catch (IllegalStateException ex) {
            // Any other IllegalStateException is rethrown, and an SQLException from close()
            // propagates.
            if (UcanaccessConnectionHelper.isUcanaccessTimerAlreadyCancelled(ex, this.connection)) {
                // an already cancelled Ucanaccess timer is ignored
            } else {
                throw ex;
            }
        }
    }

    /**
     * Convenient method to close statements without throwing an SQLException
     * 
     * @param stmt the statement to close.
     */
    protected static void closeAndCleanStatement(Statement stmt) {
        // A null statement is accepted. Recoverable errors are logged at info and other SQL errors
        // at error; nothing is thrown.
        try {
            if (stmt != null) {
                stmt.close();
            }
        } catch (SQLRecoverableException ex) {
            if (Log.UM.isInfoEnabled()) {
                Log.UM.info(
                        String.format("Failed when trying to close the SQL statement. Reason: %s",
                                ex));
            }
        } catch (SQLException ex) {
            Log.UM.error(String.format(
                    "Failed when trying to close the SQL statement. Reason: %s", ex));
        }
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        return this.connection.getMetaData();
    }

    /**
     * Returns a string representation of this object, with the password masked.<br/>
     *
     * @return the String.
     */
    @Override
    public String toString() {
        // The password shows only as "****" or null, which tells whether one was set without
        // revealing it.
        return "SGISConnection [_conn=" + this.connection + ", _driver=" + this.driver + ", _url="
                + this.url + ", _user=" + this.userName + ", _password="
                + (this.password == null ? null : "****") + "]";
    }



}
