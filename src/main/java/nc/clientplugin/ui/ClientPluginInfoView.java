/*
 * Swing panel for browsing the plugins that ClientPluginInfoCenter holds. A tree on the left lists
 * every plugin type, a table on the upper right lists the plugins of the selected type, and a
 * read-only text area below shows the selected plugin in serialized form. Picking a type copies
 * that type's plugins into the table model, and picking a row serializes that row's plugin into
 * the text area. Each component is built on the first call to its getter, and later calls return
 * the same instance.
 */
package nc.clientplugin.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import nc.clientplugin.vo.PluginInfo;

/**
 * 查看客户端插件信息界面
 */
public class ClientPluginInfoView extends JPanel {
	private static final long serialVersionUID = 5653466288431898358L;

	/**
	 * Read-only model backed by its own datas list rather than the data vector DefaultTableModel
	 * keeps. Column count, names, row count and values are all read from colNames and datas.
	 */
	private class PluginInfoTableModel extends DefaultTableModel {

		private static final long serialVersionUID = -5806293916227272412L;
		
		/**
		 * The order here must match the cases in getValueAt: type, scope text, then local file
		 * path.
		 */
		private final String[] colNames = new String[]{"插件类型" , "应用范围" , "文件路径"};
		
		private List<PluginInfo> datas = new ArrayList<PluginInfo>();
		
		@Override
		public int getColumnCount() {
			return  colNames.length;
		}
		@Override
		public String getColumnName(int column) {
			return colNames[column];
		}
		
		@Override
		public int getRowCount() {
			return datas == null ? 0: datas.size();
		}

		
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
		@Override
		public Object getValueAt(int row, int column) {
			// Rows outside 0..getRowCount()-1 and columns other than 0, 1 and 2 show an empty
			// string instead of throwing.
			if(row >= 0 && row < getRowCount()){
				PluginInfo info = datas.get(row);
				switch (column) {
				case 0:
					return info.getPluginType();
				case 1:
					return info.getAllScopeString();
				case 2:
					return info.getLocalFilePath();
				}
			}
			return "";
		}
		
		/**
		 * Copies newData into datas, so later changes to the caller's list do not reach the table.
		 * It then fires a full data change so the JTable redraws. newData must not be null, or
		 * addAll throws.
		 */
		public void setPluginInfo(List<PluginInfo> newData){
			datas.clear();
			datas.addAll(newData);
			fireTableDataChanged();
		}
		
		/**
		 * Returns null for any row out of range, including the -1 a JTable reports when no row is
		 * selected.
		 */
		public PluginInfo getPluginInfo(int row){
			if(row >= 0 && row < getRowCount()){
				
				return datas.get(row);
			}
			return null;
		}
		
		
		
	}
	
	
	private JTree treePluginType = null;
	private JTable tablePluginInfo = null;
	private PluginInfoTableModel tmPluginInfo = null;
	private JTextArea taDetail = null;
	
	
	/**
	 * This is the default constructor
	 */
	public ClientPluginInfoView() {
		super();
		initialize();
	}
	
	
	/**
	 * The outer split puts the type tree left and the inner split right. The inner split puts the
	 * table above the detail area. Both dividers start at 200 pixels.
	 */
	private void initialize(){
		setLayout(new BorderLayout());
		JSplitPane spInfo = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		spInfo.setDividerLocation(200);
		spInfo.setTopComponent(new JScrollPane(getTablePluginInfo()));
		spInfo.setBottomComponent(new JScrollPane(getTaDetail()));
		
		
		JSplitPane spMain = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		spMain.setDividerLocation(200);
		spMain.setLeftComponent(new JScrollPane(getTreePluginType()));
		spMain.setRightComponent(new JScrollPane(spInfo));
		
		add(spMain , BorderLayout.CENTER);
		
	}
	
	private JTree getTreePluginType(){
		if(treePluginType == null){
			// Built once, from the types the center holds when this getter first runs. The root is
			// hidden, so only the type nodes can be picked.
			treePluginType = new JTree(getPluginTypeTreeRoot());
			treePluginType.setRootVisible(false);
			/*****
			 * addTreeSelectionListener
			 */
			treePluginType.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
				
				public void valueChanged(TreeSelectionEvent e) {
					doTreePluginTypeSelection(e);
				}
			});
		}
		return treePluginType;
	}
	
	
	/**
	 * Each child holds its type String as user object, which doTreePluginTypeSelection casts back
	 * to String.
	 */
	private DefaultMutableTreeNode getPluginTypeTreeRoot(){
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("客户端插件类型");
		String[] pluginTypes = ClientPluginInfoCenter.getInstance().getAllPluginTypes();
		int count = pluginTypes == null ? 0 : pluginTypes.length;
		for(int i = 0 ; i < count ; i++){
			String type = pluginTypes[i];
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(type);
			root.add(node);
		}
		return root;
	}
	
	
	
	private JTable getTablePluginInfo(){
		if(tablePluginInfo == null){
			tablePluginInfo = new JTable(getTmPluginInfo());
			tablePluginInfo.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				
				public void valueChanged(ListSelectionEvent e) {
					doTablePluginInfoSelection(e);
				}
			});
		}
		return tablePluginInfo;
	}
	
	private PluginInfoTableModel getTmPluginInfo(){
		if(tmPluginInfo == null){
			tmPluginInfo = new PluginInfoTableModel();
		}
		return tmPluginInfo;
	}
	
	private JTextArea getTaDetail(){
		if(taDetail == null){
			taDetail = new JTextArea();
			taDetail.setEditable(false);
		}
		return taDetail;
	}
	
	
	
	private void doTreePluginTypeSelection(TreeSelectionEvent e){
		// Reads the selection from the tree, not the event. With nothing selected, the table keeps
		// its current rows.
		TreePath selpath = getTreePluginType().getSelectionPath();
		if (selpath != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) selpath.getLastPathComponent();
			String type = (String) node.getUserObject();
			List<PluginInfo> plugInfos = ClientPluginInfoCenter.getInstance().getPluginInfos(type);
			getTmPluginInfo().setPluginInfo(plugInfos);
		}
	}
	
	
	private void doTablePluginInfoSelection(ListSelectionEvent e){
		// With no row selected this is -1, so info is null and the text is cleared.
		int selRow = getTablePluginInfo().getSelectedRow();
		PluginInfo info = getTmPluginInfo().getPluginInfo(selRow);
		if(info != null){
			String xmlStr = PluginUtil.serializePluginInfo(info);
			getTaDetail().setText(xmlStr);
		}else{
			getTaDetail().setText(null);
		}
	}
	

	
	
	
	/**
	 * Opens an 800 by 600 window; closing it disposes only that window.
	 */
	public static void showInFrame(){
		JFrame frame = new JFrame("客户端插件信息");
		frame.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(new ClientPluginInfoView(), BorderLayout.CENTER);
		frame.setSize(800, 600);
		frame.setVisible(true);
	}
	
	
}
