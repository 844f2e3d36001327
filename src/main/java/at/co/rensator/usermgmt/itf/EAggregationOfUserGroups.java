package at.co.rensator.usermgmt.itf;

/**
 * Knows how to manage users combined user groups.
 */
public enum EAggregationOfUserGroups {

	/**
	 * only group is used - even if the user is member of multiple groups only
	 * the current group is used for layers and views
	 */
	USE_ONLY_CURRENT_ACTIVE_USER_GROUP,

	/**
	 * all group names are visible rights of all groups are aggregated for
	 * layers and views
	 */
	USE_ALL_USER_GROUPS
}
