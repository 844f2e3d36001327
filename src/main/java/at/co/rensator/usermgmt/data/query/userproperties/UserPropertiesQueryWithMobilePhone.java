/*
 * Extends the credentials lookup with the mobile phone as an eighth column. execute and
 * parseResultSet repeat the full select and row mapping instead of calling the parent versions, so
 * a column added to a parent class must also be added here. The map and the logging still come
 * from UserPropertiesQuery.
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

/** properties of a user - with mobile phone */
public class UserPropertiesQueryWithMobilePhone extends UserPropertiesQueryWithAssociatedCredentials {
	public UserPropertiesQueryWithMobilePhone(ObjectFactoryDB objectFactory, String userId) {
		super(objectFactory, userId);
	}

	@Override
	public Map<EUserProperty, String> execute() {
		// The first seven columns keep the parent's layout, and MOBILEPHONE is placed last at
		// position 8, matching the reads in parseResultSet.
		executeSql(
				SqlStatementBuilder.search()
						.select(EFieldImsUser.EMAIL)
						.select(EFieldImsUser.FAX)
						.select(EFieldImsUser.FIRSTNAME)
						.select(EFieldImsUser.LASTNAME)
						.select(EFieldImsUser.PHONE)
						.select(EFieldImsUser.ASSOCIATED_LOGIN)
						.select(EFieldImsUser.ASSOCIATED_PASSWORD)
						.select(EFieldImsUser.MOBILEPHONE)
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

			getResult().put(EUserProperty.USER_ASSOCIATED_LOGIN, Util.trim(rs.getString(6)));
			getResult().put(EUserProperty.USER_ASSOCIATED_PASSWORD, Util.trim(rs.getString(7)));

			// Set only when a row exists; the password in column 7 is still masked in the log by
			// the inherited logResult.
			getResult().put(EUserProperty.USER_MOBILEPHONE, Util.trim(rs.getString(8)));
		}
		logResult();
	}
}
