/*
 * Hosts a function panel as a tab inside an ExtTabbedPane instead of a separate window.
 * Construction drops the panel's title bar and binds its key maps to this component. showWindow
 * either reselects an existing tab or appends a new one named after the function. Closing follows
 * the same vetoable or forced protocol as the frame version. Because a tab gets no window events,
 * closing itself removes the warning task group, notifies the ToftPanel and removes the tab.
 */
package nc.ui.pub;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import nc.ui.pub.beans.ExtTabbedPane;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.funcreg.FuncRegTree;
import nc.ui.sm.task.TaskGroupFactory;
import nc.vo.sm.funcreg.FuncRegisterVO;

public class FuncNodePanel extends JPanel implements IFuncWindow {

    /**
     * The tabbed pane this panel lives in. When null, showWindow and closing skip all tab
     * handling.
     */
    private ExtTabbedPane parent = null;
    private FramePanel fp = null;

    public FuncNodePanel(ExtTabbedPane parent, FramePanel fp) {
        super();
        this.parent = parent;
        this.fp = fp;
        initialize();
    }


    private void initialize() {
        this.setLayout(new BorderLayout());
        // The title panel is removed, leaving the tab label to show the function's name.
        fp.getContainerPanel().remove(fp.getTitlePanel());
        this.add(fp, BorderLayout.CENTER);
        if (getFuncPanel() != null) {
            // Key maps are bound to this panel rather than a root pane, so they take effect within
            // this tab.
            getFuncPanel().initKeyMap(this);
        }
        if (getFuncPanel() != null && getFuncPanel().getButtonBar() != null) {
            getFuncPanel().getButtonBar().regAllKeyMap(this);
        }
        if (getFuncPanel() != null && getFuncPanel().getToftPanel() != null) {
            getFuncPanel().regButtonBarKeyMap(this);
        }
    }


    /* (non-Javadoc)
     * @see nc.ui.pub.IFuncWindow#showWindow()
     */
    @Override
	public void showWindow() {
        this.setVisible(true);
        if (parent != null) {//加入到tabbed pane中
            int index = parent.indexOfComponent(this);
            if (index != -1) {
                // Clearing the selection and then reselecting forces a visual refresh even when
                // this tab is already selected.
                parent.setSelectedIndex(-1);//外观上的刷新
                parent.setSelectedIndex(index);//选中
            } else {
                // A new tab is appended at the end. For example, with 3 tabs it is inserted at
                // index 3 and then selected. The display name serves as both title and tooltip,
                // and getFuncRegisterVO must be non-null here.
                int count = parent.getTabCount();
                FuncRegisterVO frVO = getFuncRegisterVO();
                String displayName = FuncRegTree.getFunTransStr(frVO.getFunCode(), frVO.getFunName());
                parent.insertTab(displayName, null, this, displayName, count, true);
                parent.setSelectedIndex(count);
            }
            parent.repaint();
        }
        MyFocusManager.focusNextCompAsNeed(this);
    }

    /* (non-Javadoc)
     * @see nc.ui.pub.IFuncWindow#closeWindow()
     */
    @Override
	public boolean closeWindow() {
        return closeWindowImpl(false);
    }

    /**
     * 关闭窗口的公共实现
     * @param force 是否强制关闭
     */
    private boolean closeWindowImpl(boolean force) {
        boolean isClose = true;
        if (getFuncPanel() != null) {
            if (force) {
                getFuncPanel().forceCloseFrame();
            } else {
                isClose = getFuncPanel().closeFrame();
            }
        }
        if (force || isClose) {
            
            //去掉菜单上那个预警的标识
            TaskGroupFactory factory = getTaskGroupFactory();
            if (factory != null) {
                // The task group key is the literal prefix followed by the function's name, so it
                // must match how the group was registered.
                factory.removeTaskGroup("预警文件:"+getFuncPanel().getFuncRegisterVO().getFunName());
            }
            
            
            if (getFuncPanel() != null && getFuncPanel().getToftPanel() != null) {
                // A tab receives no window events, so the ToftPanel's windowClosed is called
                // directly, with a null event.
                getFuncPanel().getToftPanel().windowClosed(null);
            }
            // Unregistered from the open modules before the tab is removed, so the client no
            // longer treats this module as open.
            ClientEnvironment.getInstance().getOpenModules().remove(this);
            if (parent != null) {
                parent.remove(this);
            }
            setVisible(false);
        }
        return force || isClose;
    }

    /* (non-Javadoc)
     * @see nc.ui.pub.IFuncWindow#forceCloseWindow()
     */
    @Override
	public void forceCloseWindow() {
        closeWindowImpl(true);
    }

    /* (non-Javadoc)
     * @see nc.ui.pub.IFuncWindow#getFuncPanel()
     */
    @Override
	public FramePanel getFuncPanel() {
        return fp;
    }

    /**
     * @see nc.ui.pub.IFuncWindow#getModuleCode()
     */
    @Override
	public String getModuleCode() {
        if (getFuncPanel() != null) {
            return getFuncPanel().getModuleCode();
        }
        return null;
    }


    /**
     * @return if funcPanel is null then null is return
     * @see nc.ui.pub.IFuncWindow#getFuncRegisterVO()
     */
    @Override
	public FuncRegisterVO getFuncRegisterVO() {
        if (getFuncPanel() != null) {
            return getFuncPanel().getFuncRegisterVO();
        }
        return null;
    }

    /**
     * 在applet模式下需要实现，非applet模式返回null
     */
    public TaskGroupFactory getTaskGroupFactory(){
    	// Returns the applet's shared factory when an applet exists and null otherwise.
    	if(Desktop.getApplet()!=null)
    		return Desktop.getApplet().getTaskGroupFactory();
    	else
    		return null;
    }
}
