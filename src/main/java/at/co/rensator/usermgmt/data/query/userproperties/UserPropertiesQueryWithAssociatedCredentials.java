/*
 * Does the same user lookup as UserPropertiesQuery, with two more columns: the associated login
 * and password. execute and parseResultSet are overridden as a pair and share the parent's map
 * through getResult. They also share its logResult, which masks the password before logging.
 */
package at.co.rensator.usermgmt.data.query.userproperties;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldImsUser;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.itf.EUserProperty;
import at.co.rensator.usermgmt.util.Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/** properties of a user - with associated credentials */
public class UserPropertiesQueryWithAssociatedCredentials extends UserPropertiesQuery {
	public UserPropertiesQueryWithAssociatedCredentials(ObjectFactoryDB objectFactory, String userId) {
		super(objectFactory, userId);
	}

	@Override
	public Map<EUserProperty, String> execute() {
		// The select order must stay as it is, since parseResultSet reads columns by position 1 to
		// 7.
		executeSql(
				SqlStatementBuilder.search()
						.select(EFieldImsUser.EMAIL)
						.select(EFieldImsUser.FAX)
						.select(EFieldImsUser.FIRSTNAME)
						.select(EFieldImsUser.LASTNAME)
						.select(EFieldImsUser.PHONE)
						.select(EFieldImsUser.ASSOCIATED_LOGIN)
						.select(EFieldImsUser.ASSOCIATED_PASSWORD)
						.whereEquals(EFieldImsUser.ID, getUserId())
						.toString());
		return getResult();
	}

	@Override
	protected void parseResultSet(ResultSet rs) throws SQLException {
		if (rs.next()) {
			getResult().put(EUserProperty.USER_EMAIL, Util.trim(rs.getString(1)));
			getResult().put(EUserProperty.USER_FAX, Util.trim(rs.getString(2)));
			getResult().put(EUserProperty.USER_FIRSTNAME, Util.trim(rs.getString(3)));
			getResult().put(EUserProperty.USER_LASTNAME, Util.trim(rs.getString(4)));
			getResult().put(EUserProperty.USER_PHONE, Util.trim(rs.getString(5)));

			// Columns 6 and 7 are the associated login and password; the password stays unmasked
			// in the returned map and is replaced by "***" only in logResult's copy.
			getResult().put(EUserProperty.USER_ASSOCIATED_LOGIN, Util.trim(rs.getString(6)));
			getResult().put(EUserProperty.USER_ASSOCIATED_PASSWORD, Util.trim(rs.getString(7)));
		}
		logResult();
	}
}
