package at.co.rensator.usermgmt.cache;

import at.co.rensator.usermgmt.cache.config.CleaningStrategyBean;
import at.co.rensator.usermgmt.util.Log;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

class ThresholdCleaner extends CacheCleaner {

	/*********************************************************************************************
	 * Class fields
	 *********************************************************************************************/

	private static final Logger		log	= Log.UM;

	
	
	/*********************************************************************************************
	 * Construction and Overwriting
	 *********************************************************************************************/

	ThresholdCleaner(CleaningStrategyBean config) {
		super(config);
	}


	/*********************************************************************************************
	 * Overwritten cleaner methods
	 *********************************************************************************************/

	/**
	 * Cleaning method that will invoke {@link ThresholdCleaner#cleanCachePart(int, Map)}
	 * for every type map in the collection, but only if the total number of cached objects
	 * has reached the total limit.
	 * 
	 * @param	iTotalLimit			maximum allowed number of instances
	 * @param	iTypeLimit			maximum allowed number of instances per type
	 * @param	colMaps				collection of type maps to be cleaned
	 * @return 	true				if the size of all objects wasn't even exceeding the total limit
	 * 								or if the purging was tried (no error occurred), false otherwise
	 */
	@SuppressWarnings("rawtypes")
	@Override
	boolean cleanCache(int iTotalLimit, int iTypeLimit, final Collection<?> colMaps) {
		if(colMaps==null){
			return false;
		}
		
		//cache is not exceeding limit
		if(iTotalLimit>getTotalObjectCount(colMaps)){
			return true;
		}
		
		if(log.isTraceEnabled()){
			log.trace("start cleaning maps - "+"threshold: "+this.getConfig().getThreshold()+"; level: "+this.getConfig().getLevel());
		}
		
		Iterator<?>	itMaps=colMaps.iterator();
		if(itMaps==null){
			return false;
		}
		
		while(itMaps.hasNext()){
			// Every type map is cut down to the level, not only the maps that exceed the type
			// limit.
			cleanCachePart(iTypeLimit, (Map)itMaps.next());
		}
		
		return true;
	}


	/**
	 * Purges the internal map object by sequentially removing the least recently
	 * accessed values until only (type limit * level) values are left.
	 *
	 * @param	iTypeLimit	maximum allowed number of instances per type
	 * @param	mapObjects	type cache that has to be purged
	 *
	 * @return	true if nothing had to be removed, false otherwise
	 */
	@Override
	boolean cleanCachePart(int iTypeLimit, Map<?, ?> mapObjects) {
		if(mapObjects==null){
			return false;
		}

		// For example, with a type limit of 100 and level 0.2, (int)(100*0.2)=20 entries are kept.
		// A map of 150 loses 130, while a map of 15 loses nothing.
		int					iPurgeCount	=	mapObjects.size()-(int)(iTypeLimit * this.getConfig().getLevel());
		if(iPurgeCount<=0){
			return true;
		}

		// In the access-ordered maps of ObjectCache, iteration starts with the least recently
		// accessed values, so those are removed first.
		Iterator<?>			itValues	=	mapObjects.values().iterator();
		if(itValues==null){
			return false;
		}

		int i;	//for logging
		for(i=0;itValues.hasNext() && i<iPurgeCount;i++){
			// The cast applies to every value even when trace is off, so a value of another type
			// throws ClassCastException.
			ObjectValue objValue = (ObjectValue)itValues.next();
			if(log.isTraceEnabled()){
				if(objValue!=null){
					log.trace("REMOVE value from map: "+objValue.toString());
				}
			}
			itValues.remove();
		}
		
		if(log.isTraceEnabled()){
			log.trace("number of objects removed from cache: "+i);
		}

		return false;
	}

	
	/*
	 * Support/Utility methods
	 ********************************************************************************************/

	private static int getTotalObjectCount(Collection<?> colMap){
		if(colMap==null){
			return 0;
		}

		// Sizes of all type maps are summed, and null map entries are skipped.
		Iterator<?>		itMaps=colMap.iterator();
		if(itMaps==null){
			return 0;
		}

		int iObjCount=0;
		Map<?,?>			mapObj=null;
		while(itMaps.hasNext()){
			mapObj		=	(Map<?,?>)itMaps.next();
			if(mapObj!=null){
				iObjCount+=	mapObj.size();
			}
		}

		return iObjCount;
	}

	
}
