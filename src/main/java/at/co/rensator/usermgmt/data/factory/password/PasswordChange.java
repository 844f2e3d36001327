/*
 * Changes a user's stored password hash after checking the old password against it. execute
 * validates both passwords, loads the user's salt through PasswordSaltGet, hashes the old password
 * with that salt and compares the result with the hash read by getPassword. Only on a match does
 * changePassword hash the new password with the same salt and run the update. A mismatch returns
 * false, exactly one updated row returns true, and every other outcome ends in a
 * UserMgmtException.
 */
package at.co.rensator.usermgmt.data.factory.password;

import at.co.rensator.usermgmt.SGISConnection;
import at.co.rensator.usermgmt.UserManagement;
import at.co.rensator.usermgmt.data.factory.AObjectFactoryMethod;
import at.co.rensator.usermgmt.data.factory.StatementFactory;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.CipherHelper;
import at.co.rensator.usermgmt.util.Log;
import at.co.rensator.usermgmt.util.SqlParser;
import at.co.rensator.usermgmt.util.SqlUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Optional;

public class PasswordChange extends AObjectFactoryMethod<Boolean> {

    /**
     * Passed on to PasswordSaltGet, which reads the database version from it to decide whether a
     * salt is looked up at all.
     */
    private final UserManagement userManagementInstance;

    private String userId;

    private String oldPassword;

    private String newPassword;

    public PasswordChange(SGISConnection connection, UserManagement instance,
                          String userId, String oldPassword, String newPassword) {
        super(connection);
        this.userManagementInstance = instance;
        this.userId = userId;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public Boolean execute() {
        // The new password must also be non-empty, while the old one only has to pass
        // SqlParser.isValid; the log message leaves both passwords out.
        if (!SqlParser.isValid(oldPassword) || !SqlParser.isValid(newPassword) ||
                (newPassword == null || newPassword.length() <= 0)) {
            Log.UM.error("invalid SQL parameters: <passwords are not displayed>");
            throw new UserMgmtException(
                    "invalid SQL parameters - passwords (old or the new one)"
            );
        }

        Statement stmt = null;

        try {
            // The salt is fetched first because the old-password check and the new hash both use
            // it; an empty Optional is handed to CipherHelper as is.
            final Optional<String> opSalt = new PasswordSaltGet(
                    getConnection(),
                    userManagementInstance,
                    StatementFactory.getUserPwdSaltForId(this.userId)
            ).execute();

            String hashedCurrentPassword = getPassword(this.userId);
            String hashedOldPassword = CipherHelper.computeHash(this.oldPassword, opSalt);

            // Null hashes become empty strings so that compareTo below cannot throw.
            if (hashedCurrentPassword == null) {
                hashedCurrentPassword = "";
            }
            if (hashedOldPassword == null) {
                hashedOldPassword = "";
            }
            if (hashedCurrentPassword.compareTo(hashedOldPassword) != 0) {
                Log.UM.debug("Given 'old' password and the password stored in the database do not match!");
                return false;
            } else {
                stmt = getConnection().createStatement();
                int rowCount = changePassword(stmt, opSalt);
                // Any count other than one is treated as failure; the exception thrown here is
                // caught just below and rethrown with the generic datasource message.
                if (rowCount == 1) {
                    return true;
                } else {
                    throw new UserMgmtException("Update (changePassword): SQK statement failed !");
                }
            }
        } catch (SQLException | UserMgmtException ex) {
            // SQL errors and the exceptions thrown above both end here and are rewrapped, so
            // callers see one exception type.
            SqlUtil.logSqlStatementFailed(ex);
            throw new UserMgmtException("Executing SQL statement against datasource failed!\nErr: " + ex.getMessage());
        } finally {
            // Runs on success, mismatch and failure alike; on the mismatch path stmt was never
            // created and is still null.
            SqlUtil.close(stmt, null);
            stmt = null;
        }
    }

    /**
     * First tries the update that also sets the password timestamp. If that raises SQLException,
     * the error is logged and swallowed, and the same hash is written with the variant that leaves
     * the timestamp alone. A failure of that second attempt propagates to execute. Returns the
     * JDBC update count.
     */
    private int changePassword(Statement stmt, final Optional<String> opSalt) throws SQLException {

        String query = StatementFactory.changePassword(
                this.userId,
                CipherHelper.computeHash(this.newPassword, opSalt)
        );
        if (Log.UM.isDebugEnabled()) {
            Log.UM.debug("Update (changePassword) for user: " + this.userId);
        }

        try {
            return stmt.executeUpdate(query);
        } catch (SQLException ex) {
            Log.UM.error(String.format("Update (changePassword) failed: %s.", ex));
        }

        // retry without updating the password timestamp
        query = StatementFactory.changePasswordWithoutTimestamp(
                this.userId,
                CipherHelper.computeHash(this.newPassword, opSalt)
        );
        if (Log.UM.isDebugEnabled()) {
            Log.UM.debug("Update (changePassword) without timestamp for user: " + this.userId);
        }
        return stmt.executeUpdate(query);
    }

    /**
     * Returns the first column of the first row of the password query; no row, or any SQL error,
     * is reported as a data-integrity exception naming the user table.
     */
    private String getPassword(String userId) {
        Statement stmt = null;
        ResultSet rs = null;

        try {
            String query = StatementFactory.getPassword(userId);
            if (Log.UM.isDebugEnabled()) {
                Log.UM.debug("Query (getUserPassword): " + query);
            }
            stmt = getConnection().createStatement();
            rs = stmt.executeQuery(query);
            if (rs.next()) {
                String result = rs.getString(1);
                if (Log.UM.isDebugEnabled()) {
                    Log.UM.debug("Query result: current password found");
                }
                SqlUtil.close(stmt, rs);
                return result;
            } else {
                SqlUtil.close(stmt, rs);
                throw new UserMgmtException("Query (getUserPassword): Only one result row with a password accepted !");
            }
        } catch (SQLException | UserMgmtException ex) {
            Log.UM.error(String.format("ERROR: Dataintegrity of table 'UM_IMS_User' is corrupted " +
                    "(unable to change password of user). %s", ex));

            throw new UserMgmtException(
                    "Dataintegrity of table 'UM_IMS_User' is corrupted (unable to change password of user).", ex);
        } finally {
            SqlUtil.close(stmt, rs);
        }
    }
}
