package at.co.rensator.usermgmt.impl.userandgroups.profile.synchronizer;

import at.co.rensator.usermgmt.impl.userandgroups.profile.GroupProfile;
import at.co.rensator.usermgmt.util.Empty;

import java.util.function.BiConsumer;
import java.util.function.Function;

public class GroupProfileSynchronizer {

	private GroupProfileSynchronizer() {}

	/**
	 * Aligns the values of two profiles: a value not set in the current profile is
	 * taken from the similar one, otherwise the current value is copied to the
	 * similar one.
	 * 
	 * @param current
	 *                not <code>null</code> group profile (gets enriched)
	 * @param similar
	 *                not <code>null</code> group profile (gets enriched)
	 */
	public static void synchronize(GroupProfile current, GroupProfile similar) {
		// Scalar fields are aligned first; the print profile and the group properties follow, each
		// with its own rule.
		synchronize(current, similar, new Getter<>(GroupProfile::getClientId), new Setter<>(GroupProfile::setClientId));
		synchronize(current, similar, new Getter<>(GroupProfile::getMapView), new Setter<>(GroupProfile::setMapView));
		synchronize(current, similar, new Getter<>(GroupProfile::getInitialExtent),
				new Setter<>(GroupProfile::setInitialExtent));
		synchronizePrintProfile(current, similar);
		synchronizeProperties(current, similar);
	}

	/**
	 * If the current value is empty, the current profile takes the similar value, even an empty
	 * one. Otherwise the similar profile is overwritten, so current wins when both are set.
	 */
	private static <T> void synchronize(GroupProfile current, GroupProfile similar, Getter<T> getter,
			Setter<T> setter) {
		if (Empty.is(getter.apply(current))) {
			setter.accept(current, getter.apply(similar));
		} else {
			setter.accept(similar, getter.apply(current));
		}
	}

	private static void synchronizePrintProfile(GroupProfile current, GroupProfile similar) {
		PrintProfileSynchronizer.synchronize(current, similar);
	}

	private static void synchronizeProperties(GroupProfile current, GroupProfile similar) {
		PropertiesSynchronizer.synchronize(current, similar);
	}

	/**
	 * Wrapping the method references as Getter and Setter ties both to the same T, so a getter
	 * cannot be paired with a setter of another type.
	 */
	private static class Getter<T> {

		private Function<GroupProfile, T> method;

		protected Getter(Function<GroupProfile, T> value) {
			this.method = value;
		}

		protected T apply(GroupProfile p) {
			return method.apply(p);
		}
	}

	private static class Setter<T> {

		private BiConsumer<GroupProfile, T> method;

		protected Setter(BiConsumer<GroupProfile, T> value) {
			this.method = value;
		}

		protected void accept(GroupProfile p, T value) {
			method.accept(p, value);
		}
	}
}
