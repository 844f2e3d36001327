/*
 * Names the layer columns, including the filter layer flag, in UM_LAYER.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldLayer implements ITableField {
	ID, LAYERNDX, SERVICE_ID, NAME, DESCRIPTION, ISFILTERLAYER, FEATURECLASS_ID;

	@Override
	public ETable getTable() {
		return ETable.UM_LAYER;
	}
}
