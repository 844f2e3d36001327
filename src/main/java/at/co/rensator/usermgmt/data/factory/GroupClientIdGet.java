/*
 * Looks up the client id stored on one group row by running the query from
 * StatementFactory.getGroupClientId on the inherited connection. It returns null when no row
 * matches. A LogChrono passed by the caller is indented and reused; without one, a fresh timer is
 * created and logged at the end.
 */
package at.co.rensator.usermgmt.data.factory;

import at.co.rensator.usermgmt.SGISConnection;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.Log;
import at.co.rensator.usermgmt.util.LogChrono;
import at.co.rensator.usermgmt.util.SqlUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Get the client id of a group.
 */
public class GroupClientIdGet extends AObjectFactoryMethod<String> {

	private final String groupId;
	private final LogChrono chrono;

	public GroupClientIdGet(SGISConnection connection, String groupId, LogChrono chrono) {
		super(connection);
		this.groupId = groupId;
		this.chrono = chrono;
	}

	@Override
	public String execute() {
		String result = null;
		ResultSet rs = null;
		Statement stmt = null;

		String msg = "client id of the group " + this.groupId;

		// A null chrono gives this call its own timer, which is logged in finally. A passed-in
		// timer is indented here and deindented in finally, which keeps the caller's nesting
		// balanced.
		LogChrono timer = chrono;

		if (timer == null) {
			timer = new LogChrono(msg);
		} else {
			timer.top(msg);
			timer.indent();
		}

		try {
			stmt = getConnection().createStatement();
			String query = StatementFactory.getGroupClientId(this.groupId);
			timer.top(query);
			rs = stmt.executeQuery(query);
			if (!rs.next()) {
				SqlUtil.close(stmt, rs);
				timer.top("No client id defined");
				return null;
			}
			result = rs.getString(1);
			timer.top("found client id " + result);
			// A second row means the id matched more than one group. The UserMgmtException thrown
			// here is caught just below and wrapped by sqlQueryFailed, the same way SQL errors
			// are.
			if (rs.next()) {
				SqlUtil.close(stmt, rs);
				Log.UM.error("Query result: Dataintegrity of table 'UM_Group' is corrupted (multiple groups).");
				throw new UserMgmtException("Data integrity of table 'UM_Group' is corrupted!");
			}
		} catch (SQLException | UserMgmtException ex) {
			throw SqlUtil.sqlQueryFailed(ex, timer, "Failed to get the client id");
		} finally {
			if (chrono == null) {
				timer.log();
			} else {
				timer.deindent();
			}
			SqlUtil.close(stmt, rs);
		}
		return result;

	}

}
