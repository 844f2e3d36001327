package at.co.rensator.usermgmt.impl.userandgroups.profile.synchronizer;

import at.co.rensator.usermgmt.impl.printprofile.PrintProfile;
import at.co.rensator.usermgmt.impl.userandgroups.profile.GroupProfile;
import at.co.rensator.usermgmt.util.Empty;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public final class PrintProfileSynchronizer {

	private PrintProfileSynchronizer() {}

	/**
	 * Aligns the print profiles of two group profiles: an attribute not set in the
	 * current profile is taken from the similar one, otherwise the current value is
	 * copied to the similar one; missing properties are added on both sides.
	 * 
	 * @param current
	 *                not <code>null</code> group profile (gets enriched)
	 * @param similar
	 *                not <code>null</code> group profile (gets enriched)
	 */
	public static void synchronize(GroupProfile current, GroupProfile similar) {
		// Both print profiles must be non-null. The first attribute call already invokes a method
		// on each of them.
		var c = current.getPrintProfile();
		var s = similar.getPrintProfile();
		synchronizeAttribute(c, s, PrintProfile::getAddress, PrintProfile::setAddress);
		synchronizeAttribute(c, s, PrintProfile::getCommunityName, PrintProfile::setCommunityName);
		synchronizeAttribute(c, s, PrintProfile::getCompanyLogo, PrintProfile::setCompanyLogo);
		synchronizeAttribute(c, s, PrintProfile::getCommunityLogo, PrintProfile::setCommunityLogo);
		synchronizeAttribute(c, s, PrintProfile::getMapTitle, PrintProfile::setMapTitle);
		synchronizeProperties(c, s);
	}

	/**
	 * Same rule as the group fields: an empty p1 takes p2's value, otherwise p2 is overwritten
	 * with p1's. Two set values end equal to p1's.
	 */
	private static void synchronizeAttribute(PrintProfile p1, PrintProfile p2, Function<PrintProfile, String> getter,
			BiConsumer<PrintProfile, String> setter) {
		if (Empty.is(getter.apply(p1))) {
			setter.accept(p1, getter.apply(p2));
		} else {
			setter.accept(p2, getter.apply(p1));
		}
	}

	/**
	 * Keys are merged as a union, but a key present on both sides keeps its own value on each
	 * side. For example, p1 {a=1} and p2 {a=2, b=3} give p1 {a=1, b=3} and p2 {a=2, b=3}.
	 */
	private static void synchronizeProperties(PrintProfile p1, PrintProfile p2) {
		// synchronize original to similar
		for (Map.Entry<String, String> entry : p1.getProperties().entrySet()) {
			p2.getProperties().putIfAbsent(entry.getKey(), entry.getValue());
		}
		// synchronize similar to original
		for (Map.Entry<String, String> entry : p2.getProperties().entrySet()) {
			p1.getProperties().putIfAbsent(entry.getKey(), entry.getValue());
		}
	}
}
