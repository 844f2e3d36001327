/*
 * Gives code outside this package its way to build cache keys: every key constructor here is
 * package-private, so outside code calls these static methods. Each method forwards its arguments
 * to one key constructor, which throws ObjectKeyException when its checks reject them.
 */
package at.co.rensator.usermgmt.cache.objkey;

import java.util.List;

public class ObjectKeyFactory {

    /**
     * Private, so the class is never instantiated; every method is static.
     */
    private ObjectKeyFactory() {
    }

    /**
     * Throws if any id is null or if serviceName is empty.
     */
    public static LayerKey createLayerKey(String layerId, String groupId, String serviceName) throws ObjectKeyException {
        return (new LayerKey(layerId, groupId, serviceName));
    }
    
    /**
     * Throws if groupIdentifier or services is null; an empty list is accepted.
     */
    public static LayersKey createLayersKey(String groupIdentifier, List<String> services) throws ObjectKeyException {
    	return (new LayersKey(groupIdentifier, services));
    }
    
    /**
     * Throws if groupId is null or if serviceName is null or empty.
     */
    public static ServiceLayersKey createServiceLayersKey(String groupId, String serviceName) throws ObjectKeyException {
        return (new ServiceLayersKey(groupId, serviceName));
    }

    public static LoginKey createLoginKey(String userId) throws ObjectKeyException {
        return (new LoginKey(userId));
    }
    
    public static UserKey createUserKey(String projectId, String userId) throws ObjectKeyException {
        return (new UserKey(projectId, userId));
    }

    public static GroupProfileKey createGroupProfileKey(String projectId, String groupId) throws ObjectKeyException {
        return (new GroupProfileKey(projectId, groupId));
    }

    /**
     * The query filter, spatial extent and print settings keys all use ObjectIDKey equality, so
     * equal ids compare equal across these types.
     */
    public static QueryFilterKey createQueryFilterKey(String queryFilterId) throws ObjectKeyException {
        return (new QueryFilterKey(queryFilterId));
    }

    public static SpatialExtentKey createSpatialExtentKey(String spatialExtentId) throws ObjectKeyException {
        return (new SpatialExtentKey(spatialExtentId));
    }

    public static PrintSettingsKey createPrintSettingsKey(String printProfileId) throws ObjectKeyException {
        return (new PrintSettingsKey(printProfileId));
    }

    public static AppKey createAppKey(String appId) throws ObjectKeyException {
        return (new AppKey(appId));
    }

    public static AppProfileKey createAppProfileKey(String appProfileId) throws ObjectKeyException {
        return (new AppProfileKey(appProfileId));
    }

    public static AppRoleKey createAppRoleKey(String appRoleId) throws ObjectKeyException {
        return (new AppRoleKey(appRoleId));
    }
    
    public static AppFlagKey createAppFlagKey(String flagId) throws ObjectKeyException {
        return new AppFlagKey(flagId);
    }
}
