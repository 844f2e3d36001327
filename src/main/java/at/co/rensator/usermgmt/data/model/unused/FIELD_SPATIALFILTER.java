/*
 * Names the columns of ETable.UM_SPATIALFILTER, including the MINX to MAXY bounds and two
 * foreign-key ids, as deprecated table fields.
 */
package at.co.rensator.usermgmt.data.model.unused;

import at.co.rensator.usermgmt.data.model.ETable;
import at.co.rensator.usermgmt.data.model.ITableField;

@Deprecated
public enum FIELD_SPATIALFILTER implements ITableField
{
    ID,
    NAME,
    MINX,
    MINY,
    MAXX,
    MAXY,
    QUERYFILTER_ID,
    FEATURECLASS_ID;

    @Override
    public ETable getTable()
    {
        return ETable.UM_SPATIALFILTER;
    }
}
