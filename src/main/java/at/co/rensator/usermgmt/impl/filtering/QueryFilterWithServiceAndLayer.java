/*
 * Holds a where clause together with the names of the service and layer it applies to; the three
 * values are stored as given, with no checks, and cannot change afterwards.
 */
package at.co.rensator.usermgmt.impl.filtering;

import at.co.rensator.usermgmt.itf.IGeoQueryFilterWithServiceAndLayer;

public class QueryFilterWithServiceAndLayer implements IGeoQueryFilterWithServiceAndLayer {
	private final String whereClause;
	private final String serviceName;
	private final String layerName;
	
	public QueryFilterWithServiceAndLayer(final String whereClause, final String serviceName, final String layerName){
		this.whereClause = whereClause;
		this.serviceName = serviceName;
		this.layerName   = layerName;
	}
	
	@Override
	public String getWhereClause() {
		return whereClause;
	}

	@Override
	public String getServiceName() {
		return serviceName;	
	}

	@Override
	public String getLayerName() {
		return layerName;
	}
}
