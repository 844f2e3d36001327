/*
 * Names the columns CLIENT_ID, QUERYFILTER_ID and APP_APP_ID, each resolving its table to
 * ETable.UM_CLIENT_QUERYFILTER; the enum is marked deprecated.
 */
package at.co.rensator.usermgmt.data.model.unused;

import at.co.rensator.usermgmt.data.model.ETable;
import at.co.rensator.usermgmt.data.model.ITableField;

@Deprecated
public enum FIELD_CLIENT_QUERYFILTER implements ITableField
{
    CLIENT_ID,
    QUERYFILTER_ID,
    APP_APP_ID;

    @Override
    public ETable getTable()
    {
        return ETable.UM_CLIENT_QUERYFILTER;
    }
}
