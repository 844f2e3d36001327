/*
 * Gives ADeniedItems the service restrictions of a group as a map from geo service to a Boolean
 * flag. Unlike the map-view variants, it ignores the project ID.
 */
package at.co.rensator.usermgmt.impl.services;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.impl.ADeniedItems;
import at.co.rensator.usermgmt.impl.userandgroups.token.AUserToken;
import at.co.rensator.usermgmt.itf.IGeoService;

import java.util.Map;

public class DeniedServices extends ADeniedItems<IGeoService>{

  public DeniedServices(AUserToken userToken) {
    super(userToken);
  }

  @Override
  protected Map<IGeoService, Boolean> getRestrictions (ObjectFactoryDB factory, String groupId, String projectId){
    return factory.getServiceRestrictions(groupId);

  }

}
