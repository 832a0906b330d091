/*
 * Step cell whose property dialog only shows a fixed information message and makes no change to
 * the graph; the no-argument constructor uses a null user object.
 */
package nc.ui.pub.bizflow;

import java.awt.Window;

import javax.swing.JOptionPane;

public class BlockCell extends AbstractStepCell{
    /**
     * 构造一个空的Cell
     */
    public BlockCell() {
        this(null);
    }

    /**
     * 用Activity构造一个Cell
     */
	public BlockCell(Object userObject) {
        super(userObject);
    }
    
    @Override
    public void showPropertyDialog(Window parentWindow, BizFlowGraph graph) {
    	JOptionPane.showMessageDialog(parentWindow, "尚未实现的对话框", "？？", JOptionPane.INFORMATION_MESSAGE);
    }
}
