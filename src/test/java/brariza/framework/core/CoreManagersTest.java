/*
 * Tests the WAS instance and code managers against the test database: which instance is taken as
 * batch master, that a refresh does not undo rows changed in the table, and that codes and
 * calendars added show up in the code manager. Each test changes rows with TestDb and puts them
 * back at its end or in a finally block, then refreshes the manager, since later tests read the
 * same cached instance list.
 */
package brariza.framework.core;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;
import brariza.framework.batch.TestDb;
import brariza.framework.batch.TestRegistry;
import brariza.framework.batch.util.BatchCommonUtils;
import brariza.framework.core.code.ICodeManager;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.parameter.IWasInstanceManager;
import brariza.framework.core.util.BaseUtils;

public class CoreManagersTest extends TestCase {

	/**
	 * Runs before each test, so the components looked up below are registered first.
	 */
	protected void setUp() {
		TestRegistry.start();
	}

	public void testMasterIsFirstBatchInstanceWithRoleMAndRefreshesOnce() throws Exception {
		IWasInstanceManager manager = (IWasInstanceManager) ComponentRegistry.lookup("nc.core.IWasInstanceManager");
		// a01 has role M but kind O, so findBatchMasterController must pass over it and still pick
		// batch01.
		TestDb.execute("INSERT INTO WAS_INSTANCE (WAS_INSTANCE_ID, INSTANCE_KIND_XD, INSTANCE_ROLE_XD) VALUES ('a01', 'O', 'M')");
		try {
			manager.refresh();
			assertEquals("batch01", BatchCommonUtils.findBatchMasterController().getWasInstanceId());
			assertTrue(BatchCommonUtils.isBatchMasterController());

			// After this refresh the cache holds batch01 with role S while the table is set back
			// to M, so the cache has no master; the next assertion shows the cache was not yet
			// reloaded.
			TestDb.execute("UPDATE WAS_INSTANCE SET INSTANCE_ROLE_XD = 'S' WHERE WAS_INSTANCE_ID = 'batch01'");
			manager.refresh();
			TestDb.execute("UPDATE WAS_INSTANCE SET INSTANCE_ROLE_XD = 'M' WHERE WAS_INSTANCE_ID = 'batch01'");
			assertEquals("S", BaseUtils.getWasInstance("batch01").getInstanceRoleXd());
			// none in the cached list: the manager is refreshed and the search runs again
			assertEquals("batch01", BatchCommonUtils.findBatchMasterController().getWasInstanceId());
		} finally {
			TestDb.execute("DELETE FROM WAS_INSTANCE WHERE WAS_INSTANCE_ID = 'a01'");
			TestDb.execute("UPDATE WAS_INSTANCE SET INSTANCE_ROLE_XD = 'M' WHERE WAS_INSTANCE_ID = 'batch01'");
			manager.refresh();
		}
	}

	public void testSeedRowOfTheMasterIsNotWrittenBack() throws Exception {
		IWasInstanceManager manager = (IWasInstanceManager) ComponentRegistry.lookup("nc.core.IWasInstanceManager");
		String port = BaseUtils.getWasInstance("batch01").getServerPortNo();
		TestDb.execute("UPDATE WAS_INSTANCE SET SERVER_PORT_NO = '4321' WHERE WAS_INSTANCE_ID = 'batch01'");
		try {
			TestDb.execute("DELETE FROM WAS_INSTANCE WHERE WAS_INSTANCE_ID = 'none'"); // a new connection runs the schema script
			manager.refresh();
			// The port written straight into the table survives the refresh, so the schema script
			// run by the new connection did not overwrite batch01's row.
			assertEquals("4321", BaseUtils.getWasInstance("batch01").getServerPortNo());
		} finally {
			TestDb.execute("UPDATE WAS_INSTANCE SET SERVER_PORT_NO = '" + port + "' WHERE WAS_INSTANCE_ID = 'batch01'");
			manager.refresh();
		}
	}

	public void testCodesOfAGroupAndCalendarsAfterRefresh() throws Exception {
		ICodeManager codes = (ICodeManager) ComponentRegistry.lookup("nc.core.ICodeManager");
		// The rows are inserted with sort values 2 then 1, and A is expected first, so codes come
		// back ordered by that value rather than by insert order.
		TestDb.execute("INSERT INTO COMMON_CODE VALUES ('T0001', 'B', 'bee', 'ko', 2), ('T0001', 'A', 'ay', 'ko', 1)");
		List group = codes.getCodes("T0001");
		assertEquals("A", ((Map) group.get(0)).get("CODE"));
		assertEquals(2, group.size());

		assertFalse(contains(codes.getCodes("SKF8151"), "CAL_CORE"));
		BatchCommonUtils.lookupJobAdmin().addCalendar("ko", "CAL_CORE", "Core calendar");
		assertTrue(contains(codes.getCodes("SKF8151"), "CAL_CORE"));
		assertTrue(BatchCommonUtils.lookupJobAdmin().getAllCodes().containsKey("T0001"));
		BatchCommonUtils.lookupJobAdmin().deleteCalendar("CAL_CORE");
		assertFalse(contains(codes.getCodes("SKF8151"), "CAL_CORE"));
		TestDb.execute("DELETE FROM COMMON_CODE WHERE CODE_GROUP_ID = 'T0001'");
	}

	/**
	 * Scans for a map whose CODE entry equals code, returning false for an empty list.
	 */
	static boolean contains(List codes, String code) {
		for (Iterator it = codes.iterator(); it.hasNext();) {
			if (code.equals(((Map) it.next()).get("CODE")))
				return true;
		}
		return false;
	}
}
