/*
 * Holds one query filter: an SQL where clause, kept wrapped in parentheses, and a spatial extent
 * that is either given as an object or loaded from the factory by its id. merge folds another
 * filter into this one: it OR-s the where clauses and widens the extent to the bounding box of
 * both, then changes and returns this instance. Callers that must keep a filter unchanged merge
 * into a copy made by clone, which also copies the extent object.
 */
package at.co.rensator.usermgmt.impl.filtering;

import at.co.rensator.usermgmt.cache.ObjectValue;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IGeoQueryFilter;
import at.co.rensator.usermgmt.itf.IGeoSpatialExtent;
import at.co.rensator.usermgmt.util.Empty;
import at.co.rensator.usermgmt.util.Log;

public final class QueryFilter extends ObjectValue implements IGeoQueryFilter, Cloneable {
    
	/**
	 * Only getSpatialExtent uses it, to resolve spatialExtentId when no extent object is held.
	 */
	private ObjectFactoryDB factory;
	private String id;
    private String name;
    private boolean isSpatialFilterType;
    private String sqlWhereClause;
    private String spatialExtentId;
    /**
     * Null when the filter was built from an extent id; set by the second constructor, by merging
     * or by clone.
     */
    private SpatialExtent spatialExtent;
    
    @SuppressWarnings("unused")
	private QueryFilter() {}
    
    public QueryFilter(ObjectFactoryDB factory, String sQueryFilterID, String sQueryFilterName, String sSQLFilter, String sSpatialExtentID) {
    	if (Log.UM.isDebugEnabled()) Log.UM.debug("sQueryFilterID ==" + sQueryFilterID + ", sQueryFilterName ==" + sQueryFilterName + ", sSQLFilter ==" + sSQLFilter + ", sSpatialExtID ==" + sSpatialExtentID);
        this.factory = factory;
    	this.id = sQueryFilterID;
    	this.name = sQueryFilterName;
    	isSpatialFilterType = false;
    	// A null or empty filter leaves sqlWhereClause null; otherwise it is parenthesized, so
    	// "a=1 OR b=2" becomes "(a=1 OR b=2)" and stays grouped when merged with other clauses.
    	if (sSQLFilter!=null && !"".equalsIgnoreCase(sSQLFilter)) sqlWhereClause =  "(" + sSQLFilter + ")";
    	spatialExtentId = sSpatialExtentID;
    }
    
	public QueryFilter(ObjectFactoryDB factory, String sQueryFilterID, String sQueryFilterName, String sFilterType, String sSQLFilter, SpatialExtent extent) {
		if (Log.UM.isDebugEnabled()) Log.UM.debug("sQueryFilterID ="+ sQueryFilterID + ", sQueryFilterName ="+sQueryFilterName+ ", sFilterType = " + sFilterType + ", sSQLFilter =" + sSQLFilter + ", extentMinX ="+extent.getMinX()+", extentMinY = "+extent.getMinY()+", extentMaxX = "+extent.getMaxX()+", extentMaxY = "+extent.getMaxY());
		this.factory = factory;
		this.id = sQueryFilterID;
		this.name = sQueryFilterName;
		// "E" marks an extent (spatial) filter
		isSpatialFilterType = "E".equals(sFilterType);
		if (sSQLFilter!=null && !"".equalsIgnoreCase(sSQLFilter)) sqlWhereClause =  "(" + sSQLFilter + ")";
		spatialExtent = extent;
	}
	
	public String toString() {
		return   "QUERYFILTER ID: " + id +
		         "; sql filter: " + sqlWhereClause + 
		         "; filter ID: " + spatialExtentId +
		         "; spatialExtent: " + spatialExtent;
	}
	
	
	@Override
	public String getID() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getWhereQuery() {
		return sqlWhereClause;
	}

	@Override
	public IGeoSpatialExtent getSpatialExtent() {
		// Without an extent object the factory is asked on every call, and nothing is cached. A
		// held extent whose minX is NaN counts as no extent, which is how SpatialExtent marks an
		// unset or inverted x range.
		if (spatialExtent==null) return factory.getSpatialExtent(spatialExtentId); 
		else if (Double.isNaN(spatialExtent.getMinX())) return null;
		return spatialExtent;
	}

	@Override
	public boolean isSpatialFilterType() {
		return isSpatialFilterType;
	}
	
	@Override
	public boolean isAttributiveFilterType() {
		return !isSpatialFilterType;
	}

	@Override
	public int compareTypes(IGeoQueryFilter filter) {
		// Only tells the same kind (0) from a different kind (-1); it never returns a positive
		// value.
		return (isSpatialFilterType == filter.isSpatialFilterType()) ? 0 : -1;
	}

	@Override
	public IGeoQueryFilter merge(final IGeoQueryFilter filter) {
        try {
        	
        	// The where clause is merged before the extent. Any exception is logged and swallowed,
        	// so a failure in the spatial step keeps the clause already merged, and the caller
        	// still gets this.
        	mergeAttributive(filter);
        	mergeSpatial(filter);
        	
        } catch (Exception ex) {
            Log.UM.error("Merging filters failed: " + ex);
        }
        return this;
	}
	
	private void mergeSpatial(final IGeoQueryFilter filter) {
		// An extent known only by its id is resolved first, so that it takes part in the union.
		if (null == spatialExtent) {
			spatialExtent = (SpatialExtent) getSpatialExtent();
		}
		if (null == spatialExtent) {
			spatialExtent =  (SpatialExtent) filter.getSpatialExtent();
		}
		else {
			if (null != filter.getSpatialExtent()) {
				// Union of both boxes: (0,0,10,10) merged with (5,-5,20,8) gives (0,-5,20,10).
				spatialExtent = new SpatialExtent("merged", "merged", 
						                         Math.min(spatialExtent.getMinX(),filter.getSpatialExtent().getMinX()),
						                         Math.min(spatialExtent.getMinY(),filter.getSpatialExtent().getMinY()),
						                         Math.max(spatialExtent.getMaxX(),filter.getSpatialExtent().getMaxX()),
						                         Math.max(spatialExtent.getMaxY(),filter.getSpatialExtent().getMaxY()));
			}
		}
	}
	
	private void mergeAttributive(final IGeoQueryFilter filter) {
    	
    	// If this filter has no clause, it takes the other's, which may itself be null or empty.
    	if (Empty.is(this.sqlWhereClause)){
    		sqlWhereClause = filter.getWhereQuery();
    	}
    	else if (!Empty.is(filter.getWhereQuery())) {
    		sqlWhereClause = concatIfNotEquals(filter);
    	}
        if (Log.UM.isDebugEnabled()) Log.UM.debug(String.format("Merged SQL filter: %s", sqlWhereClause));
	}
	
	private String concatIfNotEquals(IGeoQueryFilter filter) {
		// Equal clauses, ignoring case, are kept once. Otherwise "(a=1)" and "(b=2)" become
		// "((a=1) OR (b=2))", and each further merge adds another level of parentheses.
		return (this.sqlWhereClause.equalsIgnoreCase(filter.getWhereQuery())) ? this.sqlWhereClause :  "(".concat(this.sqlWhereClause).concat(" OR ").concat( filter.getWhereQuery().concat(")") );
	}

	
	@Override
	public Object clone() {
		QueryFilter result = new QueryFilter();
		result.factory = factory;
		result.id = id;
		result.name = name;
		result.isSpatialFilterType = isSpatialFilterType;
		result.sqlWhereClause = sqlWhereClause;
		result.spatialExtentId = spatialExtentId;
		result.spatialExtent = (spatialExtent == null) ? null : (SpatialExtent) spatialExtent.clone();
		
		return result;
	}

}
