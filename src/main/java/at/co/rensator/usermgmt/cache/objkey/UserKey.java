/*
 * Cache key for one user within a project, built from a project id and a user id, both required
 * non-null. The package-private constructor runs the private init, and equals then requires both
 * ids to match.
 */
package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.ObjectKey;

public final class UserKey extends ObjectKey {

	private String sProjectID = null;
    private String sUserID = null;

    UserKey(String sProjectID, String sUserID) throws ObjectKeyException {
        this.init(sProjectID, sUserID);
    }

    public int hashCode() {
        // Hashes project id and user id joined: "p" and "u1" hash as "pu1". equals still compares
        // each part on its own.
        return new StringBuilder().append(sProjectID).append(sUserID).toString().hashCode();
    }

    public boolean equals(Object obj) {
        if(sProjectID == null || sUserID == null) {
            return false;
        }

        if (obj == null) {
            return (false);
        }

        if (!(obj instanceof UserKey)) {
            return (false);
        }

        UserKey userKey = null;
        try {
            userKey = (UserKey) obj;
            return sProjectID.equals(userKey.sProjectID) && sUserID.equals(userKey.sUserID);
        } catch (Exception exc) {
            return (false);
        }
    }

    /**
     * @param sProjectID the ID of the project (Project id)
     * @param sUserID the ID of the user to be cached
     * @throws ObjectKeyException
     */
    private void init(String sProjectID, String sUserID) throws ObjectKeyException {
        // Both ids are required; if either is null, init throws before any field is set.
        if ((sProjectID == null) || (sUserID == null)) {
            throw new ObjectKeyException("Key (User) of ObjectCache was initialized with invalid data.");
        } 
        else {
        	this.sProjectID = sProjectID;
            this.sUserID = sUserID;
        }
    }
}
