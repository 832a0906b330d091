/*
 * Builds a demonstration window with three rows in a GridLayout. The first row is a CTreeTable
 * driven by MyModel over the sample tree that a no-argument JTree creates. The second is an "add"
 * button that inserts a child under the tree table's selected node. The third is a plain JTree
 * with a custom cell renderer and a label as its scroll pane's column header. MyModel derives each
 * cell from the node and row index, and writes edits back into the node's user object. MyModel2 is
 * a three-column variant that also answers child lookups by casting nodes to TreeNode.
 */
package nc.ui.pub.filesystem.treetable;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class Test extends JFrame{
	private class MyModel extends AbstractTreeTableModel
	{
		/**
		 * Four column headers. getColumnCount reports this length, so an added name adds a column
		 * whose cells fall through to the node-text branch of getValueAt.
		 */
		String []colNames= new String[]{"col1","col2","col3","row"};

		public MyModel(TreeNode node){
			super(node);
		}

		public void add(TreeNode node,int index){
			
		}
		public int getColumnCount() {
			
			return colNames.length;
		}

		public String getColumnName(int columnIndex) {
			return colNames[columnIndex];
		}

		/**
		 * Column 2 yields Boolean true, column 3 yields the row index as text, and any other
		 * column yields the node text followed by the column index, e.g. node "colors" in column 1
		 * gives "colors1".
		 */
		public Object getValueAt(Object node, int rowIndex, int columnIndex) {
			if(columnIndex==2)
				return true;
			if(columnIndex==3)
				return rowIndex+"";
			return node.toString()+columnIndex;
		}
		
		public boolean isCellEditable(Object node,int rowIndex,int columnIndex){
			return true;
		}
		/**
		 * Edits to column 2 are dropped, so its cells keep showing true. Other columns replace the
		 * node's user object, which changes the text of every column built from toString. The cast
		 * requires nodes to be MutableTreeNode.
		 */
		public void setValueAt(Object value,Object node,int rowIndex,int columnIndex){
			if(columnIndex==2)
				return;
			((MutableTreeNode)node).setUserObject(value);
			
		}
		
		/**
		 * Declaring Boolean for column 2 matches the true values getValueAt returns there; other
		 * columns take the superclass's choice.
		 */
		public Class<?> getColumnClass(int columnIndex){
			if(columnIndex==2)
				return Boolean.class;
			else
				return super.getColumnClass(columnIndex);
		}

		
	}
	private class MyModel2 extends AbstractTreeTableModel
	{
		public MyModel2(TreeNode node){
			super(node);
		}
		String []colNames= new String[]{"col1","col2","col3"};
		public int getColumnCount() {
			
			return colNames.length;
		}

		public String getColumnName(int columnIndex) {
			return colNames[columnIndex];
		}

		public Object getValueAt(Object node, int rowIndex, int columnIndex) {
			
			return node.toString()+columnIndex;
		}
		
		/**
		 * Children come straight from the TreeNode itself, so every node handed to this model must
		 * be a TreeNode.
		 */
		public Object getChild(Object parent, int index) {
			return ((TreeNode)parent).getChildAt(index);
		}

		public int getChildCount(Object parent) {
			return ((TreeNode)parent).getChildCount();
		}
		public boolean isCellEditable(Object node,int rowIndex,int column){
			return true;
		}
		@Override
		public void setValueAt(Object value, Object node, int rowIndex, int column) {
			((MutableTreeNode)node).setUserObject(value);
			
		}
		
	}
	public static void main(String []args){
		Test test=new Test();
		test.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		test.setSize(900,900);
		test.setVisible(true);
	}
	public Test() throws HeadlessException {
		final JPanel panel=new JPanel();
		panel.setLayout(new GridLayout(3,1));
		
		// A no-argument JTree builds a sample tree of DefaultMutableTreeNode objects. Only its
		// root is kept to seed the model, and the button handler's cast relies on those nodes
		// being DefaultMutableTreeNode.
		TreeNode root=(TreeNode) new JTree().getModel().getRoot();
		MyModel model=new MyModel(root);
		
		
		final CTreeTable tt=new CTreeTable(model);
		tt.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tt.setRootVisible(true);
		
		panel.add(new JScrollPane(tt));
		JButton btn=new JButton("add");
		btn.addActionListener(new ActionListener(){
			private boolean showLineNum=false;
			public void actionPerformed(ActionEvent e) {
				
				// With nothing selected the path is null and the click does nothing; otherwise a
				// new node is handed to the tree table for index 0 under the selected node.
				TreePath tp=tt.getSelectionPath();
				System.out.println("tree sel path is "+tp);
				if(tp==null)
					return;
				DefaultMutableTreeNode node=(DefaultMutableTreeNode) tp.getLastPathComponent();
				tt.insertNodeIntoParent(new DefaultMutableTreeNode("new node"), node, 0);
				
			}
		});
		panel.add(btn);
		
		JTree tree=new JTree();
		tree.setCellRenderer(new TreeCellRenderer(){

			public Component getTreeCellRendererComponent(JTree tree,
					Object value, boolean selected, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				// A fresh opaque label is built on each call so that the gray background of
				// selected rows is actually painted; unselected rows keep the label's default
				// background.
				JLabel lbl=new JLabel(value.toString());
				lbl.setOpaque(true);
				if(selected)
					lbl.setBackground(Color.gray);
				return lbl;
			}
			
		});
		
		
		JTextArea jta=new JTextArea();
		
		
		JScrollPane sp=new JScrollPane(tree);
		
		JLabel lbl=new JLabel("ddd");
		sp.setColumnHeaderView(lbl);
		
		
		panel.add(sp);
		
		getContentPane().add(panel);
		
	}

}
