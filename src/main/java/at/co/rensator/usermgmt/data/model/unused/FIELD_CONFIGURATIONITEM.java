/*
 * Names the key and value columns of ETable.UM_CONFIGURATIONITEM, with ID and CATEGORY, so SQL
 * builders can qualify each one with that table.
 */
package at.co.rensator.usermgmt.data.model.unused;

import at.co.rensator.usermgmt.data.model.ETable;
import at.co.rensator.usermgmt.data.model.ITableField;

@Deprecated
public enum FIELD_CONFIGURATIONITEM implements ITableField
{
    ID,
    CATEGORY,
    CONFIGURATION_KEY,
    CONFIGURATION_VALUE;

    @Override
    public ETable getTable()
    {
        return ETable.UM_CONFIGURATIONITEM;
    }
}
