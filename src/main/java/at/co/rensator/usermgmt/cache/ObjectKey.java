package at.co.rensator.usermgmt.cache;

/**
 * Class that is used as key for caching storage. The class of
 * a key selects the type map the value is stored in.
 */
public class ObjectKey {}
