/*
 * Renders `FunRegNode` rows without calling the base renderer's `getTreeCellRendererComponent`.
 * Each row shows the code followed by the localized name. Text is grey for nodes without a primary
 * key, and the icon is chosen first by the forbid flag, then by the function property. The method
 * sets orientation, text, colour, icon and selection state itself.
 */
package nc.ui.sm.funcreg;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import nc.vo.sm.funcreg.FuncRegisterVO;

public class PowerCellRenderer extends DefaultTreeCellRenderer{

	/**
	 * Loaded from an absolute classpath path; each renderer instance loads its own copies.
	 */
	private ImageIcon m_iconPowerful = new ImageIcon(getClass().getResource("/images/treeImages/powerful.gif"));
	private ImageIcon m_iconPowerless = new ImageIcon(getClass().getResource("/images/treeImages/powerless.gif"));
	private ImageIcon m_iconExec = new ImageIcon(getClass().getResource("/images/treeImages/bnexec.gif"));
	private ImageIcon m_iconInexec = new ImageIcon(getClass().getResource("/images/treeImages/bninexec.gif"));
	private ImageIcon m_iconParam = new ImageIcon(getClass().getResource("/images/treeImages/parameter.gif"));
	private ImageIcon m_iconForbidden = new ImageIcon(getClass().getResource("/images/treeImages/forbidden.gif"));//封闭的功能节点


	public PowerCellRenderer() {
		super();
	}


	/**
		 * 返回显示树节点所使用的 Component。此方法的值用于设置单元格的呈现状态，
		 * 然后通过其他方法返回 Component；例如，getLeafIcon()、getTextSelectionColor() 等。
		 * 注：该组件的引用不应该存储起来。
		 * 如果来自 getXXX 的方法保存其 Component，则该方法一般会在调用 paint()
		 * 之前立即调用，以便为显示实际单元格做好准备。
		 * 大多数 getXXX() 都不应该假定正确重画前一次 Component 呼叫。下面有一些例外（它们已清楚地做了记录）。
	 */
	@Override
	public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean sel,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus) {

		setComponentOrientation(tree.getComponentOrientation());

		// Every row must be a `FunRegNode` with a non-null VO, or this line or the next fails.
		FunRegNode node = (FunRegNode) value;
		FuncRegisterVO frVO = node.getNodeVo();

		String sFunname = FuncRegTree.getFunTransStr(frVO);
		// Code "01" with name "X" gives "01  X" (two spaces); a null code shows only the name.
		String stringValue = (frVO.getFunCode()==null)?sFunname:(frVO.getFunCode() + "  " + sFunname);


		setText(stringValue);
		// This replaces the node's user object with the display string, although `getNodeVo()`
		// still returns the VO.
		node.setUserObject(stringValue);

		if (sel){
			setForeground(getTextSelectionColor());
		}else if(frVO.getPrimaryKey() == null && (frVO.getFunLevel() == null || frVO.getFunLevel().intValue() != 0)) {
			setForeground(Color.gray);//无主键的节点显示为灰色
		} else {
			setForeground(getTextNonSelectionColor());
		}

		// There needs to be a way to specify disabled icons.
		if (!tree.isEnabled()) {
			setEnabled(false);
			if (leaf) {
				setDisabledIcon(getLeafIcon());
			} else if (expanded) {
				setDisabledIcon(getOpenIcon());
			} else {
				setDisabledIcon(getClosedIcon());
			}
		} else {
			setEnabled(true);
			// A node with no property or an unknown one keeps the tree's own icon, not the last row's.
			setIcon(leaf ? getLeafIcon() : (expanded ? getOpenIcon() : getClosedIcon()));

			if(frVO.getFunProperty() != null){
				// When a property is set, the forbid flag must also be non-null. Flag 1 overrides
				// the property icon, so placeholder parents, which have flag 1, show the forbidden
				// icon.
				if(frVO.getForbidFlag().intValue() == 1)
					setIcon(m_iconForbidden);
				else{
					// Property values outside 0 to 6 keep the default icon set just above.
					switch(frVO.getFunProperty().intValue()){
						case 0:
						case 5:
						case 6:
							setIcon(m_iconExec);
							break;
						case 1:
							setIcon(m_iconInexec);
							break;
						case 2:
							setIcon(m_iconPowerful);
							break;
						case 3:
							setIcon(m_iconPowerless);
							break;
						case 4:
							setIcon(m_iconParam);
							break;
					}
				}
			}
		}
		// The inherited `selected` field drives the selection background when the cell is painted.
		selected = sel;
		return this;
	}
}
