/*
 * Holds one table's identity together with its permission state: a query-attributes flag and a
 * list of query filter IDs without repeats. Equality and hashing use the ID alone. getQueryFilter
 * resolves the IDs through the factory and folds the results into one filter. The package-private
 * merge methods only widen permissions and are called by GroupTables and TablePermissions.
 */
package at.co.rensator.usermgmt.impl.tables;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.impl.filtering.QueryFilter;
import at.co.rensator.usermgmt.itf.IGeoTable;
import at.co.rensator.usermgmt.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the interface {@link IGeoTable} and handles the specific user management requirements for this type of item.
 */
public class Table implements IGeoTable
{
    private ObjectFactoryDB	factory;
    private String		    tableId;
    private String			tableName;
    private String			tableDescription;
    private String			datasourceName;
    /**
     * Kept in insertion order, with no null and no repeated IDs, because every addition goes
     * through addQueryFilterIdentifier.
     */
    private List<String>	filterIds;
    private boolean			canQueryAttributes;


    public Table(ObjectFactoryDB factory, String tableId, String tableName, String tableDescription, String datasourceName,
    		String queryFilterId, boolean canQueryAttributes)
    {
		this.factory = factory;
        this.tableId = tableId;
        this.datasourceName = datasourceName;
        this.tableName = tableName;
        this.tableDescription = tableDescription;
        this.filterIds = new ArrayList<String>();
        // A null filter ID leaves the list empty, so getQueryFilter then returns null.
        addQueryFilterIdentifier(queryFilterId);
        this.canQueryAttributes = canQueryAttributes;

        if (Log.UM.isDebugEnabled())
        {
        	Log.UM.debug("tableID ==" + tableId + ", tableName ==" + tableName + ", tableDesc ==" + tableDescription
            		+ ", queryFilterID ==" + queryFilterId);
        	Log.UM.debug("CanQueryAttr=" + canQueryAttributes);
        }
	}


	@Override
	public String toString()
	{
		return getName();
	}
	

	@Override
	public int hashCode()
	{
		// Consistent with equals, which compares IDs only; a null ID hashes to 0.
		return getID() == null ? 0 : getID().hashCode();
	}


	@Override
	public boolean equals(Object other)
	{
		if (other == this)
        {
			return true;
        }
		
		if (other == null || getClass() != other.getClass())
        {
			return false;
        }

		return ((Table)other).getID().equals(getID());
	}


	@Override
	public String getID()
	{
		return tableId;
	}


	@Override
	public String getName()
	{
		return tableName;
	}


	@Override
	public String getDescription()
	{
		return tableDescription;
	}


	@Override
	public String getDatasourceName()
	{
		return datasourceName;
	}


	@Override
	public boolean canQueryAttributes()
	{
		return canQueryAttributes;
	}


	@Override
	public QueryFilter getQueryFilter()
	{
		if (filterIds.isEmpty())
        {
			return null;
        }
		
		QueryFilter result = null;
		
		// The first filter returned becomes the result and each later one is merged into it, so
		// that first object is itself changed.
		for (QueryFilter filter : factory.getTableFilters(filterIds))
		{
			if (result == null)
            {
				result = filter;
            } else
            {
				result.merge(filter);
            }
		}
		
		return result;
	}


	void mergeCanPermissions(Table other)
	{
		// Bitwise OR, so once the flag is true no merge sets it back to false.
		canQueryAttributes |= other.canQueryAttributes();
	}


	void mergeQueryFilters(Table other)
	{
		// Filter IDs the table already holds are skipped, so merging twice adds nothing.
		for (String filterID : other.filterIds)
        {
			addQueryFilterIdentifier(filterID);
        }
	}


	private void addQueryFilterIdentifier(String queryFilterIdentifier)
	{
		if (queryFilterIdentifier != null && !filterIds.contains(queryFilterIdentifier))
        {
			filterIds.add(queryFilterIdentifier);
        }
	}


	protected ObjectFactoryDB getObjectFactory()
	{
		return factory;
	}
}
