/*
 * Draws flow tree rows by letting the base renderer prepare the cell, then replacing the icon
 * according to the node's `BusiNavigationVO`. Directories and non-VO objects get an open or closed
 * folder icon; flows get a system or custom icon. The four icons are static, so they are loaded
 * once and shared by every renderer instance.
 */
package nc.ui.sm.flowdesktop;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import nc.ui.sm.cmenu.SMTreeCellRenderer;
import nc.vo.sm.flowdesktop.BusiNavigationVO;

/**
 * 流程树形表格的渲染类。
 */
public class FlowTreeCellRender extends SMTreeCellRenderer {
    
	/**
	 * Each icon is filled on first use by its getter and reused after that.
	 */
	private static javax.swing.Icon iconDir, iconFlow, iconOpen, iconSystem; 
	
	public FlowTreeCellRender() {
		super();
	}
	
	@Override
	public Component getTreeCellRendererComponent(
				JTree tree,
				Object value,
				boolean sel,
				boolean expanded,
				boolean leaf,
				int row,
				boolean hasFocus) {
		// The base call sets the text and a default icon; the code below only replaces the icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
		Object userObj = node.getUserObject();
		BusiNavigationVO voNavi = null;
		// A user object that is not a `BusiNavigationVO` leaves `voNavi` null and is drawn as a
		// directory. A VO's type must be non-null, or `intValue()` fails.
		if(userObj instanceof BusiNavigationVO)
			voNavi = (BusiNavigationVO)userObj;
		// 类型 1 为目录，2 为流程
		if (voNavi == null || voNavi.getType().intValue() == 1){
			// An empty-string user object keeps the icon the base renderer chose. A VO whose type
			// is neither 1 nor 2 also keeps it.
			if(!"".equals(userObj)){
				if (expanded)
					setIcon(this.getDirOpenIcon());
				else
					setIcon(this.getDirIcon());
			}
		}
		else if (voNavi.getType().intValue() == 2) {
			// Only `iscustom` equal to "0" gets the system icon; any other value, including null,
			// gets the custom icon.
			if("0".equals(voNavi.getIscustom())){
				setIcon(this.getSystemIcon());
			}
			else{
				setIcon(this.getFlowIcon());
			}
		}

		return this;
	}	// getTreeCellRendererComponent
	
	/**
	 * 功能描述：目录图标
	 */
	public Icon getDirIcon(){
	    if(iconDir == null){
	    	// Loaded through the class loader, so the path is relative to the classpath root and
	    	// has no leading slash.
	    	iconDir = new ImageIcon(getClass().getClassLoader().getResource("images/desktop30/product.gif"));
	    }
	    return iconDir;
	}
    
	/**
	 * 功能描述：系统流程图标
	 */
	public Icon getSystemIcon(){
		if(iconSystem == null){
			iconSystem = new ImageIcon(getClass().getClassLoader().getResource("images/desktop30/systemflow.png"));
		}
		return iconSystem;
	}
    
	/**
	 * 功能描述：自定义流程图标
	 */
	public Icon getFlowIcon(){
	    if(iconFlow == null){
			iconFlow = new ImageIcon(getClass().getClassLoader().getResource("images/desktop30/customflow.png"));
		}
	    
	    return iconFlow;
	}
    
	/**
	 * 功能描述：展开目录图标
	 */
	public Icon getDirOpenIcon(){
	    if(iconOpen == null){
	    	iconOpen = new ImageIcon(getClass().getClassLoader().getResource("images/desktop30/productopen.gif"));
		}
	    
	    return iconOpen;
	}
}
