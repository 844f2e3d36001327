/*
 * Groups one user group's tables into lists keyed by data source name, dropping repeats by table
 * ID. merge combines another group into this one: if this group is empty it copies the other's
 * map, otherwise it aggregates tables with the same name in data sources both groups share.
 * Lookups by ID or name go through getTablesFromDatasource, and the iterator walks every list in
 * turn. mergeCanPermissions cross-merges flags and filter IDs among the tables of each data
 * source. Only merge is synchronized.
 */
package at.co.rensator.usermgmt.impl.tables;

import at.co.rensator.usermgmt.itf.IGeoTables;
import at.co.rensator.usermgmt.util.Empty;
import at.co.rensator.usermgmt.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects and manages all Table objects that belong to the same user group.
 */
public class GroupTables implements IGeoTables<Table>, Cloneable
{
    private String   groupId;
    /**
     * Keys must be non-null because Hashtable rejects null keys and null values.
     */
    private Map<String, List<Table>> tablesByDatasources;


    public GroupTables(String groupId, List<Table> tables)
    {
        this.groupId = groupId;
        this.tablesByDatasources = new Hashtable<String, List<Table>>();

        if (!Empty.is(tables))
        {
            for (Table table : tables)
            {
                String datasource = table.getDatasourceName();

                List<Table> tablesFromTheSameDatasource = this.tablesByDatasources
                        .get(datasource);

                if (tablesFromTheSameDatasource == null)
                {
                    tablesFromTheSameDatasource = new ArrayList<Table>();
                    this.tablesByDatasources.put(datasource, tablesFromTheSameDatasource);
                }

                // Table.equals compares IDs, so a later table with an ID already present in this
                // data source is dropped and the first one is kept.
                if (!tablesFromTheSameDatasource.contains(table))
                {
                    tablesFromTheSameDatasource.add(table);
                }
            }
        }
    }


    /** Aggregates the dataset restrictions of two user groups. */
    public synchronized void merge(GroupTables other)
    {
        if (this.isEmpty())
        {
            if (other.isEmpty())
            {
                return;
            }
            
            // Hashtable.clone is shallow, so the lists and Table objects stay shared with the
            // other group and later merges change both.
            this.tablesByDatasources = (Hashtable)((Hashtable)other.tablesByDatasources).clone();
            return;
        }
        
        // Only data sources this group already has are visited, so data sources and tables found
        // only in the other group are not added.
        Set<String> currentDatasources = tablesByDatasources.keySet();
        
        for (String currentDatasource : currentDatasources)
        {
            // Tables are matched by name rather than ID; if two of the other group's tables share
            // a name, the one put last wins.
            HashMap<String, Table> otherTablesByName = new HashMap<String, Table>();
            
            if (!other.tablesByDatasources.containsKey(currentDatasource))
            {
                continue;
            }
            
            for (Table otherTableRestriction : other.tablesByDatasources.get(currentDatasource))
            {
                otherTablesByName.put(otherTableRestriction.getName(), otherTableRestriction);
            }
            
            Iterator<Table> iter = this.tablesByDatasources.get(currentDatasource).iterator();
            
            while (iter.hasNext())
            {
                Table currentTable = iter.next();
                Table otherTableWithTheSameName = otherTablesByName.get(currentTable.getName());
                
                if (otherTableWithTheSameName == null)
                {
                    continue;
                }
                
                // The current table is changed in place, so its new permissions are visible
                // through every reference to it.
                TablePermissions.aggregate(currentTable, otherTableWithTheSameName);
            }
        }
    }


    @Override
    public String toString()
    {
        return "TableList, group: " + groupId;
    }


    @Override
    public Object clone()
    {
        GroupTables result = new GroupTables(groupId, null);
        // Replaces the empty map built by the constructor with a shallow copy, so the clone shares
        // its lists and tables with this instance.
        result.tablesByDatasources = (Hashtable)((Hashtable)tablesByDatasources).clone();

        return result;
    }


    @Override
    public boolean isEmpty()
    {
        return tablesByDatasources == null || tablesByDatasources.isEmpty();
    }


    Map<String, List<Table>> getTablesByDatasources()
    {
        return tablesByDatasources;
    }


    @Override
    public Iterator<Table> iterator()
    {
        return new Iterator<Table>()
        {
            private final Iterator<List<Table>> listIter = GroupTables.this.getTablesByDatasources().values()
                    .iterator();

            private Iterator<Table> valueIter;


            @Override
            public boolean hasNext()
            {
                // True while unvisited lists remain or the current list has more tables.
                return listIter.hasNext() || valueIter != null
                        && valueIter.hasNext();
            }


            @Override
            public Table next()
            {
                // Moves to the next list once the current one is used up; when no list remains it
                // returns null instead of throwing.
                if (valueIter == null || !valueIter.hasNext())
                {
                    if (!listIter.hasNext())
                    {
                        valueIter = null;
                        return null;
                    }

                    valueIter = listIter.next().iterator();
                }

                return valueIter.next();
            }


            @Override
            public void remove()
            {
                // Removes the table last returned from its data source list.
                valueIter.remove();
            }
        };
    }


    @Override
    public String[] getDatasourceNames()
    {
        // The order is whatever order the Hashtable's key set yields.
        return tablesByDatasources.keySet().toArray(new String[0]);
    }


    @Override
    public Table getTableByID(String datasourceName, String tableId)
    {
        List<Table> tables = getTablesFromDatasource(datasourceName);

        // Covers both an empty data source name and a name with no tables; otherwise the first
        // table whose ID equals tableId is returned.
        if (Empty.is(tables))
        {
            if (Log.UM.isDebugEnabled())
            {
                Log.UM.debug("No UM tables found for the data source " + datasourceName);
            }

            return null;
        } else
            for (Table table : tables)
            {
                if (table.getID().equals(tableId))
                {
                    return table;
                }
            }

        if (Log.UM.isDebugEnabled())
        {
            Log.UM.debug("No UM configuration found for the table wich ID = '" + tableId
                    + "' of the dabase " + datasourceName);
        }

        return null;
    }


    private List<Table> getTablesFromDatasource(String datasourceName)
    {
        // An empty name returns an empty list without a map lookup or a warning.
        if (Empty.is(datasourceName))
        {
            return new ArrayList<Table>();
        }

        List<Table> result = tablesByDatasources.get(datasourceName);

        // An unknown data source returns null, so callers must check for null as well as for
        // empty.
        if (result == null)
        {
            Log.UM.warn("Unknown database: " + datasourceName);
        }

        return result;
    }


    @Override
    public Table getTableByName(String sDatasourceName, String sTableName)
    {
        List<Table> tables = getTablesFromDatasource(sDatasourceName);

        // Null means the data source is unknown; the debug message is logged in that case too.
        if (tables != null)
        {
            for (Table table : tables)
            {
                if (table.getName().equals(sTableName))
                {
                    return table;
                }
            }
        }

        if (Log.UM.isDebugEnabled())
        {
            Log.UM.debug("No UM configuration found for the table '" + sTableName
                    + "' of the dabase " + sDatasourceName);
        }

        return null;
    }


    public void mergeCanPermissions()
    {
        // Any exception is logged and swallowed, so data sources processed before the failure keep
        // their merged values.
        try
        {
            for (List<Table> tables : tablesByDatasources.values())
            {
                mergeCanPermissionsForTablesWithTheSameDatasource(tables);
            }
        } catch (Exception ex)
        {
            Log.UM.error("Updating 'can' permissions for the tables failed: "
                    + ex);
        }
    }


    private static void mergeCanPermissionsForTablesWithTheSameDatasource(
            List<Table> tables)
    {
        for (Table table1 : tables)
        {
            // Every ordered pair is merged, and merging only adds permissions, so every table ends
            // with the union of all of them; flags true, false, false all become true.
            for (Table table2 : tables)
            {
                // Equality is by ID, so a table is never merged with itself.
                if (table1.equals(table2))
                {
                    continue;
                }

                table1.mergeCanPermissions(table2);
                table1.mergeQueryFilters(table2);
            }
        }
    }

}
