/*
 * Cache key for one user's login, keyed by a non-null user id. The package-private constructor
 * runs the private init, so the id is set once and never null, which lets hashCode and equals use
 * it directly.
 */
package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.ObjectKey;

public final class LoginKey extends ObjectKey {

    private String sUserID = null;

    /**
     * ObjectKeyFactory.createLoginKey reaches this constructor; a null id makes it throw
     * ObjectKeyException.
     */
    LoginKey(String sUserID) throws ObjectKeyException {
        this.init(sUserID);
    }

    public int hashCode() {
        return this.sUserID.hashCode();
    }

    public boolean equals(Object obj) {
        if (this.sUserID == null) {
            return (false);
        }

        if (obj == null) {
            return (false);
        }

        if (!(obj instanceof LoginKey)) {
            return (false);
        }

        LoginKey loginKey = null;
        try {
            loginKey = (LoginKey) obj;

            // compareTo returns 0 only for equal strings, which matches the id-based hash.
            if (this.sUserID.compareTo(loginKey.sUserID) == 0) {
                return (true);
            } else {
            	return false;
            }
        } catch (Exception exc) {
            return (false);
        }
    }

    /**
     * @param sUserID the ID of the user to be cached
     * @throws ObjectKeyException
     */
    private void init(String sUserID) throws ObjectKeyException {
        if (sUserID == null) {
            throw new ObjectKeyException("Key (Login) of ObjectCache was initialized with invalid data.");
        }

        this.sUserID = sUserID;
    }
}
