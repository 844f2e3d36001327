package at.co.rensator.usermgmt.impl.layers;

import at.co.rensator.usermgmt.cache.ObjectValue;
import at.co.rensator.usermgmt.itf.IGeoLayer;
import at.co.rensator.usermgmt.itf.IGeoLayers;
import at.co.rensator.usermgmt.util.Empty;
import at.co.rensator.usermgmt.util.Log;
import at.co.rensator.usermgmt.util.LogChrono;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

/**
 * A list of layers for a security group in which are
 * a list of the services for which the layers are available.
 *
 */
public final class GroupLayers extends ObjectValue implements IGeoLayers, Cloneable {
    
    private String groupId;
    private List<ServiceLayers> servicesLayers;
    /**
     * Filled in the same order as servicesLayers. The lookups by service name use the matching
     * index into servicesLayers.
     */
    private List<String> serviceNames;
    /**
     * Holds -1 until getLayerCount runs, and is recomputed on every call.
     */
    private int countOfAllLayers = -1;
    
    @SuppressWarnings("unused")
    private GroupLayers() {}
    

    public GroupLayers(String groupId, List<ServiceLayers> layerList) {
    	final LogChrono chrono = new LogChrono("Layers (from all services) for the group " + groupId);
    	try {
    		this.groupId = groupId;
    		serviceNames = new ArrayList<String>();

    		if ( Empty.is(layerList)) {
    			servicesLayers = new ArrayList<ServiceLayers>(); 
    		}
    		else {
        		// The caller's list is copied. A null or empty list gives an empty list.
        		servicesLayers = new ArrayList<ServiceLayers>(layerList);
    		}
    		for (ServiceLayers sl : servicesLayers)  {
    			serviceNames.add(sl.getServiceName());
    			chrono.top("adding layers of the service " + sl.getServiceName());
    		}
    		
    	} finally {
    		chrono.log();
    	}
    }
    
    public List<ServiceLayers> getServicesLayers() {
        return servicesLayers;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LAYERS group: ").append(groupId).append(", services: ");
        for (int i = 0; i < this.serviceNames.size(); i++) {
            sb.append(this.serviceNames.get(i)).append(", "); 
        }
        return sb.toString();
    }
    
    @Override
    public Object clone() {
        GroupLayers ll = new GroupLayers();
        ll.groupId = this.groupId;
        // The ServiceLayers elements and their Layer objects are copied, so merging rights into
        // the clone leaves the original as it is.
        ll.servicesLayers = new ArrayList<ServiceLayers>();
        for (ServiceLayers sl : this.servicesLayers) ll.servicesLayers.add((ServiceLayers) sl.clone());
	    ll.serviceNames = (ArrayList<String>) ((ArrayList<String>)this.serviceNames).clone();
	    ll.countOfAllLayers = this.countOfAllLayers;
	    return ll;
    }
    
    /*
     * Merge the layers of two different security groups.
     */
    public void merge(final GroupLayers l2) {
        try {
        	// This group's service layers come first, followed by copies of those of l2. Entries
        	// with the same service name are kept as separate entries.
        	final int lsl1 = (servicesLayers.size() >= 0) ? servicesLayers.size() : 0;

        	int lsl2 = 0;
        	if ( l2.getServicesLayers() != null ) lsl2 = (l2.getServicesLayers().size() >= 0) ?  l2.getServicesLayers().size() : 0;
        	List<ServiceLayers> mergedServicesLayers = new ArrayList<ServiceLayers>();
	        for (int i = 0; i < lsl1; i++) mergedServicesLayers.add(servicesLayers.get(i));
	        for (int i = 0; i < lsl2; i++) mergedServicesLayers.add((ServiceLayers) l2.getServicesLayers().get(i).clone());
	        
        	// The new list is assigned only at the end, so an exception leaves servicesLayers as
        	// it was.
        	this.servicesLayers = mergedServicesLayers;
        	this.serviceNames.addAll(l2.getServiceNames());
			
        } catch (Exception ex) {
            Log.UM.error("Merging two instances of layers failed, error: " + ex);
        }
    }
    
    @Override
    public List<String> getServiceNames() {
        return serviceNames;
    }
    
    /**
     * Get count of layers (all layers for all services).
     */
    @Override
    public int getLayerCount() {
        countOfAllLayers = 0;
        for (ServiceLayers layerList : servicesLayers) {
            countOfAllLayers += layerList.getLayerCount();
        }
        return countOfAllLayers;
    }
    
    @Override
    public IGeoLayer getLayer(int index) {
        int iNdx = index;
        // The index runs across all services in list order. For example, with counts 3 and 4,
        // index 5 is local index 2 of the second service.
        if (iNdx >= 0  && iNdx < getLayerCount()) {
            int iNdxPart = 0;
            final int len = this.servicesLayers.size();
            for (iNdxPart = 0; iNdxPart < len; iNdxPart++) {
                iNdx -= servicesLayers.get(iNdxPart).getLayerCount();
                if (iNdx < 0) {
                    iNdx += servicesLayers.get(iNdxPart).getLayerCount();
                    break;
                }
            }
            if (iNdxPart >= len) return null;
            if (iNdx >= 0 && iNdx < servicesLayers.get(iNdxPart).getLayerCount()) {
                if (Log.UM.isDebugEnabled()) Log.UM.debug("get layer of service " + servicesLayers.get(iNdxPart).getServiceName() + " with index " + iNdx);
                return servicesLayers.get(iNdxPart).getLayer(iNdx);
            } else {
                return null;
            }
        } else return null;
    }
    
    @Override
    public IGeoLayer getLayerByID(String serviceName, String layerIdentifier) {
        if (Log.UM.isDebugEnabled()) Log.UM.debug("get layer of service " + serviceName + " with ID " + layerIdentifier);
        return findLayer(serviceName, serviceLayers -> serviceLayers.getLayerByID(layerIdentifier));
    }
    
    @Override
    public IGeoLayer getLayerByName(String serviceName, String layerName) {
        if (Log.UM.isDebugEnabled()) Log.UM.debug("get layer of service " + serviceName + " with name " + layerName);
        return findLayer(serviceName, serviceLayers -> serviceLayers.getLayerByName(layerName));
    }

    /**
     * Services match exactly, case-sensitive. After a merge a service has one entry per group,
     * and the first entry that holds the layer wins.
     */
    private Layer findLayer(String serviceName, Function<ServiceLayers, Layer> lookup) {
        if (serviceName != null && serviceName.length() > 0) {
            final int len = this.serviceNames.size();
            for (int iNdx = 0; iNdx < len; iNdx++) {
                if (serviceName.compareTo(serviceNames.get(iNdx)) != 0 || servicesLayers.get(iNdx) == null) continue;
                Layer layer = lookup.apply(servicesLayers.get(iNdx));
                if (layer != null) return layer;
            }
        }
        return null;
    }

    /**
     * A permission granted by any group holds for all of them. Each "can" flag of a layer is OR-ed
     * with the layer of the same ID in other entries that have the same service but a different
     * group. Every entry is visited in turn, so each side ends up with the union. The Layer
     * objects are changed in place; clone and merge copy them, so only this object's copies
     * change. With fewer than two entries there is nothing to merge. An exception is logged, and updates already made remain.
     */
    public void mergeCanPermissions() {
    	try {
    		if (servicesLayers == null || servicesLayers.size() < 2) return;
    		
    		for (int index = 0; index < servicesLayers.size();index++) {
    			final ServiceLayers layerServiceList = servicesLayers.get(index);
    			final String serviceName             = layerServiceList.getServiceName();
    			final String groupId1                = layerServiceList.getGroupId();
    			
    			for (int indexLayer = 0; indexLayer < layerServiceList.getLayerCount(); indexLayer++) {
    				final Layer layerInGroup1 = layerServiceList.getLayer(indexLayer);
    				
    				for (int index2 = 0; index2 < servicesLayers.size(); index2++) {
    					if ( index != index2 && Objects.equals(serviceName, servicesLayers.get(index2).getServiceName()) && !Objects.equals(groupId1, servicesLayers.get(index2).getGroupId()) ) {
    						// Layers are matched by getID, which is the layer index and not the
    						// guid.
    						final Layer layerInGroup2 = servicesLayers.get(index2).getLayerByID(layerInGroup1.getID()); 
    						
    						if (layerInGroup2 != null) {
    							
    							layerInGroup1.setCanCreate(        layerInGroup1.canCreate() ||        layerInGroup2.canCreate());
    							layerInGroup1.setCanDelete(        layerInGroup1.canDelete() ||        layerInGroup2.canDelete());
    							layerInGroup1.setCanEditGeometry(  layerInGroup1.canEditGeometry() ||  layerInGroup2.canEditGeometry());
    							layerInGroup1.setCanEditAttributes(layerInGroup1.canEditAttributes() || layerInGroup2.canEditAttributes());
    							layerInGroup1.setCanQueryAttributes(layerInGroup1.canQueryAttributes() || layerInGroup2.canQueryAttributes());
    							layerInGroup1.setCanQueryInfo(     layerInGroup1.canQueryInfo() ||     layerInGroup2.canQueryInfo());
    							layerInGroup1.setCanSelectSpatial( layerInGroup1.canSelectSpatial() || layerInGroup2.canSelectSpatial());
    							layerInGroup1.setCanView(          layerInGroup1.canView() ||          layerInGroup2.canView());
    						}
    					}
    				}
    			}
    		}

    		
    	} catch (Exception ex ) {
    		Log.UM.error("Updating 'can' permissions for the layers failed: " + ex);
    	}
    }
    
    @Override
    public boolean isEmpty() {
    	// The instance counts as empty when there are no service names, or when every
    	// ServiceLayers entry is empty.
    	if ( serviceNames.isEmpty() ) return true;
    	for (ServiceLayers sl : servicesLayers) {
    		if ( sl.isEmpty() == false ) return false;
    	}
    	return true;
    }
    
}
