package at.co.rensator.usermgmt.cache;

import at.co.rensator.usermgmt.cache.config.CleaningStrategyBean;
import at.co.rensator.usermgmt.util.Log;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>Default cleaner implementation that works with any type 
 * (invoked cleaning method) and performs linear cache purging.   
 * Considered to be the backup solution if no special cleaning
 * strategy is provided.
 */
class DefaultCleaner extends CacheCleaner {

	/*********************************************************************************************
	 * Class fields
	 *********************************************************************************************/

	private static Logger log = Log.UM;


	/*********************************************************************************************
	 * Construction and Overwriting
	 *********************************************************************************************/

	DefaultCleaner() {
		// These values are fixed and ignore any CachingBean setting. Only the level is used by the
		// cleaning logic; the threshold appears only in toString.
		super(new CleaningStrategyBean.Builder().
				setThreshold(0.80).
				setLevel(0.2).
				build()
		);
	}


	/*********************************************************************************************
	 * Overwritten cleaner methods
	 *********************************************************************************************/

	/**
	 * Cleaning method that will invoke {@link DefaultCleaner#cleanCachePart(int, Map)}
	 * for every type map in the collection. Since the default cleaner needs a type limit
	 * to clean accordingly, only the type limit parameter will be evaluated.
	 *
	 * @param	iTypeLimit	maximum allowed number of instances per type
	 * @param	colMaps		collection of type maps to be cleaned
	 *
	 * @return	true			if the purging was tried (no error occurred), false otherwise
	 */
	@SuppressWarnings("rawtypes")
	@Override
	boolean cleanCache(int iTotalLimit, int iTypeLimit, Collection<?> colMaps) {
		if(colMaps==null){
			return false;
		}
		Iterator<?>		itMaps=colMaps.iterator();
		if(itMaps==null){
			return false;
		}
		while(itMaps.hasNext()){
			// Each element is cast to a raw Map, so an element of another type throws
			// ClassCastException. The result of each part is not evaluated.
			cleanCachePart(iTypeLimit, (Map)itMaps.next());
		}
		return true;
	}


	/**
	 * Purges the internal map object by sequentially removing object instances.
	 * <p>
	 * Removes (type limit * (1 - level)) instances, starting with the
	 * least recently accessed ones.
	 *
	 * @param	iTypeLimit	maximum allowed number of instances per type
	 * @param	mapObjects	type cache that has to be purged
	 *
	 * @return	false
	 * @see		CacheCleaner#cleanCachePart(int, Map)
	 */
	@Override
	boolean cleanCachePart(int iTypeLimit, Map<?, ?> mapObjects) {
		if(mapObjects==null){
			return false;
		}
		// The purge count depends only on the limit, not on the current map size. For example, a
		// type limit of 100 with level 0.2 gives (int)(100*0.8)=80 removals, and the cast
		// truncates.
		int					iPurgeCount	=	(int)((double)iTypeLimit*(1.0-this.getConfig().getLevel()));
		Iterator<?>		itValues	=	mapObjects.values().iterator();
		if(itValues==null){
			return false;
		}
		int i;
		// Removal follows the map's iteration order, which for the access-ordered maps of
		// ObjectCache starts with the least recently accessed entry. The loop stops early when the
		// map holds fewer entries than the purge count.
		for(i=0;itValues.hasNext() && i<iPurgeCount;i++){
			itValues.next();
			itValues.remove();
		}
		log.info("number of objects removed from cache: "+i);
		// The callers in this package do not evaluate this result.
		return false;
	}

}
