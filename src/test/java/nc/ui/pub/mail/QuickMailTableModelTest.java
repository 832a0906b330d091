/*
 * Builds the mail table model from user1's mails, queried through the service facility. For each
 * folder label it refreshes the model and lists every row as the status icon's file name plus
 * column 4. A label that matches no folder gives an empty list.
 */
package nc.ui.pub.mail;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import org.junit.Test;

import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.test.Seed;
import nc.ui.ml.NCLangRes;

public class QuickMailTableModelTest {

	/** The user's mails from the server, shown folder by folder with their status icons. */
	@Test
	public void showsEachFolderOfTheUsersMails() throws Exception {
		Seed.client();
		QuickMailTableModel model = new QuickMailTableModel(SFServiceFacility.getMailQueryService().queryAllMailVOs(Seed.USER1));
		assertEquals("[readed.gif Welcome, newmail.gif Month-end close]", folder(model, "UPPsmcomm-000047"));
		assertEquals("[nosend.gif Budget draft]", folder(model, "UPPsmcomm-000049"));
		assertEquals("[sended.gif Invoices sent]", folder(model, "UPPsmcomm-000050"));
		assertEquals("[deleted.gif Old notice]", folder(model, "UPPsmcomm-000055"));
		assertEquals("[]", folder(model, "other"));
	}

	private static String folder(QuickMailTableModel model, String labelId) {
		model.refreshModel(NCLangRes.getInstance().getStrByID("smcomm", labelId), Seed.USER1);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < model.getRowCount(); i++) {
			// The icon's description is its resource path, and only the part after the last slash
			// is kept; a path ending in /readed.gif gives readed.gif.
			String icon = ((ImageIcon) model.getValueAt(i, 0)).getDescription();
			rows.add(icon.substring(icon.lastIndexOf('/') + 1) + " " + model.getValueAt(i, 4));
		}
		return rows.toString();
	}
}
