package at.co.rensator.usermgmt.cache;

import at.co.rensator.usermgmt.cache.config.CachingBean;
import at.co.rensator.usermgmt.cache.config.CleaningStrategyBean;
import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.Log;
import at.co.rensator.usermgmt.util.LogChrono;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>The {@link ObjectCache} class is a caching implementation that keeps
 * objects in one map per {@link ObjectKey} class.
 * <p>
 * It supports restriction of cached elements by {@link CacheCleaner}
 * implementations configured through the {@link CachingBean}.
 * <p>
 * NOTE: the cache does not hold null references, if they are added they will be treated 
 * as failure (returned false). If null keys are used the cache will explicitly 
 * return null as well.
 */
public class ObjectCache {


	/*********************************************************************************************
	 * Attributes
	 *********************************************************************************************/

	private Hashtable<Class<? extends ObjectKey>, Map<ObjectKey, Object>> htKeys;
	private CachingBean										cfgCache;

	/**
	 * There is one cleaner per strategy type, and each field stays null while the cache is
	 * disabled.
	 */
	private CacheCleaner									ccObserver;
	private CacheCleaner									ccTypeLimit;
	private CacheCleaner									ccTotalLimit;
	
	/**
	 * Only the total limit and observer cleaners get a thread. The type limit cleaner runs inside
	 * addObject instead.
	 */
	private ObjectCacheCleanerThread													ccObserverThread;
	private ObjectCacheCleanerThread													ccTotalLimitThread;


	/*********************************************************************************************
	 * Construction and Initialization
	 *********************************************************************************************/

	/**
	 * Constructor using a default caching configuration.
	 * Initialization errors are logged to the user management log.
	 */
	public ObjectCache() {
		this(null, new CachingBean.Builder().build());
	}
	
	/**
	 * The option to provide a certain {@link CachingBean} allows the
	 * customization of the caching concept.
	 *
	 * @param		chrono			optional log chronicle for initialization messages (may be null)
	 * @param		cacheConfig		caching configuration
	 */
	public ObjectCache(LogChrono chrono, CachingBean cacheConfig) {
		try{
			// A null config is replaced by builder defaults. The chrono messages are written only
			// in that case.
			this.cfgCache=cacheConfig;

			if(this.cfgCache==null){
				this.cfgCache = new CachingBean.Builder().build();

				if(chrono!=null){
					if(this.cfgCache.isEnabled()){
						chrono.top("default cache configuration");
					}
					else{
						chrono.top("no cache");
					}
				}
			}
	
			// The table must exist before initCacheCleaner, because cleaner threads start in their
			// constructors and immediately lock on it and read its values.
			htKeys = new Hashtable<Class<? extends ObjectKey>, Map<ObjectKey,Object>>(cfgCache.getInitialtypecapacity());
	
			// With caching disabled, no cleaner is loaded, so addObject still stores objects but
			// checkObjectCache never purges.
			if(this.cfgCache.isEnabled()){
				this.initCacheCleaner();			
			}
		}
		catch(Exception ex){
			String msg="initialization of object cache failed. ";

			if(chrono==null){
				Log.UM.error(msg+Log.toString(ex));
			}
			else{
				chrono.top(msg+Log.toString(ex));
			}

			// Any failure during setup, including from cleaner creation, is logged once and then
			// rethrown with the CACHING error code.
			throw new UserMgmtException(msg, ex, EUserMgmtErrorCode.CACHING);
		}
	}


	/**
	 * The table itself is the monitor for all compound operations, both here and in the cleaner
	 * threads. Code outside this class that iterates type maps must synchronize on this object.
	 */
	public Object getLockObject(){
		return htKeys;
	}
	

	Collection<Map<ObjectKey, Object>> getKeyCollection(){
		// This returns a live view of the table values, not a copy, so it should only be iterated
		// while holding the lock object.
		return htKeys!=null ? htKeys.values() : null;
	}
	

	/******************************************************************************************************
	 * Cache manipulation methods
	 ******************************************************************************************************/
	public void release() {
		// Each thread runs a final cleaning on release, so the threads are released before reset
		// empties the maps.
		if(this.ccObserverThread!=null){
			this.ccObserverThread.release();
			this.ccObserverThread=null;
		}
		
		if(this.ccTotalLimitThread!=null){
			this.ccTotalLimitThread.release();
			this.ccTotalLimitThread=null;
		}
		
		this.ccObserver=null;
		this.ccTypeLimit=null;
		this.ccTotalLimit=null;
		this.cfgCache=null;

		this.reset();
	}


	/**
	 * Clears all objects out of every cache.
	 *
	 * @see Hashtable#clear()
	 */
	public void reset() {
		synchronized(this.getLockObject()){
			htKeys.clear();
		} 
	}


	/**
	 * Make a specific object available through the cache by associating it to the object ID provided
	 * by {@link ObjectKey}
	 *
	 * @param	objKey	type and ID information for accessing the actual value (required for referencing 
	 * 					a type sensitive cache map)
	 * @param	obj		the actual value wrapper 
	 * 
	 * @return	false if adding was unsuccessful, true otherwise
	 */
	public boolean addObject(ObjectKey objKey, Object obj){
		// Null keys and values are never stored, so a null result from getObject always means the
		// entry is absent.
		if(objKey==null || obj==null){
			return false;
		}
		
		// Lookup, creation and put happen under one lock, so two threads cannot register two type
		// maps for the same key class.
		synchronized(getLockObject()){
			Map<ObjectKey, Object> mapObjects=getObjectMap(objKey);
	
			//Does the type map exist yet? If not: create
			if(mapObjects==null){
				mapObjects=createObjectMap(objKey);
			}
	
			//Check if adding the objects was possible, excluding duplicates
			if(mapObjects==null || mapObjects.containsKey(objKey)){
				return false;
			}

			//Before adding, evaluate the type cache count (since adding may exceed the limit of the associated cleaner)
			checkObjectCache(mapObjects);

			mapObjects.put(objKey, obj);
			
			return true;
		}
	}


	/**
	 * Get access to a specific cache object.
	 * <p><b>NOTE:</b> must check for null and can afterwards perform casting.
	 *
	 * @param	objKey	holds type information and unique object key (see {@link ObjectKey})
	 *
	 * @return	the cache object
	 */
	public Object getObject(ObjectKey objKey) {
		if(objKey == null){
			return null;
		}
		
		synchronized(this.getLockObject()){
			Map<ObjectKey, Object>	mapObjects	=	getObjectMap(objKey);
	
			if(mapObjects==null){
				return null;
			}
			
			// A get on an access-ordered LinkedHashMap moves the entry to the end, so reading
			// counts as use for the LRU order that cleaners rely on.
			Object obj = mapObjects.get(objKey);
			// Only ObjectValue instances record an access time. TimeoutCleaner removes any other
			// value on its next run.
			if (obj instanceof ObjectValue){
				ObjectValue objValue = (ObjectValue)obj;
				objValue.setLastAccessTime();
			}
	
			return obj;//NOTE: casting depending on internal types must be performed
		}
	}
	

	/**
	 * Logs an overview of the cache fill level at trace level.
	 *
	 * @param	sName	name prefix for the log output
	 */
	public void logCacheInfo(String sName){
		if(Log.UM.isTraceEnabled()){
			Log.UM.trace(sName+": "+"cache info overview (time: "+new Date().toString()+")");
		}
		// The cleaner thread calls this while holding the lock object, but the method takes no
		// lock itself. A total limit of 0 yields Infinity or NaN in the percentage, not an
		// exception.
		int iObjectCount=0;
		Enumeration<Class<? extends ObjectKey>> enumKeys=htKeys.keys();
		while(enumKeys.hasMoreElements()){
			Object objKey=enumKeys.nextElement();

			if(objKey!=null){
				Map<?,?> mapObjects=htKeys.get(objKey);
				iObjectCount+=mapObjects.size();
			}
		}
		if(Log.UM.isTraceEnabled()){
			Log.UM.trace("total limit: "+this.cfgCache.getTotallimit()+"; type limit: "+this.cfgCache.getTypelimit()+"; count: "+iObjectCount+"; %: "+Double.toString(100.0*iObjectCount/this.cfgCache.getTotallimit()));			
		}
	}


	/**
	 * A more detailed cache info output.
	 */
	public String getCacheInfoDetail() {
		synchronized(this.getLockObject()){
	
	
			StringBuffer sb=new StringBuffer(2048);
	
			sb.append("***********").append("\n");
		
			sb.append("* ").append("Contents of ObjectCache (time: ").append(new Date()).append("):").append("\n");
	
			Enumeration<Class<? extends ObjectKey>> enumKeys=htKeys.keys();
			while(enumKeys.hasMoreElements()){
	
	
				Object objKey=enumKeys.nextElement();
	
				if(objKey!=null){
					Map<?,?> mapObjects=htKeys.get(objKey);
					sb.append("* ").append("key: ").append(objKey.toString());
					sb.append(" --> count: ").append(mapObjects.size()).append("\n");
	
					Object[] arrVal=mapObjects.values().toArray();
					for(int i=0;i<arrVal.length;i++){
						// Each value's toString is called, which relies on addObject never storing
						// null values.
						sb.append("*      ").append("value ").append(i).append(": ").append(arrVal[i].toString()).append("\n");
					}
				}
			}
	
			sb.append("***********").append("\n\n");
	
			return sb.toString();
		}
	}
	
	



	/*********************************************************************************************
	 * Support/Utility methods
	 *********************************************************************************************/

	/**
	 * Instantiates the correct {@link CacheCleaner} implementation.
	 * <p>Requires a valid reference for the parameter type strategy, 
	 * accesses the appropriate cleaning configuration from the caching 
	 * configuration.
	 * <p>Depending on the cleaner type of the {@link CleaningStrategyBean},
	 * a {@link ThresholdCleaner}, {@link TimeoutCleaner} or {@link DefaultCleaner}
	 * is created.
	 * 
	 * @param	type		type definition of the cleaning strategy
	 * 
	 * @return	the instance of the cache cleaner implementation corresponding 
	 * 			to the parameter requirements (strategy type and cleaner type configuration)
	 * 			NULL if no strategy type was given
	 */
	CacheCleaner getCacheCleaner(ECleaningStrategyType type){
		
		// A null type yields null. For any non-null type, this method either returns a cleaner or
		// throws.
		if(type==null){
			return null;
		}
		
		CleaningStrategyBean bean=null;
		switch (type){
			case TYPE_LIMIT:	bean=cfgCache.getTypeLimitStrategy();	break;
			case TOTAL_LIMIT:	bean=cfgCache.getTotalLimitStrategy();	break;
			case OBSERVER:		bean=cfgCache.getObserverStrategy();	break;
			default:			throw new IllegalArgumentException(type.toString());
		}
	
		// A cleaner type other than the two named falls back to DefaultCleaner, which ignores this
		// bean and uses its own fixed parameters.
		switch(bean.getCleanerType()){
			case THRESHOLD_CLEANER:		return new ThresholdCleaner(bean);
			case TIMEOUT_CLEANER:		return new TimeoutCleaner(bean);	
			default:					return new DefaultCleaner();
		}
	}


	/**
	 * <p>Loads the {@link CacheCleaner} instances for the total limit, type limit
	 * and observer strategies. The total limit and observer cleaners run in
	 * an {@link ObjectCacheCleanerThread} each, the type limit cleaner is
	 * invoked when adding objects.
	 */
	private void initCacheCleaner(){
		this.ccTotalLimit=this.getCacheCleaner(ECleaningStrategyType.TOTAL_LIMIT);
		this.ccTypeLimit=this.getCacheCleaner(ECleaningStrategyType.TYPE_LIMIT);
		this.ccObserver=this.getCacheCleaner(ECleaningStrategyType.OBSERVER);

		// Each thread starts as soon as it is constructed, so the table and config must already be
		// set.
		if(this.ccTotalLimit!=null){
			this.ccTotalLimitThread=new ObjectCacheCleanerThread(this,this.cfgCache,this.ccTotalLimit);
		}
		if(this.ccObserver!=null){
			this.ccObserverThread=new ObjectCacheCleanerThread(this,this.cfgCache,this.ccObserver);
		}
		
		if(Log.UM.isTraceEnabled()){
			Log.UM.trace("TYPELIMIT  cleaner: "+(this.ccTypeLimit!=null ? "... loaded" : "... NOT loaded"));
			Log.UM.trace("TOTALLIMIT cleaner: "+(this.ccTotalLimit!=null ? "... loaded" : "... NOT loaded"));
			Log.UM.trace("OBSERVER   cleaner: "+(this.ccObserver!=null ? "... loaded" : "... NOT loaded"));
		}
		
		this.initDefaultCacheCleaner();
	}
	
	/**
	 * If no cleaning definition has been loaded for the cache, a
	 * {@link DefaultCleaner} is used as type limit cleaner.
	 */
	private void initDefaultCacheCleaner(){
		if(this.ccTypeLimit==null && this.ccTotalLimit==null && this.ccObserver==null){
			Log.UM.trace("loading DEFAULT cleaner as TYPELIMIT cleaner ...");
			this.ccTypeLimit=new DefaultCleaner();
		}
	}

	
	/**
	 * Wraps the access to the type map
	 *
	 * @param	objKey	key and type information of the cache object - also see {@link ObjectKey}
	 * @return	the type map that should hold the instance
	 */
	private Map<ObjectKey, Object> getObjectMap(ObjectKey objKey) {
		if(objKey==null){
			return null;		
		}
		
		// Type maps are keyed by the runtime class of the key, so each subclass of ObjectKey gets
		// its own map.
		return htKeys.get(objKey.getClass());
	}

	/**
	 * Creates and registers the type map for the class of the given key according to the settings of
	 * the {@link CachingBean}
	 *
	 * @param	objKey	key for the type map creation
	 * @return	an empty, synchronized, access-ordered type map
	 * 			(also see {@link LinkedHashMap#LinkedHashMap(int, float, boolean)})
	 */
	private Map<ObjectKey, Object> createObjectMap(ObjectKey objKey){
		if(objKey==null){
			return null;		
		}
		
		// synchronizedMap guards only single calls. The cleaners' iteration still depends on
		// holding the lock object, which they do.
		Map<ObjectKey, Object>	result =	Collections.synchronizedMap(//NOTE: if the caching is accessed by multiple threads the map methods need to be synchronized
												new LinkedHashMap<ObjectKey, Object>(
														cfgCache.getInitialtypecapacity(), 
														(float)0.75, 
														true //important: the order of last accesses will be kept (LRU support)
												)
											);
		// This call is only reached when no map exists yet for this class, so no registered map is
		// replaced.
		htKeys.put(objKey.getClass(),result);

		return result;		
	}


	/**
	 * Type cache purge invocation: 
	 * Checks if the limit of objects per type has been exceeded and
	 * purges the type map with the type limit cleaner.
	 *
	 * @param	mapObjects	type map to check
	 */
	private void checkObjectCache(Map<ObjectKey, Object> mapObjects) {

		if(mapObjects==null || ccTypeLimit==null){
			return;
		}

		// For example, with a type limit of 100, purging starts when the map already holds 100
		// entries, so the put that follows does not exceed the limit.
		if(mapObjects.size()>=this.cfgCache.getTypelimit()){
			if(Log.UM.isTraceEnabled()){
				Log.UM.trace("TYPE LIMIT REACHED: "+ccTypeLimit.getConfig().getCleanerType()+" cleans "+cfgCache.getTypelimit()+" objects ... start purging with type limit cleaner ...");
			}
			// The cleaner's result is not evaluated here.
			ccTypeLimit.cleanCachePart(cfgCache.getTypelimit(), mapObjects);
			Log.UM.trace("TYPE LIMIT REACHED: finished purging objects ...");
		}		
	}

	public boolean isUsed(){
		return this.cfgCache.isEnabled();
	}

}
