/*
 * Cache key for one application role, keyed by a non-null string id. The package-private
 * constructor, reached through ObjectKeyFactory, runs init, which rejects null before storing the
 * id used by hashCode and equals.
 */
package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.ObjectKey;

public final class AppRoleKey extends ObjectKey {

    private String sAppRoleID = null;

    AppRoleKey(String sAppRoleID) throws ObjectKeyException {
        init(sAppRoleID);
    }

    @Override
	public int hashCode() {
        return this.sAppRoleID.hashCode();
    }

    @Override
	public boolean equals(Object obj) {
        if (this.sAppRoleID == null) {
            return false;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof AppRoleKey)) {
            return false;
        }

        AppRoleKey keyAppRole = null;
        try {
            keyAppRole = (AppRoleKey) obj;

            // compareTo gives 0 only for equal strings, which matches the id hash.
            if (this.sAppRoleID.compareTo(keyAppRole.sAppRoleID) == 0) {
                return true;
            } else {
            	return false;
            }
        } catch (Exception exc) {
            return false;
        }
    }

    /**
     * @param sAppRoleID the ID of the application role to be cached
     * @throws ObjectKeyException
     */
    public void init(String sAppRoleID) throws ObjectKeyException {
        // init is public, so a second call can replace the id; null is rejected before any field
        // changes.
        if (sAppRoleID == null) {
            throw new ObjectKeyException("Key (ApplicationRole) of ObjectCache was initialized with invalid data.");
        }

        this.sAppRoleID = sAppRoleID;
    }
}
