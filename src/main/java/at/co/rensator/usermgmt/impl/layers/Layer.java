/*
 * Describes one layer of a service for a group: its identifiers, whether it is a filter or
 * multi-user layer, the id of its query filter, and eight permission flags. The constructor sets
 * every value once, except the permission flags, which setters can widen afterwards. The query
 * filter is not held; it is fetched from the factory by id each time it is asked for.
 */
package at.co.rensator.usermgmt.impl.layers;

import at.co.rensator.usermgmt.cache.ObjectValue;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IGeoLayer;
import at.co.rensator.usermgmt.itf.IGeoQueryFilter;
import at.co.rensator.usermgmt.util.Log;

/**
 * Represents one layer.
 *
 */
public final class Layer extends ObjectValue implements IGeoLayer, Cloneable {
    
	/**
	 * Only getQueryFilter uses it, to resolve queryFilterId.
	 */
	private ObjectFactoryDB factory;
	/**
	 * Globally unique id, returned by getGuidIdentifier, not by getID.
	 */
	private String id;
    /**
     * Index string that getID returns and toString prints; GroupLayers.mergeCanPermissions matches
     * layers across groups by this value.
     */
    private String index;
    private String name;
    private String description;
    private String serviceName;
    /**
     * At most one of isFilterLayer and isMultiuserLayer is true, as set by createLayer.
     */
    private boolean isFilterLayer;
    private boolean isMultiuserLayer;
    /**
     * Key passed to the factory on each getQueryFilter call.
     */
    private String queryFilterId;
    private boolean canView;
    private boolean canQueryAttributes;
    private boolean canSelectSpatial;
    private boolean canEditGeometry;
    private boolean canEditAttributes;
    private boolean canCreate;
    private boolean canDelete;
    private boolean canQueryInfo;
    
    public Layer(ObjectFactoryDB factory, String sLayerID, String sLayerNdx, String sLayerName, String sLayerDesc, String sServiceName, boolean bFilter,
                 String sQueryFilterID, boolean bCanView, boolean bCanQueryAttr, boolean bCanSelectSpatial, boolean bCanEditGeometry, boolean bCanEditAttributes,
                 boolean bCanCreate, boolean bCanDelete, boolean bCanQueryInfo) {
    	// All initialization is in createLayer, whose parameters follow the same order.
    	createLayer(factory, sLayerID, sLayerNdx, sLayerName, sLayerDesc, sServiceName, bFilter, sQueryFilterID, bCanView, bCanQueryAttr, bCanSelectSpatial, bCanEditGeometry, bCanEditAttributes, bCanCreate, bCanDelete, bCanQueryInfo);
    }

    private void createLayer(ObjectFactoryDB factory, String sLayerID, String sLayerNdx, String sLayerName, String sLayerDesc, String sServiceName, boolean bFilter,
                             String sQueryFilterID, boolean bCanView, boolean bCanQueryAttr, boolean bCanSelectSpatial, boolean canEditGeometry, boolean canEditAttributes, 
                             boolean bCanCreate, boolean bCanDelete, boolean bCanQueryInfo) {
        this.factory = factory;
    	this.id = sLayerID;
    	this.index = sLayerNdx;
    	this.serviceName = sServiceName;
    	this.name = sLayerName;
    	this.description = sLayerDesc;
    	// A filter layer with both edit rights becomes a multi-user layer instead. Filter true,
    	// geometry true and attributes true give isMultiuserLayer true and isFilterLayer false,
    	// while filter true with only geometry gives isFilterLayer true.
    	if (bFilter && canEditGeometry && canEditAttributes) isMultiuserLayer = true; else isFilterLayer = bFilter;
    	this.queryFilterId = sQueryFilterID;
    	if (Log.UM.isDebugEnabled()) Log.UM.debug("layerID ==" + sLayerID + ", layerNdx ==" + sLayerNdx + ", layerName ==" + sLayerName + ", layerDesc ==" + sLayerDesc + ", queryFilterID ==" + sQueryFilterID);
    	this.canView = bCanView;
    	this.canQueryAttributes = bCanQueryAttr;
    	this.canSelectSpatial = bCanSelectSpatial;
    	this.canCreate = bCanCreate;
    	this.canEditGeometry = canEditGeometry;
    	this.canEditAttributes = canEditAttributes;
        this.canDelete = bCanDelete;
        this.canQueryInfo = bCanQueryInfo;
    	if (Log.UM.isDebugEnabled()) Log.UM.debug("IsFilterLayer=" + bFilter + ", CanView=" + bCanView + ", CanQueryAttr=" + bCanQueryAttr + ", CanSelectSpatial=" + bCanSelectSpatial + ", CanEditGeometry=" + canEditGeometry + ", CanEditAttributes=" + canEditAttributes + ", CanCreate=" + bCanCreate + ", CanDelete=" + bCanDelete + ", CanQueryInfo=" + bCanQueryInfo);
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Shows the name, the index in parentheses and the service, e.g. "LAYER name: roads (3),
        // service: base".
        sb.append("LAYER name: ").append(name).append(" (").append(index).append("), service: ").append(serviceName);
        return sb.toString();
    }
    
    @Override
    public String getID() {
        return index;
    }
    
    /**
     * Returns the globally unique identifier.
     */
    public String getGuidIdentifier() {
    	return id;
    }
    
    @Override
    public String getName() {
        return name;
    }
    
    @Override
    public String getDescription() {
        return description;
    }
    
    @Override
    public String getService() {
        return serviceName;
    }
    
    @Override
    public boolean isFilterLayer() {
        return isFilterLayer;
    }
    
    @Override
    public boolean isMultiuserLayer() {
        return isMultiuserLayer;
    }
    
    @Override
    public boolean canView() {
        return canView;
    }
    
    @Override
    public boolean canQueryAttributes() {
        return canQueryAttributes;
    }
    
    @Override
    public boolean canSelectSpatial() {
        return canSelectSpatial;
    }
    
    @Override
    @Deprecated
    public boolean canEdit() {
        // True only when both edit rights are set. After mergeCanPermissions the two may come from
        // different groups, so this combined right can appear although no single group granted it.
        return (canEditGeometry && canEditAttributes);
    }
    
    @Override
    public boolean canEditGeometry() {
        return canEditGeometry;
    }
    
    @Override
    public boolean canEditAttributes() {
        return canEditAttributes;
    }
    
    @Override
    public boolean canCreate() {
    	return canCreate;
    }
    
    @Override
    public boolean canDelete() {
    	return canDelete;
    }
    
    @Override
    public boolean canQueryInfo() {
        return canQueryInfo;
    }
    
    @Override
    public IGeoQueryFilter getQueryFilter() {
        // Looked up on every call; nothing is cached in the layer.
        return factory.getQueryFilter(queryFilterId);
    }
    
    @Override
    public Object clone() {
        try {
            // The checked CloneNotSupportedException is rethrown as an unchecked
            // IllegalStateException, so callers such as GroupLayers.clone need no handler.
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
    
    /**
     * The setters let mergeCanPermissions widen the rights of the copies it merges. They leave
     * isFilterLayer and isMultiuserLayer unchanged.
     */
    public void setCanView(boolean value) {
        this.canView = value;
    }
    
    public void setCanQueryAttributes(boolean value) {
        this.canQueryAttributes = value;
    }
    
    public void setCanSelectSpatial(boolean value) {
        this.canSelectSpatial = value;
    }
    
    public void setCanEditGeometry(boolean value) {
        this.canEditGeometry = value;
    }
    
    public void setCanEditAttributes(boolean value) {
        this.canEditAttributes = value;
    }
    
    public void setCanCreate(boolean value) {
        this.canCreate = value;
    }
    
    public void setCanDelete(boolean value) {
        this.canDelete = value;
    }
    
    public void setCanQueryInfo(boolean value) {
        this.canQueryInfo = value;
    }

}
