/*
 * Names the template columns, each reporting UM_TEMPLATE through getTable.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldTemplate implements ITableField {

	ID, NAME, TEMPLATETYPE;

	@Override
	public ETable getTable() {
		return ETable.UM_TEMPLATE;
	}
}
