/*
 * Names the per group layer permission columns, one flag per allowed action, in
 * UM_LAYERPERMISSION.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldLayerPermission implements ITableField {

	LAYER_ID, GROUP_ID, FILTER_ID, CANVIEW, CANQUERYATTR, CANSELECTSPATIAL, CANEDIT, CANEDITGEOMETRY,
	CANQUERYINFO, CANCREATE, CANDELETE, ID;

	@Override
	public ETable getTable() {
		return ETable.UM_LAYERPERMISSION;
	}
}
