/*
 * Combines a second table's permissions into the first one in place, unless user groups are
 * configured to use only the current active group.
 */
package at.co.rensator.usermgmt.impl.tables;

import at.co.rensator.usermgmt.itf.EAggregationOfUserGroups;

/**
 * Common functions for group permissions of the data tables
 */
public class TablePermissions
{
    private TablePermissions()
	{
	}


	public static void aggregate(Table table1, Table table2)
	{
		// A null on either side makes this a no-op.
		if (table1 == null || table2 == null)
		{
			return;
		}

		// In that mode each table keeps only the permissions of its own group.
		if (table1.getObjectFactory().getUserManagementInstance().getAggregationOfUserGroups() == EAggregationOfUserGroups.USE_ONLY_CURRENT_ACTIVE_USER_GROUP)
        {
			return;
        }

		table1.mergeCanPermissions(table2);
		table1.mergeQueryFilters(table2);
	}
}
