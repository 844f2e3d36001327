package at.co.rensator.usermgmt.cache;

import at.co.rensator.usermgmt.cache.config.CachingBean;
import at.co.rensator.usermgmt.util.Log;

/**
 * Periodically running (monitoring) thread that constantly calls the cleaning
 * of the cache through its cleaner.
 * Runs every {@link #iSleepTimeSec} seconds.
 *
 */
class ObjectCacheCleanerThread extends Thread {

	/************************************************************************************************
	 * Class fields
	 ************************************************************************************************/

	/** wake up timer in seconds */
	private static int										iSleepTimeSec = 30;
	
	
	
	/************************************************************************************************
	 * Instance fields
	 ************************************************************************************************/
	
	/** reference to the observable cache */
	private ObjectCache										objCache;
	
	/** caching configuration */
	private CachingBean										cfgCache;
	
	/** cleaner run by this thread */
	private CacheCleaner									cacheCleaner;
	
	/** true = terminate the thread; a release before the thread runs keeps it from looping */
	private volatile boolean									bReleased			=	false;
	


	
	/*
	 * Construction and initialization 
	 ***************************************************************************************************************/

	/**
	 * Creates and starts the thread.
	 *
	 * @param	objCache		cache object
	 * @param	cfgCache		caching configuration
	 * @param	cacheCleaner	cleaner run by this thread	
	 */
	ObjectCacheCleanerThread(ObjectCache objCache, CachingBean cfgCache, CacheCleaner cacheCleaner) {
		super();

		// Minimum priority lets cleaning yield to threads that read and add objects.
		this.setPriority(Thread.MIN_PRIORITY);//lowest possible

		this.objCache=objCache;
		this.cfgCache=cfgCache;
		this.cacheCleaner=cacheCleaner;
		// The thread starts inside the constructor, so all fields must be assigned before this
		// line.
		this.start();
	}
	
	

	
	
	/************************************************************************************************
	 * Dependent methods of parent class
	 ************************************************************************************************/
	
	@Override
	public void run(){
		Log.UM.trace("Cache cleaner thread running ...");
		
		// The flag is checked once per cycle, so termination can take up to one full sleep of 30
		// s. An interrupt during sleep is caught and logged, and the loop continues.
		while(!bReleased){

			try{
				try{
					this.cleanCache();
				}
				finally{
					// 30 s * 1000 gives a pause of 30000 ms between cleanings, also after a failed one.
					Thread.sleep(iSleepTimeSec*1000);
				}
			}
			catch(Exception ex){
				Log.UM.error("error while executing object cache cleaner thread.");
				Log.UM.error(Log.toString(ex));
			}
		}

		// References are dropped once the loop ends, so the cache and config are no longer held by
		// this thread.
		this.objCache=null;
		this.cfgCache=null;
		this.cacheCleaner=null;

		Log.UM.trace("Cache cleaner thread terminated.");
	}
	
	

	
	
	/************************************************************************************************
	 * Manipulation methods
	 ************************************************************************************************/
	
	/**
	 * Runs a final cleaning and lets the thread terminate after its current sleep.
	 */
	public void release(){
		// The final cleaning runs in the caller's thread before the flag is set, so it cannot
		// overlap the loop's own cleaning because both take the cache lock.
		this.cleanCache();
		bReleased=true;
	}
	

	/**
	 * Runs the cleaner over all type maps while holding the cache lock.
	 */
	private void cleanCache(){
		// Holding the table lock keeps addObject and getObject out while the cleaner iterates and
		// removes entries.
		synchronized(objCache.getLockObject()){
			String type=null;
			if(Log.UM.isTraceEnabled()){
				// The type name is computed only when trace logging is on. Otherwise it stays null
				// and is not used.
				type=this.cacheCleaner.getConfig().getStrategyType().toString().toUpperCase();
				logCache(type);
				Log.UM.trace(type+" ("+this.cacheCleaner.getConfig().getCleanerType()+") starts purging cache ... ");
			}
			cacheCleaner.cleanCache(cfgCache.getTotallimit(), cfgCache.getTypelimit(), objCache.getKeyCollection());
			if(Log.UM.isTraceEnabled()){
				logCache(type);
			}
		}
		
	}
	
	private void logCache(String name){
		if(objCache!=null){
			objCache.logCacheInfo(name);
		}
	}


	
	
	
}
