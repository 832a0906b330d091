/*
 * Checks OrgnizeSelectPnl's organisation choice. Without account-book nodes, the type combo is
 * hidden and the login corp is chosen. When a node of org type '2' exists, the combo appears with
 * nothing chosen. Choosing the book type or the corp type sends an OrgnizeEvent, carrying the
 * organisation and its corp, to every listener added.
 */
package nc.ui.sm.nodepower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import nc.impl.stub.Store;
import nc.test.Gui;
import nc.test.Seed;
import nc.ui.bd.ref.GLOrgBookRefModel;
import nc.ui.pub.beans.UIRefPane;

public class OrgnizeSelectPnlTest {

	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty event list.
	 */
	private List<OrgnizeEvent> events = new ArrayList<OrgnizeEvent>();

	@Before
	public void setUp() throws Exception {
		Seed.login(Seed.USER1, "user1", "1001");
	}

	@After
	public void tearDown() throws Exception {
		// These deletions undo what the second test inserts; in the first test they match nothing.
		Store.update("DELETE FROM sm_funcregister WHERE cfunid = 'TEST100199'");
		Store.update("DELETE FROM bd_glorgbook WHERE pk_glorgbook = 'TEST0000000000000001'");
	}

	/** With no account-book nodes the panel chooses among corps, the login corp first. */
	@Test
	public void withoutAccountBookNodesTheCorpIsChosen() throws Exception {
		OrgnizeSelectPnl pnl = Gui.onEdt(OrgnizeSelectPnl::new);
		assertFalse(pnl.getOrgnizeTypeCombo().isVisible());
		// Type code "1" is the corp type: with no book nodes the panel picks it and the login corp
		// "1001".
		assertEquals("1", pnl.getOrgnizeType().getTypecode());
		assertEquals("1001", pnl.getOrgnizePK());
		assertTrue(Gui.findAll(pnl, UIRefPane.class).get(0).getRefModel() instanceof CorpSelfAndSubModel);
		assertEquals(SwingConstants.RIGHT, pnl.getOtherMemoLabel().getHorizontalAlignment());
	}

	/** The account-book type lists the login corp's books; choosing a book or a corp tells the listeners its corp. */
	@Test
	public void anAccountBookOrACorpIsChosenAndItsCorpToldToTheListeners() throws Exception {
		// A registered node with org_type '2' is what makes the type combo visible in this test.
		Store.update("INSERT INTO sm_funcregister (cfunid, fun_code, fun_name, fun_level, fun_property, forbid_flag, subsystem_id, org_type)"
				+ " VALUES ('TEST100199', '100199', 'Ledger node', 3, 0, 0, '10', '2')");
		// This book belongs to corp '0001', not the login corp; the list below still has one
		// entry, so it is not shown for corp 1001.
		Store.update("INSERT INTO bd_glorgbook VALUES ('TEST0000000000000001', '0001-01', 'Group Book', '0001')");
		OrgnizeSelectPnl pnl = Gui.onEdt(OrgnizeSelectPnl::new);
		pnl.addOrgChangeListener(events::add);
		UIRefPane ref = Gui.findAll(pnl, UIRefPane.class).get(0);
		assertTrue(pnl.getOrgnizeTypeCombo().isVisible());
		assertNull(pnl.getOrgnizeType());

		Gui.onEdt(() -> {
			// Index 1 picks the account-book type; the typed code plus an action event makes the
			// ref pane look the book up by code.
			pnl.getOrgnizeTypeCombo().setSelectedIndex(1);
			ref.getUITextField().setText("1001-01");
			ref.getUITextField().postActionEvent();
			return null;
		});
		assertTrue(ref.getRefModel() instanceof GLOrgBookRefModel);
		assertEquals(1, ref.getRefModel().getData().size());
		// Only the last event is checked, since changing the type can also notify the listeners.
		OrgnizeEvent book = events.get(events.size() - 1);
		assertEquals("2", book.getOrgType().getTypecode());
		// GB000000000000000001 is a seeded book of corp 1001, not the row inserted above.
		assertEquals("GB000000000000000001", book.getOrgPK());
		assertEquals("1001", book.getCorpPK());

		Gui.onEdt(() -> {
			// Switching back to index 0 must send a corp event naming the login corp.
			pnl.getOrgnizeTypeCombo().setSelectedIndex(0);
			return null;
		});
		OrgnizeEvent corp = events.get(events.size() - 1);
		assertEquals("1", corp.getOrgType().getTypecode());
		assertEquals("1001", corp.getOrgPK());
		assertEquals("1001", pnl.getCorpPK());
	}
}
