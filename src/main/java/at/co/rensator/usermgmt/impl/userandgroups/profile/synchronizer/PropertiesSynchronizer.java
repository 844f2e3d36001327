package at.co.rensator.usermgmt.impl.userandgroups.profile.synchronizer;

import at.co.rensator.usermgmt.impl.userandgroups.profile.GroupProfile;
import at.co.rensator.usermgmt.itf.EGroupProperty;
import at.co.rensator.usermgmt.util.Empty;

public class PropertiesSynchronizer {

	private PropertiesSynchronizer() {}

	/**
	 * Copies not set values of one profile to another.
	 * 
	 * @param current
	 *                not <code>null</code> group profile (gets enriched)
	 * @param similar
	 *                not <code>null</code> group profile (gets enriched)
	 */
	public static void synchronize(GroupProfile current, GroupProfile similar) {
		// Every EGroupProperty constant is checked, including keys missing from both maps.
		for (EGroupProperty key : EGroupProperty.values()) {
			synchronizeProperty(key, current, similar);
		}
	}

	/**
	 * Unlike the other synchronizers, two set values are left as they are, so each profile keeps
	 * its own. A value is copied only from a set side to an empty side.
	 */
	private static void synchronizeProperty(EGroupProperty key, GroupProfile current, GroupProfile similar) {
		var c = value(current, key);
		var s = value(similar, key);
		if (Empty.is(c) && !Empty.is(s)) {
			current.getProperties().put(key, s);
		} else if (Empty.is(s) && !Empty.is(c)) {
			similar.getProperties().put(key, c);
		}
	}

	private static String value(GroupProfile p, EGroupProperty key) {
		return p.getProperties().get(key);
	}
}
