/*
 * Checks that CorpSelfAndSubModel lists the group row first with its corp beneath it, and that a
 * UIRefPane using the model finds a row by key.
 */
package nc.ui.sm.nodepower;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import nc.test.Seed;
import nc.ui.pub.beans.UIRefPane;

public class CorpSelfAndSubModelTest {

	@Test
	public void theGroupComesFirstWithItsCorpBelowAndARefPaneChoosesByKey() throws Exception {
		Seed.login(Seed.USER1, "user1", "0001");
		CorpSelfAndSubModel model = new CorpSelfAndSubModel("test");
		Vector data = model.getData();
		assertEquals(2, data.size());
		// Column 2 holds each row's key; the corp's column 3 holds the group key "0001", which
		// ties it to the row above.
		assertEquals("0001", ((Vector) data.get(0)).get(2));
		assertEquals("0001", ((Vector) data.get(1)).get(3));
		assertEquals("1001", ((Vector) data.get(1)).get(2));

		UIRefPane pane = new UIRefPane();
		pane.setRefModel(model);
		pane.setPK("1001");
		assertEquals("1001", pane.getRefPK());
		// setPK must also show column 1 of the matched row in the text field.
		assertEquals(((Vector) data.get(1)).get(1), pane.getUITextField().getText());
	}
}
