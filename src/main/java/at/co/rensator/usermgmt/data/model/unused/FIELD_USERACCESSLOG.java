/*
 * Names the ID, USER_ID, TIMESTAMP and TRIALS columns, each reporting ETable.UM_USERACCESSLOG as
 * its table; the enum is marked deprecated.
 */
package at.co.rensator.usermgmt.data.model.unused;

import at.co.rensator.usermgmt.data.model.ETable;
import at.co.rensator.usermgmt.data.model.ITableField;

@Deprecated
public enum FIELD_USERACCESSLOG implements ITableField
{
    ID,
    USER_ID,
    TIMESTAMP,
    TRIALS;

    @Override
    public ETable getTable()
    {
        return ETable.UM_USERACCESSLOG;
    }
}
