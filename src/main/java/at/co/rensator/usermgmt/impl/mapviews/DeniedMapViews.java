/*
 * Gives ADeniedItems the map-view restrictions of a group in a project, read from the database
 * object factory as a map from string key to a Boolean flag.
 */
package at.co.rensator.usermgmt.impl.mapviews;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.impl.ADeniedItems;
import at.co.rensator.usermgmt.impl.userandgroups.token.AUserToken;

import java.util.Map;

public class DeniedMapViews extends ADeniedItems<String>{

  public DeniedMapViews(AUserToken userToken) {
    super(userToken);
  }

  @Override
  protected Map<String, Boolean> getRestrictions (ObjectFactoryDB factory, String groupId, String projectId){
    return factory.getMapViewRestrictions(groupId, projectId);

  }

}
