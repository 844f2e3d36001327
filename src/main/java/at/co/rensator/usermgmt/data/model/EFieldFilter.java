/*
 * Names the filter columns, including the bounding box and where filter, in UM_FILTER.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldFilter implements ITableField {

	ID, NAME, FILTERTYPE, MINX, MINY, MAXX, MAXY, WHEREFILTER;

	@Override
	public ETable getTable() {
		return ETable.UM_FILTER;
	}
}
