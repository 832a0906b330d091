/*
 * Plain stand-in for the workflow agent dialog, a class another module of the product supplies
 * by name (the desktop's quick code "agent" loads it). It only says that workflow agents are not
 * installed.
 */
package nc.ui.pub.workflowpsn;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.BorderFactory;

import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.beans.UILabel;

public class AgentSelectDlg extends UIDialog {

	public AgentSelectDlg(Container parent) {
		super(parent, "Agent");
		UILabel label = new UILabel("Workflow agents are not installed.");
		label.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		getContentPane().add(label, BorderLayout.CENTER);
	}
}
