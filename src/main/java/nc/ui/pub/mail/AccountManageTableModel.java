package nc.ui.pub.mail;

import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.table.VOTableModel;
import nc.vo.pub.ValueObject;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.mail.AccountVO;

/**
 * Two-column account table: the user name, and a marker shown only for the default account.
 */
public class AccountManageTableModel extends VOTableModel {
	private String currentUser = null;
/**
 * AccountManageTableModel 构造子注解。
 * @param vos nc.vo.pub.ValueObject[]
 */
public AccountManageTableModel(ValueObject[] vos) {
	super(vos);
}
/**
 * AccountManageTableModel 构造子注解。
 * @param vos nc.vo.pub.ValueObject[]
 * @param current java.lang.String
 */
public AccountManageTableModel(ValueObject[] vos, String current) {
	// Only this constructor sets currentUser. The others leave it null, and refreshModel then
	// queries with null.
	super(vos);
	currentUser = current;	
}
/**
 * AccountManageTableModel 构造子注解。
 * @param c java.lang.Class
 */
public AccountManageTableModel(Class c) {
	super(c);
}
/**
 * AccountManageTableModel 构造子注解。
 * @param vo nc.vo.pub.ValueObject
 */
public AccountManageTableModel(ValueObject vo) {
	super(vo);
}
/**
 * getColumnCount 方法注解。
 * @return int
 */
public int getColumnCount() {
	return 2;
}
/**
 * getColumnName 方法注解。
 * @return java.lang.String
 * @param col int
 */
public String getColumnName(int col) {
	switch (col) {
		case 0 : { 
			return NCLangRes.getInstance().getStrByID("smcomm","UPPsmcomm-000023");
		}
		case 1 : { 
			return NCLangRes.getInstance().getStrByID("common","UC000-0001652");
		}
	}	
	// Any column other than 0 or 1 has no name.
	return null;
}
/**
 * getRowCount 方法注解。
 * @return int
 */
public int getRowCount() {
	return super.getRowCount();
}
/**
 * getValueAt 方法注解。
 * @return java.lang.Object
 * @param row int
 * @param col int
 */
public Object getValueAt(int row, int col) {
	AccountVO vo = (AccountVO)super.getVO(row);
	switch (col) {
		case 0 : { 
			return vo.getUsername();
		}
		case 1 : { 
			if (vo.getIsdefault().equals(new UFBoolean("Y"))) {/* 是否为默认帐号 */
				return NCLangRes.getInstance().getStrByID("smcomm","UPPsmcomm-000024");
			} else {
				// Non-default accounts show an empty cell.
				return "";
			}
		}
	}	
	return null;
}
/**
 * refreshModel 方法注解。
 */
public void refreshModel() {
	try {
		AccountVO[] vos = 
			SFServiceFacility.getMailQueryService().queryAllAccountVOs(currentUser);
		// The query runs before clearTable, so if it throws, the current rows are kept.
		clearTable();
		addVO(vos);			
	} catch (Exception e) {
		e.printStackTrace(System.out);
	}
}
}
