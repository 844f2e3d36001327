/*
 * Works out, when the object is built, which items a user is denied by merging restriction maps
 * that a subclass supplies per group through getRestrictions. getGroupIdentifiers picks the
 * groups: either the active group alone or all of the token's groups. An item ends up in
 * getDeniedItems only if every group that mentions it marks it denied.
 */
package at.co.rensator.usermgmt.impl;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.impl.userandgroups.token.AUserToken;
import at.co.rensator.usermgmt.itf.EAggregationOfUserGroups;
import at.co.rensator.usermgmt.util.Empty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public abstract class ADeniedItems<T> {

	/**
	 * Filled only through addDeniedItem; getDeniedItems hands out this same list, not a copy.
	 */
	private final List<T> deniedItems = new ArrayList<T>();

	public ADeniedItems(AUserToken userToken) {
		resolveDeniedItems(userToken);
	}

	/**
	 * Gets a map of restrictions (access denied descriptions).
	 */
	abstract protected Map<T, Boolean> getRestrictions(ObjectFactoryDB factory, String groupId, String projectId);

	protected void resolveDeniedItems(AUserToken userToken) {

		List<String> groupIds = getGroupIdentifiers(userToken);

		if(Empty.is(groupIds)) return;

		Map<T, Boolean> aggregationRestrictions = new Hashtable<T, Boolean>();

		// aggregation of restrictions

		for(String groupId : groupIds) {

			// In active-group mode the list holds exactly what getIdentifierOfActiveGroup
			// returned, so a null ID is skipped rather than queried.
			if(groupId == null) continue;

			Map<T, Boolean> restrictions = getRestrictions(userToken.getObjectFactory(), groupId, userToken.getProjectID());

			if(Empty.is(restrictions)) continue;

			for(Map.Entry<T, Boolean> entry : restrictions.entrySet()) {

				Boolean isDeniedForGroup = entry.getValue();
				// Example: group A maps X to true and group B maps X to false, so X ends false and
				// is not denied; Y mapped true by A only stays true, since a group that omits an
				// item leaves it unchanged.
				Boolean isDeniedForAggregation = aggregationRestrictions.get(entry.getKey());

				// denied for all groups and not denied for one group means finally *not denied* for this element

				if(isDeniedForAggregation == null) isDeniedForAggregation = isDeniedForGroup;
				else isDeniedForAggregation = isDeniedForAggregation && isDeniedForGroup;

				aggregationRestrictions.put(entry.getKey(), isDeniedForAggregation);
			}
		}

		// assign denied elements

		for(Map.Entry<T, Boolean> entry : aggregationRestrictions.entrySet()) if(entry.getValue()) addDeniedItem(entry.getKey());
	}

	/**
	 * Any aggregation setting other than USE_ONLY_CURRENT_ACTIVE_USER_GROUP uses all groups.
	 */
	protected static List<String> getGroupIdentifiers(AUserToken userToken) {
		if(userToken.getObjectFactory().getUserManagementInstance().getAggregationOfUserGroups() == EAggregationOfUserGroups.USE_ONLY_CURRENT_ACTIVE_USER_GROUP) return Arrays
				.asList(new String[] {
						userToken.getIdentifierOfActiveGroup()
				});
		else return userToken.getIdentifiersOfAllGroups();
	}

	protected void addDeniedItem(T item) {
		deniedItems.add(item);
	}

	public List<T> getDeniedItems() {
		return deniedItems;
	}

}
