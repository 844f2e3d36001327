package at.co.rensator.usermgmt.data.query;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.LogChrono;
import at.co.rensator.usermgmt.util.SqlUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base class of all parametric SQL query implementations.
 */
public abstract class AJdbcQuery {

    private final ObjectFactoryDB factory;





    protected AJdbcQuery(final ObjectFactoryDB factory) {
        this.factory = factory;
    }





    protected final ObjectFactoryDB getObjectFactory() {
        return this.factory;
    }



    /**
     * Abstract implementation method to be derived and adapted for each kind of
     * query.
     */
    protected abstract void parseResultSet(final ResultSet rs) throws SQLException;



    /**
     * A query uses a chrono from its base class, so it is required to implement
     * that method.
     */
    protected abstract LogChrono getChrono();





    /**
     * Runs the query and passes the result set to parseResultSet. Any SQLException is wrapped in a
     * UserMgmtException with SQL_QUERY_FAILED.
     */
    protected final void executeSql(final String query) {
        java.sql.Statement stmt = null;
        ResultSet rs = null;

        // Execute the SQL statement on the RDBMS and parse the result set.
        try {
            stmt = factory.createStatement();

            // The query is recorded before it runs, so its text is logged even when execution
            // fails.
            getChrono().top(query);
            rs = stmt.executeQuery(query);
            parseResultSet(rs);
        } catch (SQLException ex) {
            getChrono().setErrorLevel();
            getChrono().top(ex.toString());
            throw new UserMgmtException("Failed to execute '" + query + "'", ex,
                    EUserMgmtErrorCode.SQL_QUERY_FAILED);
        } finally {
            // Log the request and release the JDBC resources.
            log();
            SqlUtil.close(stmt, rs);

            stmt = null;
            rs = null;
        }
    }



    /**
     * Logs the facts collected by the chrono for this request.
     */
    protected void log() {
        getChrono().log();
    }
}
