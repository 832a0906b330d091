/*
 * Covers several utilities in nc.ui.pub. It checks the bulletin right answered by the server,
 * EntityTableModel's type filter, and the spacing and full-display flag of UIButtonBarLayout. The
 * layout tests build their panels and run layout on the event thread.
 */
package nc.ui.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;

import javax.swing.JPanel;

import org.junit.Test;

import nc.test.Gui;
import nc.test.Seed;
import nc.ui.pub.beans.UIButton;
import nc.vo.sm.UserVO;
import nc.vo.sm.funcreg.FuncRegisterVO;

public class ClientEnvUtilTest {

	@Test
	public void bulletinRightComesFromTheServer() throws Exception {
		Seed.client();
		// Within corp 1001, user1 holds the bulletin right and user2 does not. The seeded server
		// answers both questions.
		assertTrue(ClientEnvUtil.hasBulletinPower("1001", "user1"));
		assertFalse(ClientEnvUtil.hasBulletinPower("1001", "user2"));
	}

	@Test
	public void entityTableTakesThePrototypesClassAndItsSubclassesOnly() {
		// A minimal model with one column that returns the row's entity, built with a
		// FuncRegisterVO as its prototype.
		EntityTableModel model = new EntityTableModel(new FuncRegisterVO()) {
			public int getColumnCount() {
				return 1;
			}

			public Object getValueAt(int row, int col) {
				return getEntity(row);
			}
		};
		// The anonymous subclass of the prototype is accepted. The UserVO and the null are both
		// refused, which leaves 2 rows.
		model.addEntity(new FuncRegisterVO() {
		});
		model.addEntity(new UserVO());
		model.addEntity(null);
		assertEquals(2, model.getRowCount());
		assertTrue(model.getEntity(1) instanceof FuncRegisterVO);
	}

	@Test
	public void buttonBarLayoutSpreadsButtonsAndTellsTheBarWhenTheyDoNotFit() throws Exception {
		Gui.onEdt(() -> {
			JPanel row = new JPanel(new UIButtonBarLayout(true, -1, 10, 10, -1, -1));
			row.setSize(300, 30);
			for (int i = 0; i < 3; i++) {
				UIButton b = new UIButton("b" + i);
				b.setPreferredSize(new java.awt.Dimension(60, 20));
				row.add(b);
			}
			row.doLayout();
			// Three 60-wide buttons in a 300 by 30 row with margins of 10 leave 300 - 20 - 180 =
			// 100 for two gaps of 50 each. That puts x at 10, 120 and 230. The height of 20 is
			// centred at y = (30 - 20) / 2 = 5.
			assertEquals(new Rectangle(120, 5, 60, 20), row.getComponent(1).getBounds());
			assertEquals(230, row.getComponent(2).getX());
			// A new FramePanel's empty button bar counts as fully shown. Shrunk to 10 by 20 and
			// laid out again, it no longer does.
			ButtonBar bar = new FramePanel().getButtonBar();
			assertTrue(bar.isFullDisplayed());
			bar.setSize(10, 20);
			new UIButtonBarLayout().layoutContainer(bar);
			assertFalse(bar.isFullDisplayed());
			return null;
		});
	}

	@Test
	public void buttonBarLayoutCallsARowOrColumnThatFitsInsideItsMarginsFullyShown() throws Exception {
		Gui.onEdt(() -> {
			// One horizontal layout and one vertical layout, each given 10 for a pair of margins.
			// In 300 pixels, 3 × 60 or 3 × 20 plus the margins fits with room to spare.
			UIButtonBarLayout[] layouts = { new UIButtonBarLayout(true, -1, 10, 10, -1, -1),
					new UIButtonBarLayout(false, -1, -1, -1, 10, 10) };
			for (UIButtonBarLayout layout : layouts) {
				JPanel bar = new JPanel(layout);
				bar.setSize(300, 300);
				for (int i = 0; i < 3; i++) {
					UIButton b = new UIButton("b" + i);
					b.setPreferredSize(new java.awt.Dimension(60, 20));
					bar.add(b);
				}
				bar.doLayout();
				// the last button ends 10 short of the far edge, on the margin
				assertTrue(layout.isFullDisplay());
			}
			return null;
		});
	}
}
