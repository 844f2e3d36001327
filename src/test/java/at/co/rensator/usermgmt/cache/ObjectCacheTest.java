/*
 * Tests the object cache in two ways: through a database-backed factory opened with caching on or
 * off, and directly on an ObjectCache built without a factory. The helpers give an enabled caching
 * config and two keys of different types made from the same id, so per-type limits can be checked
 * next to an entry of another type. Cleaner tests take the cache's lock object and call cleanCache
 * themselves with the live key collection. Every test releases its factory or cache in a finally
 * block.
 */
package at.co.rensator.usermgmt.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.co.rensator.usermgmt.TestDatabase;
import at.co.rensator.usermgmt.cache.config.CachingBean;
import at.co.rensator.usermgmt.cache.config.CleaningStrategyBean;
import at.co.rensator.usermgmt.cache.config.ECleaningStrategyCleaner;
import at.co.rensator.usermgmt.cache.objkey.ObjectKeyFactory;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IUserToken;
import at.co.rensator.usermgmt.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

class ObjectCacheTest {

	/**
	 * Tests chain limits and cleaning strategies onto this enabled builder before calling build.
	 */
	private static CachingBean.Builder enabled() {
		return new CachingBean.Builder().setEnabled(true);
	}

	/**
	 * The same id gives a query-filter key here and a spatial-extent key in otherKey, so the two
	 * land in different types.
	 */
	private static ObjectKey key(String id) throws Exception {
		return ObjectKeyFactory.createQueryFilterKey(id);
	}

	private static ObjectKey otherKey(String id) throws Exception {
		return ObjectKeyFactory.createSpatialExtentKey(id);
	}

	/**
	 * Returns, in argument order, the ids whose query-filter key still has an entry. It reads
	 * through getObject, which the timeout test shows counts as an access, so calling it can
	 * change what a later clean keeps.
	 */
	private static List<String> cached(ObjectCache cache, String... ids) throws Exception {
		List<String> result = new ArrayList<>();
		for (String id : ids) {
			if (cache.getObject(key(id)) != null) {
				result.add(id);
			}
		}
		return result;
	}

	@Test
	void aSecondRequestIsServedFromTheCacheUntilItIsReset() {
		ObjectFactoryDB factory = TestDatabase.open(TestDatabase.NEWEST, enabled().build());
		try {
			assertTrue(factory.isCacheUsed());
			// assertSame proves that the second call returns the cached instance rather than a new
			// one.
			assertSame(factory.getLogin("Anna", "secret1"), factory.getLogin("Anna", "secret1"));
			IUserToken token = factory.getLogin("Anna", "secret1").getTokenByProjectID("P1");
			assertSame(token, factory.getLogin("Anna", "secret1").getTokenByProjectID("P1"));
			assertSame(factory.getLayers("P1", "G_EDIT", Arrays.asList("streets")),
					factory.getLayers("P1", "G_EDIT", Arrays.asList("streets")));
			Object filter = factory.getQueryFilter("F_SVC_E");
			assertSame(filter, factory.getQueryFilter("F_SVC_E"));

			// merging the filters of a token's groups leaves the cached filters as they are
			token.getServices();
			assertEquals("(TYPE = 'A')", factory.getQueryFilter("F_SVC_E").getWhereQuery());
			assertEquals("(TYPE = 'B')", factory.getQueryFilter("F_SVC_V").getWhereQuery());

			// The key from "x" only supplies the key class name, which getInfo lists for the types
			// it holds.
			assertTrue(factory.getInfo().contains(ObjectKeyFactory.createQueryFilterKey("x").getClass().getName()));
			// After reset the filter is built again, so the next lookup yields a different
			// instance.
			assertTrue(factory.reset());
			assertNotSame(filter, factory.getQueryFilter("F_SVC_E"));
		} catch (Exception ex) {
			// Checked exceptions from key creation are turned into a test failure, because the
			// method declares no throws.
			throw new AssertionError(ex);
		} finally {
			factory.release();
		}
	}

	@Test
	void anAggregatedTokenLeavesTheCachedLayerRightsOfEachGroupAsTheyAre() {
		ObjectFactoryDB factory = TestDatabase.open(TestDatabase.NEWEST, enabled().build());
		try {
			// Bert has the layers of Viewers only; Anna gets the union of Editors and Viewers
			IUserToken bert = factory.getLogin("Bert", "secret2").getTokenByProjectID("P1");
			assertFalse(bert.getLayers("streets").getLayerByName("streets", "Roads").canCreate());
			assertTrue(factory.getLogin("Anna", "secret1").getTokenByProjectID("P1")
					.getLayers("streets").getLayerByName("streets", "Roads").canCreate());

			// Checked again after Anna's union was built: Bert's Viewers rights must not have
			// picked up Editors' create right.
			assertFalse(bert.getLayers("streets").getLayerByName("streets", "Roads").canCreate());
			assertFalse(factory.getLayers("P1", "G_VIEW", Arrays.asList("streets"))
					.getLayerByName("streets", "Roads").canCreate());
			// The Editors group's own cached layers still lack query info, so the union did not
			// write into them.
			assertFalse(factory.getLayers("P1", "G_EDIT", Arrays.asList("streets"))
					.getLayerByName("streets", "Roads").canQueryInfo());
		} finally {
			factory.release();
		}
	}

	@Test
	void withoutCachingNothingIsCached() {
		// Opened without a caching config, so the factory builds a fresh object on every call.
		ObjectFactoryDB factory = TestDatabase.open();
		try {
			assertFalse(factory.isCacheUsed());
			assertNotSame(factory.getQueryFilter("F_SVC_E"), factory.getQueryFilter("F_SVC_E"));
			assertNotSame(factory.getLogin("Anna", "secret1"), factory.getLogin("Anna", "secret1"));
			assertEquals("ObjectFactory: NO CACHING USED!", factory.getInfo());
		} finally {
			factory.release();
		}
	}

	@Test
	void logInfoLogsTheFillLevel() {
		List<String> messages = new ArrayList<>();
		AppenderSkeleton appender = new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				messages.add(event.getRenderedMessage());
			}

			@Override
			public void close() {
			}

			@Override
			public boolean requiresLayout() {
				return false;
			}
		};
		ObjectFactoryDB factory = TestDatabase.open(TestDatabase.NEWEST, enabled().setTotallimit(50).build());
		// The old level is saved and restored in finally; TRACE is set so the info messages reach
		// the appender.
		Level level = Log.UM.getLevel();
		Log.UM.addAppender(appender);
		Log.UM.setLevel(Level.TRACE);
		try {
			// Exactly one entry is added, which gives "count: 1" in the logged overview.
			factory.getQueryFilter("F_SVC_E");
			factory.logInfo();
		} finally {
			Log.UM.setLevel(level);
			Log.UM.removeAppender(appender);
			factory.release();
		}
		// The assertions run after finally, so the appender is already removed even when they
		// fail.
		assertTrue(messages.stream().anyMatch(m -> m.startsWith("EXTERNAL CALL: cache info overview")));
		// The type limit of 100 is not set in this config, so it is the default that applies.
		assertTrue(messages.stream().anyMatch(m -> m.startsWith("total limit: 50; type limit: 100; count: 1;")));
	}

	@Test
	void theTypeLimitCleanerKeepsTheMostRecentlyUsedEntriesOfAType() throws Exception {
		ObjectCache cache = new ObjectCache(null, enabled().setTypelimit(4)
				.setTypeLimitStrategy(new CleaningStrategyBean.Builder().setName(ECleaningStrategyCleaner.THRESHOLD_CLEANER)
						.setThreshold(0.9).setLevel(0.5))
				.build());
		try {
			for (String id : Arrays.asList("1", "2", "3", "4")) {
				assertTrue(cache.addObject(key(id), new ObjectValue()));
			}
			// This entry belongs to the other type and does not count toward the limit of 4 for
			// query-filter keys.
			assertTrue(cache.addObject(otherKey("1"), new ObjectValue()));
			// Adding a key that already exists returns false and leaves the count at 4.
			assertFalse(cache.addObject(key("4"), new ObjectValue()));
			assertNotNull(cache.getObject(key("1")));
			// the fifth entry would pass the limit of 4: the type is cut down to 4 * 0.5 before it is added
			cache.addObject(key("5"), new ObjectValue());
			// Worked order: after 1 to 4 are added and 1 is read again, recency is 2 < 3 < 4 < 1.
			// Cutting to 2 keeps 4 and 1, and then 5 is added.
			assertEquals(Arrays.asList("1", "4", "5"), cached(cache, "1", "2", "3", "4", "5"));
			assertNotNull(cache.getObject(otherKey("1")));
		} finally {
			cache.release();
		}
	}

	@Test
	void theTotalLimitCleanerCutsEveryTypeWhenAllTypesTogetherReachTheLimit() throws Exception {
		ObjectCache cache = new ObjectCache(null, enabled().setTotallimit(5).setTypelimit(4)
				.setTotalLimitStrategy(new CleaningStrategyBean.Builder().setName(ECleaningStrategyCleaner.THRESHOLD_CLEANER)
						.setThreshold(0.9).setLevel(0.5))
				.build());
		try {
			// The cleaner is taken directly so the test decides when it runs, independent of any
			// background thread.
			CacheCleaner cleaner = cache.getCacheCleaner(ECleaningStrategyType.TOTAL_LIMIT);
			for (String id : Arrays.asList("1", "2", "3")) {
				cache.addObject(key(id), new ObjectValue());
			}
			cache.addObject(otherKey("1"), new ObjectValue());
			// The direct call is wrapped in the cache's lock object because cleanCache works on
			// the live key collection.
			synchronized (cache.getLockObject()) {
				cleaner.cleanCache(5, 4, cache.getKeyCollection());
			}
			// Four entries in all stay below 0.9 × 5 = 4.5, so nothing is removed.
			assertEquals(Arrays.asList("1", "2", "3"), cached(cache, "1", "2", "3"));
			cache.addObject(key("4"), new ObjectValue());
			synchronized (cache.getLockObject()) {
				cleaner.cleanCache(5, 4, cache.getKeyCollection());
			}
			// Five entries pass 4.5, so each type is cut: the query-filter keys keep their two
			// most recent, 3 and 4, and the single spatial-extent entry stays.
			assertEquals(Arrays.asList("3", "4"), cached(cache, "1", "2", "3", "4"));
			assertNotNull(cache.getObject(otherKey("1")));
		} finally {
			cache.release();
		}
	}

	@Test
	void theTimeoutCleanerRemovesEntriesNotAccessedWithinTheTimeout() throws Exception {
		ObjectCache cache = new ObjectCache(null, enabled()
				.setObserverStrategy(new CleaningStrategyBean.Builder().setName(ECleaningStrategyCleaner.TIMEOUT_CLEANER)
						.setTimeout(1))
				.build());
		try {
			cache.addObject(key("old"), new ObjectValue());
			cache.addObject(key("used"), new ObjectValue());
			// Sleeping 1100 ms takes "old" and "used" past the timeout of 1.
			Thread.sleep(1100);
			// Reading "used" renews its access time, so it survives the clean.
			cache.getObject(key("used"));
			cache.addObject(key("new"), new ObjectValue());
			synchronized (cache.getLockObject()) {
				// The limits 200 and 100 are far above three entries, so only age decides what is
				// removed.
				cache.getCacheCleaner(ECleaningStrategyType.OBSERVER).cleanCache(200, 100, cache.getKeyCollection());
			}
			assertEquals(Arrays.asList("used", "new"), cached(cache, "old", "used", "new"));
		} finally {
			cache.release();
		}
	}

	@Test
	void releaseStopsBothCleanerThreads() throws Exception {
		// The static cycle time is lowered to 1 through reflection so the threads notice release
		// quickly, and it is restored in finally.
		Field sleep = ObjectCacheCleanerThread.class.getDeclaredField("iSleepTimeSec");
		sleep.setAccessible(true);
		Object cycle = sleep.get(null);
		sleep.set(null, 1);
		try {
			// Threads already alive are excluded, so only the threads of the new cache are joined.
			Set<Thread> before = cleanerThreads();
			// released right after creation, maybe before the threads run
			new ObjectCache(null, enabled().build()).release();
			Set<Thread> started = cleanerThreads();
			started.removeAll(before);
			for (Thread thread : started) {
				thread.join(5000);
				assertFalse(thread.isAlive());
			}
		} finally {
			sleep.set(null, cycle);
		}
	}

	/**
	 * Collects the live threads of the cleaner thread class from all threads in the JVM.
	 */
	private static Set<Thread> cleanerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof ObjectCacheCleanerThread && t.isAlive())
				.collect(Collectors.toSet());
	}
}
