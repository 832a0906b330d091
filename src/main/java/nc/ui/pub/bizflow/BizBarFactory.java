/*
 * Turns a whitespace-separated spec into a fixed, borderless toolbar inside a named, left-aligned
 * panel. The insert tools go into one ButtonGroup. BizFlowMarqueeHandler reads the selected tool
 * on each press through getSelectedTool and resets it with clearSelectedTool after placing a node.
 */
package nc.ui.pub.bizflow;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import nc.bs.logging.Logger;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.bizflow.action.InsertStep;

/**
 * 按工具栏描述生成流程设计器的工具栏。描述中每个名字是 nc.ui.pub.bizflow.action 下的一个动作类,
 * 以 BizFlowGraph 构造; "-" 为分隔条。插入节点的工具(InsertStep)是一组互斥的开关按钮,
 * 其余动作是普通按钮。按钮的文字和提示取自 ResManager 的 名字Label、名字Tooltip。
 */
public class BizBarFactory {

	/**
	 * Passed to the constructor of every action this factory creates.
	 */
	private BizFlowGraph _graph = null;

	// 插入节点的工具按钮, 同时最多选中一个
	private ButtonGroup toolGroup = new ButtonGroup();

	public BizBarFactory(BizFlowGraph graph) {
		_graph = graph;
	}

	public UIPanel createPanel(String toolbarSpec, String name) {
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setBorderPainted(false);
		toolBar.setOpaque(false);
		// StringTokenizer splits on whitespace, so "A - B" gives A, a separator and B, and
		// repeated spaces add nothing.
		StringTokenizer st = new StringTokenizer(toolbarSpec);
		while (st.hasMoreTokens()) {
			String actionName = st.nextToken();
			if ("-".equals(actionName)) {
				toolBar.addSeparator();
			} else {
				AbstractButton button = createButton(actionName);
				// An action that failed to load leaves no gap in the toolbar; a separator next to
				// it still appears.
				if (button != null)
					toolBar.add(button);
			}
		}
		// Zero gaps, so the panel adds no space around the toolbar.
		UIPanel panel = new UIPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.setName(name);
		panel.add(toolBar);
		return panel;
	}

	/**
	 * 动作类无法创建时记日志并略去该按钮。
	 */
	private AbstractButton createButton(String actionName) {
		Action action = null;
		try {
			Class actionClass = Class.forName("nc.ui.pub.bizflow.action." + actionName);
			// The action class must have a public constructor that takes one BizFlowGraph; a
			// missing class or constructor, or a class that is not an Action, ends in the catch.
			action = (Action) actionClass.getConstructor(new Class[] { BizFlowGraph.class }).newInstance(new Object[] { _graph });
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			return null;
		}
		AbstractButton button = null;
		if (action instanceof InsertStep) {
			// A toggle stays selected after the click, so the tool waits for the press on the
			// graph that places the node.
			button = new JToggleButton(action);
			toolGroup.add(button);
		} else {
			button = new JButton(action);
		}
		// Text set after construction replaces the text the button took from the action.
		button.setText(ResManager.getResourceString(actionName + "Label"));
		button.setToolTipText(ResManager.getResourceString(actionName + "Tooltip"));
		button.setMargin(new Insets(1, 2, 1, 2));
		// Not focusable, so a click leaves keyboard focus where it was, for example on the graph
		// whose key handler acts on arrows and Delete.
		button.setFocusable(false);
		return button;
	}

	/**
	 * 选中的插入工具, 没有时为 null。
	 */
	public InsertStep getSelectedTool() {
		Enumeration buttons = toolGroup.getElements();
		while (buttons.hasMoreElements()) {
			AbstractButton button = (AbstractButton) buttons.nextElement();
			if (button.isSelected())
				return (InsertStep) button.getAction();
		}
		return null;
	}

	/**
	 * 放置节点后取消工具的选中。
	 */
	public void clearSelectedTool() {
		toolGroup.clearSelection();
	}
}
