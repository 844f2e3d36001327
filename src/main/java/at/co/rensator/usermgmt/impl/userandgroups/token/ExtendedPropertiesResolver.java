/*
 * Builds the extended properties of a token for one group by pairing that group's properties from
 * the cached profile with the user's properties from the factory. For a userless token, the real
 * user id is first looked up by user name.
 */
package at.co.rensator.usermgmt.impl.userandgroups.token;

import at.co.rensator.usermgmt.ExtendedPropertyImpl;
import at.co.rensator.usermgmt.UserlessLogin;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.EGroupProperty;
import at.co.rensator.usermgmt.itf.EUserProperty;
import at.co.rensator.usermgmt.itf.IExtendedProperties;

import java.util.Map;

final class ExtendedPropertiesResolver {

	private ExtendedPropertiesResolver() {}

	static IExtendedProperties resolve(String groupId, AUserToken token) {
		return new ExtendedPropertyImpl(
				getGroupProperties(token, groupId),
				getUserProperties(token));
	}

	private static Map<EGroupProperty, String> getGroupProperties(AUserToken token, String groupId) {
		// Precondition: groupId must be a key of groupProfiles, that is the id of a group whose
		// profile was loaded. Names are not resolved here.
		return token.groupProfiles.get(groupId).getProperties();
	}

	private static Map<EUserProperty, String> getUserProperties(AUserToken token) {
		if (isUserless(token)) {
			return token.factory.getUserProperties(toUserId(token.factory, token.getUserName()));
		}
		return token.factory.getUserProperties(token.getUserId());
	}

	private static boolean isUserless(AUserToken token) {
		// role-based tokens carry a placeholder user id instead of a real one
		return UserlessLogin.USER_ID.equals(token.getUserId());
	}

	private static String toUserId(ObjectFactoryDB factory, String userName) {
		// The first element is used only when the factory returns at least two elements. Otherwise
		// the fixed id "syn_unknown" is passed on.
		String[] result = factory.getUserId(userName);
		if (result != null && result.length >= 2) {
			return result[0];
		}
		return "syn_unknown";
	}
}
