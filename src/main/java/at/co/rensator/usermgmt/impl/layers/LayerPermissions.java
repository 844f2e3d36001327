/*
 * Decides whether the can-permissions of a group's layers get merged across groups and, if so,
 * calls mergeCanPermissions on the given layers.
 */
package at.co.rensator.usermgmt.impl.layers;

import at.co.rensator.usermgmt.itf.EAggregationOfUserGroups;
import at.co.rensator.usermgmt.util.Empty;

public class LayerPermissions {
  private LayerPermissions() {
    // Block instantiation of this class
  }

  public static void aggregate(GroupLayers layers) {
    if (layers == null) {
      return;
    }
    if (Empty.is(layers.getServicesLayers())) {
      return;
    }
    // Only the first services layer's factory is read for the aggregation setting.
    if (layers.getServicesLayers().get(0).getObjectFactory().getUserManagementInstance().getAggregationOfUserGroups() == EAggregationOfUserGroups.USE_ONLY_CURRENT_ACTIVE_USER_GROUP) {
      return;
    }

    layers.mergeCanPermissions();
  }
}
