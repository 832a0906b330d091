/*
 * Plain stand-in for the user task centre, a class another module of the product supplies by
 * name (the desktop's menu loads it through UserTaskAction). It only says that the task centre is
 * not installed.
 */
package nc.ui.pub.pa.taskcenter;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;

import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.beans.UILabel;

public class UserTaskDialog extends UIDialog {

	public UserTaskDialog(Frame owner, String title) {
		super(owner, title);
		UILabel label = new UILabel("The user task centre is not installed.");
		label.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		getContentPane().add(label, BorderLayout.CENTER);
	}
}
