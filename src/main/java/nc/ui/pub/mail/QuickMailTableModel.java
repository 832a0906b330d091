/*
 * Keeps a working array of mail records separate from the rows the table shows, and fills the
 * table from that array one folder at a time. appendData, deleteData and reloadData change only
 * the array. refreshModel clears the table and adds back the records whose status matches the
 * chosen folder name, so changes to the array appear only after a refresh. Column 0 shows an icon
 * picked by the record's status. The other six columns show sender, receiver, cc, subject, send
 * time and receive time.
 */
package nc.ui.pub.mail;

import java.util.Vector;

import javax.swing.ImageIcon;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.table.VOTableModel;
import nc.vo.pub.ValueObject;
import nc.vo.pub.mail.MailVO;

public class QuickMailTableModel extends VOTableModel {
	/**
	 * Five icons indexed by mail status 0 to 4, loaded from classpath images. getValueAt uses the
	 * status as the index, so statuses must lie in 0 to 4.
	 */
	private ImageIcon[] arrIcon = null;
	/**
	 * Working copy that refreshModel filters. Every append or delete replaces it with a new array
	 * rather than changing it in place.
	 */
	private MailVO[] vos = null;
public QuickMailTableModel(ValueObject[] vos) {
	super(vos);
	// The cast requires the runtime array to be a MailVO array. The same array seeds both the
	// superclass rows and this working copy.
	this.vos = (MailVO[])vos;
	arrIcon = getIcon();
}
public QuickMailTableModel(Class c) {
	super(c);
}
public QuickMailTableModel(ValueObject vo) {
	super(vo);
	arrIcon = getIcon();
}
/**
 * Copies the current array (or nothing, if it is null) and then the new mails into a fresh array,
 * e.g. three held and two appended gives five. mails must not be null.
 */
public void appendData(MailVO[] mails) {
	Vector v = new Vector();
	for (int i=0;vos != null && i<vos.length;i++) {
		v.addElement(vos[i]);
	}
	for (int i=0;i<mails.length;i++) {
		v.addElement(mails[i]);
	}
	MailVO[] newVOs = new MailVO[v.size()];
	v.copyInto(newVOs);
	vos = newVOs;
}
public void appendData(MailVO vo) {
	Vector v = new Vector();
	for (int i=0;vos != null && i<vos.length;i++) {
		v.addElement(vos[i]);
	}
	v.addElement(vo);
	MailVO[] newVOs = new MailVO[v.size()];
	v.copyInto(newVOs);
	vos = newVOs;
}
/**
 * Removes only the first element whose equals returns true for vo. If none matches, the array is
 * rebuilt unchanged; a null array becomes an empty one.
 */
public void deleteData(MailVO vo) {
	Vector v = new java.util.Vector();
	for (int i=0;vos != null && i<vos.length;i++) {
		v.addElement(vos[i]);
	}
	for (int i=0;i<v.size();i++) {
		if (v.get(i).equals(vo) == true) {
			v.remove(i);
			break;
		}
	}
	MailVO[] newVOs = new MailVO[v.size()];
	v.copyInto(newVOs);
	vos = newVOs;
}
/**
 * Declaring ImageIcon for column 0 lets JTable draw the icon instead of its text.
 */
public Class getColumnClass(int col) {
	if (col == 0) {
		return ImageIcon.class;
	} else {
		return String.class;
	}
}
public int getColumnCount() {
	return 7;
}
public String getColumnName(int col) {
	switch (col) {
		case 0 : { 
			return nc.ui.ml.NCLangRes.getInstance().getStrByID("common","UC000-0002916");
		}
		case 1 : { 
			return nc.ui.ml.NCLangRes.getInstance().getStrByID("smcomm","UPPsmcomm-000078");
		}
		case 2 : { 
			return nc.ui.ml.NCLangRes.getInstance().getStrByID("smcomm","UPPsmcomm-000079");
		}
		case 3 : { 
			return nc.ui.ml.NCLangRes.getInstance().getStrByID("smcomm","UPPsmcomm-000080");
		}
		case 4 : { 
			return nc.ui.ml.NCLangRes.getInstance().getStrByID("smcomm","UPPsmcomm-000081");
		}
		case 5 : { 
			return nc.ui.ml.NCLangRes.getInstance().getStrByID("smcomm","UPPsmcomm-000082");
		}
		case 6 : { 
			return nc.ui.ml.NCLangRes.getInstance().getStrByID("smcomm","UPPsmcomm-000083");
		}
	}
	return null;
}
protected ImageIcon[] getIcon() {
	ImageIcon icon0 = new ImageIcon(this.getClass().getResource("/images/mail/newmail.gif"));
	ImageIcon icon1 = new ImageIcon(this.getClass().getResource("/images/mail/readed.gif"));
	ImageIcon icon2 = new ImageIcon(this.getClass().getResource("/images/mail/deleted.gif"));
	ImageIcon icon3 = new ImageIcon(this.getClass().getResource("/images/mail/nosend.gif"));
	ImageIcon icon4 = new ImageIcon(this.getClass().getResource("/images/mail/sended.gif"));
	return new ImageIcon[] {icon0,icon1,icon2,icon3,icon4};
}
public int getRowCount() {
	return super.getRowCount();
}
public Object getValueAt(int row, int col) {
	MailVO vo = (MailVO)super.getVO(row);
	switch (col) {
		case 0 : { 
			// The status picks the icon by position, e.g. status 0 gives the newmail.gif icon and
			// status 4 the sended.gif icon.
			return arrIcon[vo.getStatus().intValue()];
		}
		case 1 : { 
			return vo.getSender();
		}
		case 2 : { 
			return vo.getReceiver();
		}
		case 3 : { 
			return vo.getCc();
		}
		case 4 : { 
			return vo.getSubject();
		}
		case 5 : { 
			return vo.getSendtime();
		}
		case 6 : { 
			return vo.getReceivetime();
		}
	}
	return null;
}
/**
 * Only the icon column reports itself as editable.
 */
public boolean isCellEditable(int row, int col) {
	if (col == 0) {
		return true;
	} else {
		return false;
	}
}
/**
 * Clearing first means a null array leaves an empty table. The folder name is compared with
 * localized strings: the first match keeps statuses 0 or 1, and the next three keep 3, 4 and 2 in
 * turn. Any other name leaves the table empty. Null entries are skipped. An exception is printed,
 * and the table keeps whatever was added before it.
 */
public void refreshModel(String folder, String currentUser) {
	try {
		clearTable();
		if (vos == null) {
			return;
		}
		if (folder.equals(nc.ui.ml.NCLangRes.getInstance().getStrByID("smcomm","UPPsmcomm-000047"))) {
			for (int i=0;i<vos.length;i++) {
				if (vos[i] != null && (vos[i].getStatus().intValue() == 0 || vos[i].getStatus().intValue() == 1)) {
					super.addVO(vos[i]);
				}
			}
		} else {
			if (folder.equals(nc.ui.ml.NCLangRes.getInstance().getStrByID("smcomm","UPPsmcomm-000049"))) {
				for (int i=0;i<vos.length;i++) {
					if (vos[i] != null && vos[i].getStatus().intValue() == 3) {
						super.addVO(vos[i]);
					}
				}
			} else {
				if (folder.equals(nc.ui.ml.NCLangRes.getInstance().getStrByID("smcomm","UPPsmcomm-000050"))) {
					for (int i=0;i<vos.length;i++) {
						if (vos[i] != null && vos[i].getStatus().intValue() == 4) {
							super.addVO(vos[i]);
						}
					}
				} else {
					if (folder.equals(nc.ui.ml.NCLangRes.getInstance().getStrByID("smcomm","UPPsmcomm-000055"))) {
						for (int i=0;i<vos.length;i++) {
							if (vos[i] != null && vos[i].getStatus().intValue() == 2) {
								super.addVO(vos[i]);
							}
						}
					}
				}
			}
		}
	} catch (Exception ex) {
		ex.printStackTrace(System.out);
	}
}
/**
 * Replaces the working array without touching the displayed rows; call refreshModel to show the
 * new records.
 */
public void reloadData(MailVO[] vos) {
	this.vos = vos;
}
}
