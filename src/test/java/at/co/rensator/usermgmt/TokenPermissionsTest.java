/*
 * Checks the permissions a user's token gets for the City project: services, layers, tables,
 * templates, map and basemap views, and the query filters attached to them. Each test gets a fresh
 * newest-version database from the field initializer. The AfterEach hook releases whatever factory
 * the field holds, so tests that reopen at another version release it first and then reassign it.
 * By default all of a user's groups are merged; tokenOfActiveGroupOnly switches to the active
 * group alone.
 */
package at.co.rensator.usermgmt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.impl.layers.GroupLayers;
import at.co.rensator.usermgmt.itf.EAggregationOfUserGroups;
import at.co.rensator.usermgmt.itf.IGeoLayer;
import at.co.rensator.usermgmt.itf.IGeoLayers;
import at.co.rensator.usermgmt.itf.IGeoQueryFilterWithServiceAndLayer;
import at.co.rensator.usermgmt.itf.IGeoService;
import at.co.rensator.usermgmt.itf.IGeoTable;
import at.co.rensator.usermgmt.itf.IGeoTemplate;
import at.co.rensator.usermgmt.itf.IUserToken;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TokenPermissionsTest {

	/**
	 * JUnit builds a new instance per test, and open numbers each in-memory URL (um1, um2, and so
	 * on), so no two tests share data.
	 */
	private ObjectFactoryDB factory = TestDatabase.open();

	@AfterEach
	void release() {
		factory.release();
	}

	private IUserToken token(String user, String password) {
		return factory.getLogin(user, password).getTokenByProjectName("City");
	}

	/**
	 * The aggregation mode is set on the factory's user management before the login, and the
	 * active group is set on the resulting token. That token then answers for the one group only.
	 */
	private IUserToken tokenOfActiveGroupOnly(String groupName) {
		factory.getUserManagementInstance()
				.setAggregationOfUserGroups(EAggregationOfUserGroups.USE_ONLY_CURRENT_ACTIVE_USER_GROUP);
		IUserToken token = token("Anna", "secret1");
		token.setNameOfActiveGroup(groupName);
		return token;
	}

	private static List<String> serviceNames(List<IGeoService> services) {
		return services.stream().map(IGeoService::getName).sorted().collect(Collectors.toList());
	}

	private static List<String> templateNames(List<IGeoTemplate> templates) {
		return templates.stream().map(IGeoTemplate::getName).sorted().collect(Collectors.toList());
	}

	private static List<String> sorted(List<String> values) {
		return values.stream().sorted().collect(Collectors.toList());
	}

	@Test
	void aServiceIsDeniedOnlyWhenEveryGroupDeniesItAndFiltersOfAllGroupsAreMerged() {
		IUserToken anna = token("Anna", "secret1");
		// Merged over Anna's groups, three services are allowed and only secret is denied. Bert,
		// with other groups, also loses parcels.
		assertEquals(Arrays.asList("lakes", "parcels", "streets"), serviceNames(anna.getServices()));
		assertEquals(Arrays.asList("secret"), serviceNames(anna.getDeniedServices()));
		IGeoService streets = anna.getServices().stream().filter(s -> s.getName().equals("streets")).findFirst().get();
		String where = streets.getQueryFilter().getWhereQuery();
		// The groups' clauses are each wrapped in parentheses and joined with OR. Either order is
		// accepted, since the test fixes no merge order.
		assertTrue(where.equals("((TYPE = 'A') OR (TYPE = 'B'))") || where.equals("((TYPE = 'B') OR (TYPE = 'A'))"), where);

		IUserToken bert = token("Bert", "secret2");
		assertEquals(Arrays.asList("lakes", "streets"), serviceNames(bert.getServices()));
		assertEquals(Arrays.asList("parcels", "secret"), serviceNames(bert.getDeniedServices()));
	}

	@Test
	void layerPermissionsOfAllGroupsAreJoined() {
		IGeoLayers layers = token("Anna", "secret1").getLayers(Arrays.asList("streets", "parcels"));
		IGeoLayer roads = layers.getLayerByName("streets", "Roads");
		// Roads holds every right but delete, while Viewers alone lack several of them below, so
		// the joined layer has a right when any group grants it.
		assertTrue(roads.canView() && roads.canQueryAttributes() && roads.canSelectSpatial() && roads.canEditGeometry()
				&& roads.canEditAttributes() && roads.canCreate() && roads.canQueryInfo());
		assertFalse(roads.canDelete());
		// Layers can be found by service and ID as well as by service and name; ID "0" of parcels
		// is Lots.
		IGeoLayer lots = layers.getLayerByID("parcels", "0");
		assertEquals("Lots", lots.getName());
		assertTrue(lots.isFilterLayer());
		assertTrue(lots.canDelete());
		assertEquals("1", layers.getLayerByName("streets", "Bridges").getID());
		// The service must match too: a known layer name under an unknown service gives null.
		assertNull(layers.getLayerByName("roads", "Roads"));
	}

	@Test
	void aTokenWithoutAggregationUsesTheActiveGroupOnly() {
		IUserToken viewer = tokenOfActiveGroupOnly("Viewers");
		assertEquals(Arrays.asList("lakes", "streets"), serviceNames(viewer.getServices()));
		assertEquals(Arrays.asList("parcels", "secret"), serviceNames(viewer.getDeniedServices()));
		// With only Viewers active, the filter is that group's own clause, still in parentheses,
		// not an OR of several.
		assertEquals("(TYPE = 'B')", viewer.getServices().stream().filter(s -> s.getName().equals("streets")).findFirst()
				.get().getQueryFilter().getWhereQuery());
		IGeoLayer roads = viewer.getLayers("streets").getLayerByName("streets", "Roads");
		assertTrue(roads.canEditAttributes());
		assertFalse(roads.canSelectSpatial() || roads.canEditGeometry() || roads.canCreate());
		assertNull(roads.getQueryFilter());
		IGeoTable owners = viewer.getTables("city.gdb").getTableByName("city.gdb", "owners");
		assertFalse(owners.canQueryAttributes());
		assertEquals("(B = 2)", owners.getQueryFilter().getWhereQuery());
		// Viewers alone deny both Plan and Report for streets, whereas the merged token denies
		// only Report.
		assertEquals(Arrays.asList("Plan", "Report"), templateNames(viewer.getDeniedTemplates("streets")));
		assertEquals(Arrays.asList("Detail", "Overview"), sorted(viewer.getNamesOfDeniedMapViews()));

		IUserToken editor = tokenOfActiveGroupOnly("Editors");
		assertEquals("(OWNER = 'city')",
				editor.getLayers("streets").getLayerByName("streets", "Roads").getQueryFilter().getWhereQuery());
		// Editors deny Topo, while the merged token denies only Aerial.
		assertEquals(Arrays.asList("Topo"), editor.getNamesOfDeniedBasemapViews());
	}

	@Test
	void editGeometryIsReadFromTheSingleEditColumnBefore10_300_0_1() {
		factory.release();
		factory = TestDatabase.open("10.300");
		assertTrue(factory.getLayers("streets", "G_VIEW").iterator().next().canEditGeometry());
		factory.release();
		factory = TestDatabase.open("10.300.0.1");
		assertFalse(factory.getLayers("streets", "G_VIEW").iterator().next().canEditGeometry());
	}

	@Test
	void tablePermissionsAndFiltersAreMergedAcrossGroups() throws Exception {
		IGeoTable owners = token("Anna", "secret1").getTables("city.gdb").getTableByName("city.gdb", "owners");
		assertTrue(owners.canQueryAttributes());
		String where = owners.getQueryFilter().getWhereQuery();
		// Table filters merge like service filters: each clause in parentheses, joined by OR, in
		// either order.
		assertTrue(where.equals("((A = 1) OR (B = 2))") || where.equals("((B = 2) OR (A = 1))"), where);
		// a flag in a DOUBLE column that holds NULL is false
		TestDatabase.execute(factory, "ALTER TABLE UM_TABLEPERMISSION ALTER COLUMN CANQUERYATTR SET DATA TYPE DOUBLE PRECISION");
		TestDatabase.execute(factory, "UPDATE UM_TABLEPERMISSION SET CANQUERYATTR = NULL WHERE TABLE_ID = 'T1'");
		// token logs in again, so the permissions are read after the update.
		assertFalse(token("Anna", "secret1").getTables("city.gdb").getTableByName("city.gdb", "owners").canQueryAttributes());
	}

	@Test
	void attributiveLayerFilters() {
		// Layer 0 of streets has one clause and layer 1 has none; no filter gives an empty array,
		// not null.
		assertArrayEquals(new String[] { "OWNER = 'city'" }, factory.getWhereClauses("streets", "0"));
		assertArrayEquals(new String[0], factory.getWhereClauses("streets", "1"));
		List<IGeoQueryFilterWithServiceAndLayer> filters = factory.getAttributiveFiltersOfAllLayers();
		// Only one layer in the test data has an attributive filter, and it is reported with its
		// service and layer.
		assertEquals(1, filters.size());
		assertEquals("OWNER = 'city'", filters.get(0).getWhereClause());
		assertEquals("streets", filters.get(0).getServiceName());
		assertEquals("0", filters.get(0).getLayerName());
	}

	@Test
	void deniedTemplatesOfAServiceLeaveOutTemplatesBoundToAnotherService() {
		// Report is denied for both services, while Other is listed for parcels but left out for
		// streets.
		assertEquals(Arrays.asList("Report"), templateNames(token("Anna", "secret1").getDeniedTemplates("streets")));
		assertEquals(Arrays.asList("Other", "Report"), templateNames(token("Anna", "secret1").getDeniedTemplates("parcels")));
	}

	@Test
	void deniedMapViewsAndBasemapViews() {
		IUserToken anna = token("Anna", "secret1");
		assertEquals(Arrays.asList("Detail"), anna.getNamesOfDeniedMapViews());
		assertEquals(Arrays.asList("Aerial"), anna.getNamesOfDeniedBasemapViews());
	}

	@Test
	void mergedGroupLayersFindTheServicesOfBothGroups() {
		// GroupLayers of two groups are built for different service lists. After merge, the
		// streets layers from G_VIEW are found by ID and by name in the G_EDIT object.
		GroupLayers editors = factory.getLayers("P1", "G_EDIT", Arrays.asList("parcels"));
		editors.merge(factory.getLayers("P1", "G_VIEW", Arrays.asList("streets")));
		assertEquals("Bridges", editors.getLayerByID("streets", "1").getName());
		assertEquals("Bridges", editors.getLayerByName("streets", "Bridges").getName());
	}
}
