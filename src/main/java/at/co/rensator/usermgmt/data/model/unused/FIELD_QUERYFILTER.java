/*
 * Names the ID, NAME, WHEREFILTER and SPATIALFILTER_ID columns, all bound to ETable.UM_QUERYFILTER
 * through getTable; the enum is marked deprecated.
 */
package at.co.rensator.usermgmt.data.model.unused;

import at.co.rensator.usermgmt.data.model.ETable;
import at.co.rensator.usermgmt.data.model.ITableField;

@Deprecated
public enum FIELD_QUERYFILTER implements ITableField
{
    ID,
    NAME,
    WHEREFILTER,
    SPATIALFILTER_ID;

    @Override
    public ETable getTable()
    {
        return ETable.UM_QUERYFILTER;
    }
}
