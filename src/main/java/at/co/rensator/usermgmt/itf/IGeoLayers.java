/*
 * Collection of layers across services, indexed by position and searchable by service plus layer
 * id or name.
 */
package at.co.rensator.usermgmt.itf;

import java.util.List;

public interface IGeoLayers {

	List<String> getServiceNames();

	int getLayerCount();

	IGeoLayer getLayer(int index);

	IGeoLayer getLayerByID(String serviceName, String layerId);

	IGeoLayer getLayerByName(String serviceName, String layerName);

	boolean isEmpty();

}
