/*
 * Names the print profile property key and value columns of UM_PROPERTY.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")
public enum EFieldProperty implements ITableField {

	PRINTPROFILE_ID, PROPERTY_KEY, PROPERTY_VALUE;

	@Override
	public ETable getTable() {
		return ETable.UM_PROPERTY;
	}
}
