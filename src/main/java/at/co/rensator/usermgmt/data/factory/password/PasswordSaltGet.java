/*
 * Reads a password salt with a query supplied by the caller and returns it as an Optional.
 * Databases whose version is below ObjectFactoryDB.VERSION_10_500_0_0 get an empty Optional
 * without any query being run. Otherwise the first column of the first row is returned when it is
 * not blank; a missing row or a blank value also gives an empty Optional. SQL failures are wrapped
 * in a UserMgmtException.
 */
package at.co.rensator.usermgmt.data.factory.password;

import at.co.rensator.usermgmt.SGISConnection;
import at.co.rensator.usermgmt.UserManagement;
import at.co.rensator.usermgmt.data.factory.AObjectFactoryMethod;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.Log;
import at.co.rensator.usermgmt.util.SqlUtil;
import at.co.rensator.usermgmt.util.Version;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class PasswordSaltGet extends AObjectFactoryMethod<Optional<String>> {

    private final UserManagement userManagementInstance;

    /**
     * Complete SQL text built by the caller, for example through
     * StatementFactory.getUserPwdSaltForId, and executed unchanged.
     */
    private final String query;

    public PasswordSaltGet(SGISConnection connection, UserManagement instance, String query) {
        super(connection);
        this.userManagementInstance = instance;
        this.query = query;
    }

    @Override
    public Optional<String> execute() {

        if (new Version(userManagementInstance.getDbVersion()).compareTo(ObjectFactoryDB.VERSION_10_500_0_0) < 0) {
            return Optional.empty();
        }

        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = getConnection().createStatement();
            if (Log.UM.isDebugEnabled()) {
                Log.UM.debug("Query (getUserPwdSalt): " + query);
            }
            rs = stmt.executeQuery(query);

            if (!rs.next()) {
                return Optional.empty();
            }

            String result = rs.getString(1);
            if (Log.UM.isDebugEnabled()) {
                Log.UM.debug("Password salt value found.");
            }
            // isNotBlank rejects null, empty and whitespace-only values, so a salt of " " gives
            // Optional.empty() just as a missing row does.
            if (StringUtils.isNotBlank(result)) {
                return Optional.of(result);
            } else {
                return Optional.empty();
            }

        } catch (SQLException | UserMgmtException ex) {
            SqlUtil.logSqlStatementFailed(ex);
            throw new UserMgmtException("Executing SQL statement against datasource failed!\nErr: " + ex.getMessage(),
                    ex);
        } finally {
            // Runs on every path, including the early empty return for a missing row.
            SqlUtil.close(stmt, rs);
        }
    }
}
