/*
 * A where clause tied to a named service and layer.
 */
package at.co.rensator.usermgmt.itf;

public interface IGeoQueryFilterWithServiceAndLayer {

	String getWhereClause();

	String getServiceName();

	String getLayerName();

}
