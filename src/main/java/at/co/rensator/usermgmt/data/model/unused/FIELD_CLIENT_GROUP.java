/*
 * Names the two link columns GROUP_ID and CLIENT_ID, which belong to ETable.UM_CLIENT_GROUP, as
 * deprecated table-field references.
 */
package at.co.rensator.usermgmt.data.model.unused;

import at.co.rensator.usermgmt.data.model.ETable;
import at.co.rensator.usermgmt.data.model.ITableField;

@Deprecated
public enum FIELD_CLIENT_GROUP implements ITableField
{
    GROUP_ID,
    CLIENT_ID;

    @Override
    public ETable getTable()
    {
        return ETable.UM_CLIENT_GROUP;
    }
}
