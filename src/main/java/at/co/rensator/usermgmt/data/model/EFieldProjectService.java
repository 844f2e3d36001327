/*
 * Names the two columns linking services to projects in UM_PROJECT_SERVICE.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")
public enum EFieldProjectService implements ITableField {

	SERVICE_ID, PROJECT_ID;

	@Override
	public ETable getTable() {
		return ETable.UM_PROJECT_SERVICE;
	}
}
