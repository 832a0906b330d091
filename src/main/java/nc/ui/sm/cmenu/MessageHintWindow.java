package nc.ui.sm.cmenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import nc.ui.pub.style.Style;
import nc.ui.sm.task.CloseIcon;

/**
 * 在屏幕的右下角显示的消息提示窗口。<br>
 * <b>注意：这是个单例的类。</b>
 */
public class MessageHintWindow extends JWindow {
	//标题栏，用来拖拽窗口
	private class TitleMouseHandler extends MouseInputAdapter{
		private Point lastP = null;
		
		/* (non-Javadoc)
		 * @see javax.swing.event.MouseInputAdapter#mousePressed(java.awt.event.MouseEvent)
		 */
		public void mousePressed(MouseEvent e) {
			// Points are kept in screen coordinates because the window moves under the mouse, so
			// component-relative points would drift with each move.
			lastP = e.getPoint();
			SwingUtilities.convertPointToScreen(lastP,(Component)e.getSource());
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.event.MouseInputAdapter#mouseReleased(java.awt.event.MouseEvent)
		 */
		public void mouseReleased(MouseEvent e) {
			lastP = null;
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.event.MouseInputAdapter#mouseDragged(java.awt.event.MouseEvent)
		 */
		public void mouseDragged(MouseEvent e) {
			if(lastP != null){
				Point p = e.getPoint();
				SwingUtilities.convertPointToScreen(p,(Component)e.getSource());
				final Point pos = getLocation();
				// The window moves by the mouse's screen delta since the last event.
				pos.x += p.x - lastP.x;
				pos.y += p.y - lastP.y;
				
				lastP = p;
				
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						setLocation(pos);
					}
				});
			}
		}
	}
	//文本域的mouse事件处理
	private class TextAreaMouseHandler extends MouseInputAdapter{
		private Action action = null;
		private Font oldFont = null;
		private Font overFont = null;
		private ActionTextArea ta = null;
		
		public TextAreaMouseHandler(ActionTextArea ta,Action action){
			this.action = action;
			this.ta = ta;
			oldFont = ta.getFont();
			overFont = new Font(oldFont.getName(),Font.BOLD,oldFont.getSize());
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.event.MouseInputAdapter#mouseReleased(java.awt.event.MouseEvent)
		 */
		public void mouseReleased(MouseEvent e) {
			// Fires only on mouse release, with the text area as source and the action's
			// ACTION_COMMAND_KEY value as the command.
			if(action != null){
				ActionEvent ae = new ActionEvent(ta,
						ActionEvent.ACTION_PERFORMED,
						(String)action.getValue(Action.ACTION_COMMAND_KEY));
				action.actionPerformed(ae);
			}
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.event.MouseInputAdapter#mouseEntered(java.awt.event.MouseEvent)
		 */
		public void mouseEntered(MouseEvent e) {
			if(action != null){
				ta.setFont(overFont);
				// Hover feedback is bold text plus a hand cursor over the whole window, and both
				// are only applied when an action exists.
				MessageHintWindow.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.event.MouseInputAdapter#mouseExited(java.awt.event.MouseEvent)
		 */
		public void mouseExited(MouseEvent e) {
			if(action != null){
				ta.setFont(oldFont);
				MessageHintWindow.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		
	}
	//消息窗口的布局定制
	private class MessgeWindowLayout implements LayoutManager2{
		private ArrayList<Component> comps = new ArrayList<>();

		/**
		 * Only Integer constraints are stored, and the component is inserted at that index, which
		 * must lie between 0 and the current count. Components added any other way are never laid
		 * out.
		 */
		public void addLayoutComponent(Component comp, Object constraints) {
			if(constraints instanceof Integer){
				Integer integer = (Integer)constraints;
				comps.add(integer.intValue(),comp);
			}
		}

		public float getLayoutAlignmentX(Container target) {
			return 0;
		}

		public float getLayoutAlignmentY(Container target) {
			return 0;
		}


		public void invalidateLayout(Container target) {
		}

		public Dimension maximumLayoutSize(Container target) {
			if(scrollPane != null){
				return scrollPane.getMaximumSize();
			}else{
				return null;
			}
		}

		public void addLayoutComponent(String name, Component comp) {
		}

		/**
		 * Stacks components top to bottom at full viewport width. Text areas get a height computed
		 * from their text; others keep their current height.
		 */
		public void layoutContainer(Container parent) {
			//获得viewport的宽度
			int w = scrollPane.getViewport().getWidth();
			
			synchronized(parent.getTreeLock()){
				Insets inset = parent.getInsets();
				int x = inset.left;
				int y = inset.top;
				
				for (int i = 0; i < comps.size(); i++) {
					Component com = comps.get(i);
					
					int comWidth = w - inset.left - inset.right;
					int comHeight = com.getHeight();
					//如果是JTextArea的话，那么就重新计算高度
					if(com instanceof JTextArea){
						JTextArea ta = (JTextArea)com;
						comHeight = computeTextHeight(ta,comWidth);
					}
					
					com.setBounds(x,y,comWidth,comHeight);
					
					y += comHeight;
				}				
			}
		}

		public Dimension minimumLayoutSize(Container parent) {
			if(scrollPane != null){
				return scrollPane.getMinimumSize();
			}else{
				return null;
			}		
		}

		public Dimension preferredLayoutSize(Container parent) {
			//获得viewport的宽度
			int w = scrollPane.getViewport().getWidth();
			
			// The viewport reports width 0 before its first layout; 50 keeps the row computation
			// from dividing by zero.
			if(w == 0){
				w = 50;
			}
			Insets inset = parent.getInsets();
			//所有的组件的真实高度总和
			int h = inset.top + inset.bottom;
			
			synchronized(parent.getTreeLock()){
				for (int i = 0; i < comps.size(); i++) {
					Component com = comps.get(i);
					
					int comWidth = w - inset.left - inset.right;
					int comHeight = com.getHeight();
					//如果是JTextArea的话，那么就重新计算高度
					if(com instanceof JTextArea){
						JTextArea ta = (JTextArea)com;
						comHeight = computeTextHeight(ta,comWidth);
					}
					
					h += comHeight;
				}
			}
			
			return new Dimension(w,h);		
		}
		
		//计算textarea的高度
		private int computeTextHeight(JTextArea ta,int textWidth){
			Insets taInset = ta.getInsets();
			
			//用每一行的像素宽度除以显示区域的宽度，这样就得到行数
			Font font = ta.getFont();
			FontMetrics fm = ta.getFontMetrics(font);
			//计算文本的行数
			String text = ta.getText();
			StringTokenizer st = new StringTokenizer(text,"\n");
			//文本的分成的行数
			int row = 0;
			while(st.hasMoreTokens()){
				String toke = st.nextToken();
				int tokeLen = SwingUtilities.computeStringWidth(fm, toke);
				row += (tokeLen / textWidth) + 1;
			}
			
			//整个textarea的高度
			return (row * fm.getHeight()) + taInset.top + taInset.bottom;
		}

		public void removeLayoutComponent(Component comp) {
			if(comps.contains(comp)){
				comps.remove(comp);
			}

		}
		
	}

	//自定义的文本域
	private class ActionTextArea extends JTextArea {
		public ActionTextArea(String msg,Action action){
			super(msg);
			// Transparent except while blinking, so the message pane shows through.
			this.setOpaque(false);
			this.setLineWrap(true);
			if(action != null){
				TextAreaMouseHandler handler = new TextAreaMouseHandler(this,action);
				addMouseListener(handler);
			}
		}
	}
	
	//单例的实例
	private static MessageHintWindow instance = null;
	//画标题的面板
	private JPanel titlePane = null;
	//关闭的按钮
	private JButton closeBtn = null;
	
	//消息窗口里用来显示消息的所有文本域所在面板
	private JPanel messagePane = null;

	//消息面板所在滚动面板
	private JScrollPane scrollPane = null;

	private MessageHintWindow() {
		super();
		this.setAlwaysOnTop(true);
		this.setSize(250,150);
		
		//标题栏
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(getTitlePane(),BorderLayout.NORTH);
		
		//消息内容栏
		scrollPane = new JScrollPane(getMessagePane());
		scrollPane.setBorder(BorderFactory.createLineBorder(Color.blue));
		this.getContentPane().add(scrollPane,BorderLayout.CENTER);
		
		//初始窗口位置
		setWindowInitLocation();
		
	}
	/**
	 * 窗口初始位置：屏幕右侧，紧贴屏幕下边缘之下。
	 */
	private void setWindowInitLocation() {
		Dimension wSize = getSize();
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		
		// The y value is the screen height, so the window starts just below the visible screen;
		// slipWindow then slides it up into view.
		Point location = new Point(size.width - wSize.width,size.height);
		setLocation(location);
	}
	/**
	 * 获得类MessageHintWindow的实例（单例）。
	 */
	static MessageHintWindow getInstance() {
		synchronized (MessageHintWindow.class) {
			if (instance == null) {
				instance = new MessageHintWindow();
			}
		}
			return instance;
	}
	
	//消息窗口消失
	static void closeWindow(){
		synchronized(MessageHintWindow.class){
			if(instance != null){
				instance.setVisible(false);
				instance.dispose();
				instance = null;
			}
		}
	}
	
	/**
	 * 启动主程序。
	 */
	public static void main(String[] args) {
		Style.refreshStyle();
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());
		frame.setSize(300,300);
		JButton butn = new JButton("show message window");
		JTextArea ta = new JTextArea();
		ta.setLineWrap(true);
		frame.getContentPane().add(butn,BorderLayout.NORTH);
		frame.getContentPane().add(ta,BorderLayout.CENTER);
		
		final JTextArea ta1 = new JTextArea();
		frame.getContentPane().add(ta1,BorderLayout.SOUTH);
		
		butn.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				String text = ta1.getText();
				
				Action action = null;
				if(text != null && text.trim().length() > 0){
					action = new AbstractAction(){
						public void actionPerformed(ActionEvent e) {
							JOptionPane.showConfirmDialog(null,text);
						}
					};
				}
				MessageHintWindow.getInstance().showWindow(ta.getText(),action);
			}
			
		});
		
		frame.setVisible(true);
		
	}
	/**
	 * 返回消息面板。
	 * @return javax.swing.JPanel
	 */
	private JPanel getMessagePane() {
		if(messagePane == null){
			messagePane = new JPanel();
			messagePane.setOpaque(false);
			messagePane.setLayout(new MessgeWindowLayout());
		}
		return messagePane;
	}
	
	/**
	 * 创建一个显示消息的文本域。
	 */
	private JTextArea newTextArea(String text,Action action){
		return new ActionTextArea(text,action);
	}
	
	/**
	 * 返回标题面板。
	 * @return javax.swing.JPanel
	 */
	private JPanel getTitlePane() {
		if(titlePane == null){
			titlePane = new JPanel(){

				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
					
					Graphics2D g2 = (Graphics2D)g;
					Dimension d = getSize();
					
					// Cyclic gradient running from blue at mid-height to white at the bottom edge.
					GradientPaint gp = new GradientPaint(0,d.height/2,Color.blue,0,d.height,Color.white,true);
					g2.setPaint(gp);
					g2.fill(getBounds());
				}
				
			};
			titlePane.setOpaque(true);
			titlePane.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
			titlePane.setLayout(new BorderLayout());
			JLabel titleLbl = new JLabel("\u6d88\u606f\u63d0\u793a");
			titleLbl.setForeground(Color.WHITE);
			titlePane.add(titleLbl,BorderLayout.CENTER);
			titlePane.add(getCloseBtn(),BorderLayout.EAST);
			
			// Under BorderLayout.NORTH only the height counts, so this fixes the title bar at 22
			// px.
			titlePane.setPreferredSize(new Dimension(20,22));
			
			TitleMouseHandler handler = new TitleMouseHandler();
			titlePane.addMouseListener(handler);
			titlePane.addMouseMotionListener(handler);
		}
		return titlePane;
	}
	/**
	 * 返回JButton属性值。
	 * @return javax.swing.JButton
	 */
	private JButton getCloseBtn() {
		if(closeBtn == null){
			closeBtn = new JButton();
			closeBtn.setOpaque(false);
			closeBtn.setIcon(new CloseIcon(16));
			closeBtn.setFocusPainted(false);
			closeBtn.setRolloverEnabled(true);
			closeBtn.setMargin(new Insets(0,0,0,0));
			closeBtn.setPreferredSize(new Dimension(16,16));
			
			closeBtn.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					MessageHintWindow.closeWindow();
				}
				
			});
		}
		return closeBtn;
	}
	
	/**
	 * 消息窗口从下向上拽。
	 */
	private void slipWindow(Point p){
		final int endY = p.y;
		
		new Thread(){
			public void run() {
				Point loca = getLocation();
				while(loca.y > endY){
					loca.y -= 20;
					if(loca.y < endY){
						loca.y = endY;
					}
					
					setWindowLocation(new Point(loca));
					try{
						sleep(80);
					}catch(InterruptedException e){
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * 显示messagewindow窗口。
	 * @param msg
	 */
	public void showWindow(String msg){
		showWindow(msg,null);
	}
	
	/**
	 * 显示messagewindow窗口。
	 * @param msg
	 * @param action 单击文本时执行的动作
	 */
	public void showWindow(String msg,Action action){
		MessageHintWindow window = getInstance();
		
		Dimension wSize = window.getSize();
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		// Final top edge sits 30 px above the screen bottom. Example: 768 px screen, 150 px window
		// gives endY 588, reached in 9 steps of 20 px.
		final int endY = size.height - wSize.height - 30;
		
		Point location = window.getLocation();
		
		final JTextArea ta = newTextArea(msg,action);
		// Index 0 puts the newest message at the top of the list.
		getMessagePane().add(ta,new Integer(0));
		getMessagePane().invalidate();
		getMessagePane().validate();
		
		//先开始闪烁消息
		new Thread(){

			public void run() {
				blinkTextArea(ta);
			}
		}.start();
		
		// Once the window has been shown and laid out, later messages are only added to the pane,
		// and the slide-in is not repeated. After closeWindow a new instance starts hidden again.
		if(window.isValid()){
			return;
		}
		
		window.setVisible(true);
		
		slipWindow(new Point(location.x,endY));
		
	}
	
	/**
	 * 文本域闪烁
	 * @param ta
	 */
	private void blinkTextArea(JTextArea ta){
		int mod = 1;
		int val = 0;
		//首先文本域设为opaque的背景色
		setCompOpaque(ta,true);
		
		for (int i = 0; i <= 20; i++) {
			val += (mod * 100);
			if(val >= 255){
				val = 255;
				mod = -1;
			}else if(val <= 0){
				val = 0;
				mod = 1;
			}
			Color c = new Color(255,val,0);	
			setBlinkColor(ta,c);
			
			try{
				Thread.sleep(50);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
		// Ends white and transparent, so the area again shows the panel behind it.
		setBlinkColor(ta,Color.white);
		//文本域设为透明的背景色
		setCompOpaque(ta,false);
		this.repaint();
	}
	
	/**
	 * 更新文本域是否透明
	 * @param com
	 * @param opaque
	 */
	private void setCompOpaque(final JComponent com,final boolean opaque){		
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				com.setOpaque(opaque);
			}
		});
	}
	
	//根据颜色动态修改字体颜色，然后设置成此背景色
	private void setBlinkColor(final JComponent com,final Color c){
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				Color c1 = new Color(255 - c.getRed(),255 - c.getGreen(),255 - c.getBlue());
				com.setForeground(c1);
				com.setBackground(c);
			}
		});
	}
	
	//在event线程设置窗口的位置
	private void setWindowLocation(final Point location){
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				setLocation(location);
			}
		});
	}
}
