/*
 * Checked exception thrown when a cache key gets invalid data; each message gets the prefix
 * "ObjectKeyException: ".
 */
package at.co.rensator.usermgmt.cache.objkey;

public class ObjectKeyException extends Exception {

    private static final long serialVersionUID = 4593039811966204402L;

    public ObjectKeyException() {
        super();
    }

    public ObjectKeyException(String sMsg) {
        super("ObjectKeyException: " + sMsg);
    }
}
