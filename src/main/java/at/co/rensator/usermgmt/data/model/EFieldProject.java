/*
 * Names the project columns, including the config location, in UM_PROJECT.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")
public enum EFieldProject implements ITableField {

	ID, NAME, DESCRIPTION, PROJECTCONFIGLOCATION;

	@Override
	public ETable getTable() {
		return ETable.UM_PROJECT;
	}
}
