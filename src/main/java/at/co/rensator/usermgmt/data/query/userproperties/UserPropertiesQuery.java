/*
 * Reads one user's contact data into a map keyed by EUserProperty. execute selects five columns
 * for the user id, parseResultSet copies the first row into the map and calls logResult. The
 * protected getters let subclasses run wider selects that fill the same map and reuse the masked
 * logging.
 */
package at.co.rensator.usermgmt.data.query.userproperties;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldImsUser;
import at.co.rensator.usermgmt.data.query.AJdbcQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.itf.EUserProperty;
import at.co.rensator.usermgmt.util.LogChrono;
import at.co.rensator.usermgmt.util.Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.EnumMap;
import java.util.Map;

/** properties of a user */
public class UserPropertiesQuery extends AJdbcQuery {
	private LogChrono chrono;
	/**
	 * Made once per instance and never cleared, so a second execute overwrites the five keys but
	 * keeps earlier values if no row is found.
	 */
	private Map<EUserProperty, String> result = new EnumMap<>(EUserProperty.class);
	private final String userId;

	public UserPropertiesQuery(ObjectFactoryDB factory, String userId) {
		super(factory);
		this.userId = userId;
		chrono = new LogChrono("Properties of the user '" + this.userId + "'");
	}

	@Override
	protected LogChrono getChrono() {
		return chrono;
	}

	protected String getUserId() {
		return userId;
	}

	protected Map<EUserProperty, String> getResult() {
		return result;
	}

	public Map<EUserProperty, String> execute() {
		executeSql(
				SqlStatementBuilder.search()
						.select(EFieldImsUser.EMAIL)
						.select(EFieldImsUser.FAX)
						.select(EFieldImsUser.FIRSTNAME)
						.select(EFieldImsUser.LASTNAME)
						.select(EFieldImsUser.PHONE)
						.whereEquals(EFieldImsUser.ID, userId)
						.toString());
		return result;
	}

	@Override
	protected void parseResultSet(ResultSet rs) throws SQLException {
		// Only the first row is read; with no matching user the map stays empty, and execute
		// returns it empty, not null.
		if (rs.next()) {
			result.put(EUserProperty.USER_EMAIL, Util.trim(rs.getString(1)));
			result.put(EUserProperty.USER_FAX, Util.trim(rs.getString(2)));
			result.put(EUserProperty.USER_FIRSTNAME, Util.trim(rs.getString(3)));
			result.put(EUserProperty.USER_LASTNAME, Util.trim(rs.getString(4)));
			result.put(EUserProperty.USER_PHONE, Util.trim(rs.getString(5)));
		}
		logResult();
	}

	protected void logResult() {
		if (result.isEmpty()) {
			getChrono().top("No user properties defined");
		} else {
			// never write the associated password to the log
			Map<EUserProperty, String> loggable = new EnumMap<>(result);
			if (loggable.containsKey(EUserProperty.USER_ASSOCIATED_PASSWORD)) {
				loggable.put(EUserProperty.USER_ASSOCIATED_PASSWORD, "***");
			}
			getChrono().top("User properties: " + loggable.toString());
		}
	}
}
