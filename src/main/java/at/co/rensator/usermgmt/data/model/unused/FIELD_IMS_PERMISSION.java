/*
 * Names the seven columns of ETable.UM_IMS_PERMISSION, from USERID to ROLES, as deprecated fields
 * whose getTable always returns that one table.
 */
package at.co.rensator.usermgmt.data.model.unused;

import at.co.rensator.usermgmt.data.model.ETable;
import at.co.rensator.usermgmt.data.model.ITableField;

@Deprecated
public enum FIELD_IMS_PERMISSION implements ITableField
{
    USERID,
    SERVICE,
    ACTIVE,
    EXPIRATION,
    TCLIENTS,
    FTAGS,
    ROLES;

    @Override
    public ETable getTable()
    {
        return ETable.UM_IMS_PERMISSION;
    }
}
