/*
 * Cache key for a group profile within a project, built from a project id and a group id, both
 * required non-null. Two keys are equal only when both parts match, and hashing uses both parts.
 */
package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.ObjectKey;

public final class GroupProfileKey extends ObjectKey {

    private String projectId;
    private String groupId;

    GroupProfileKey(String sProjectID, String sGroupID) throws ObjectKeyException {
        this.init(sProjectID, sGroupID);
    }

    public int hashCode() {
        // Hashes the two ids joined together: "p1" and "g" give the hash of "p1g". Project "p"
        // with group "1g" gets the same hash, but equals still tells the two keys apart.
        return new StringBuilder().append(projectId).append(groupId).toString().hashCode();
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof GroupProfileKey)) {
            return false;
        }
        
        if (projectId == null || groupId == null) {
            return false;
        }

        try {
        	GroupProfileKey profileKey = (GroupProfileKey) obj;
            return projectId.equals(profileKey.projectId) && groupId.equals(profileKey.groupId);
        } catch (Exception exc) {
            return false;
        }
    }

    /**
     * @param sProjectID the ID of the project (Project id)
     * @param sGroupID the ID of the group to be cached (group name or group ID)
     * @throws ObjectKeyException
     */
    private void init(String sProjectID, String sGroupID) throws ObjectKeyException {
        if ((sProjectID == null) || (sGroupID == null)) {
            throw new ObjectKeyException("Key (GroupProfile) of ObjectCache was initialized with invalid data.");
        } else {
            projectId = sProjectID;
            groupId = sGroupID;
        }
    }
}
