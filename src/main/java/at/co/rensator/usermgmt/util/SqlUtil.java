package at.co.rensator.usermgmt.util;

import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.UserMgmtException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

public class SqlUtil {
    private static final double EPSILON = 0.0000001;

    private SqlUtil(){}

    public static String forceString(String value) {
		return value != null ? value : null;
	}

    /**
     * Reads a boolean from a column of a result set.<br>
     * FLOAT and DOUBLE columns are read as numbers: any value other than 0 is true, NULL is false.<br>
     * All other column types are read with resultSet.getBoolean(...).
     *
     * @param resultSet The ResultSet returned by a SQL query executed with Statement#executeQuery(String)
     * @param columnIndex The index of the column of the given result set to read
     * @return The boolean value of the column
     * @throws SQLException
     */
	public static boolean parseBoolean(ResultSet resultSet, int columnIndex) throws SQLException {
		if (columnIndex < 1) {
			throw new IllegalArgumentException("Column index should be greater or equal than 1");
		}

		ResultSetMetaData metaData = resultSet.getMetaData();
		if (columnIndex > metaData.getColumnCount()) {
			throw new IllegalArgumentException("Column " + columnIndex + " does not exist. There are only " + metaData.getColumnCount() + " columns in the result set.");
		}

		int columnType = metaData.getColumnType(columnIndex);
		switch (columnType) {
			case Types.FLOAT:
			case Types.DOUBLE:
				double value = resultSet.getDouble(columnIndex);
				return Math.abs(value) > EPSILON;
			default:
				return resultSet.getBoolean(columnIndex);
		}
	}

    /**
     * Closes a statement and/or a result set nullSafe.
     *
     * @param statement The statement to close.
     * @param resultSet The result set to close.
     */
    public static void close(Statement statement, ResultSet resultSet) {
        try {
            if (resultSet != null) {
                resultSet.close();
            }

            if (statement != null) {
                statement.close();
            }
        } catch (SQLException ex) {
        	if (Log.UM.isDebugEnabled()) {
            Log.UM.debug("Failed to close the statement or the result set", ex);
        	}
        }
    }
    
    public static void logSqlStatementFailed(Exception ex) {
	   Log.UM.error(String.format("SQL statement failed: %s", ex));
   }
    
    public static UserMgmtException sqlQueryFailed(Exception ex, LogChrono chrono, String msg) {
		chrono.setErrorLevel();
		chrono.top(ex.getMessage());
		
		return new UserMgmtException(msg, ex, EUserMgmtErrorCode.SQL_QUERY_FAILED);
	}
}
