/*
 * Renders desktop icon cells of a JGraph as labels and resizes each cell to fit its text.
 * getRendererComponent sets the label colours and two client properties, "textopaque" and
 * "sizechange", then writes the chosen rectangle into the vertex view, the view attributes and the
 * cell attributes. The nested label UI reads those properties at paint time to draw a translucent
 * background and to draw wrapped text through one shared text area. Sizing must run before
 * painting, since paint relies on the label size and the properties set for that cell.
 */
package nc.ui.sm.desktopicon;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.text.View;

import nc.ui.sm.login.ClientAssistant;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.VertexRenderer;
import org.jgraph.graph.VertexView;

public class DesktopIconRender extends VertexRenderer{

	/**
	 * Helper used only for painting wrapped text. It is built on first use and shared by every
	 * cell, and its text and size are overwritten on each wrapped paint.
	 */
	private JTextArea ta =null;
	
	/**
	 * Padding of 4 pixels on the left and right, used both for the selected border and to narrow
	 * the wrap width.
	 */
	private Insets ins = new Insets(0,4,0,4);
	
	public DesktopIconRender(){
		// The custom UI replaces the basic label painting so the background and the wrapped text
		// can be drawn.
		setUI(new CusotmLabelUI());
	}
	
	private JTextArea getTA(){
		if(ta==null){
			ta = new JTextArea();
			ta.setLineWrap(true);
			ta.setOpaque(false);
			ta.setMargin(new Insets(0,0,0,0));
			ta.setBorder(BorderFactory.createEmptyBorder());
		}
		return ta;
	}
	
	/** Return a rectangle large enough to show the whole text of the label. 
	 * @param view
	 * @param lbl
	 * @return
	 */
	private Rectangle2D getFullRectangle(VertexView view,JLabel lbl) {
		String text = lbl.getText();
		// Width of the whole text laid out on one line, measured with the renderer's own font.
		int width = SwingUtilities.computeStringWidth(getFontMetrics(getFont()), text);
		// The cast requires a DesktopIcon cell; both callers reach this only inside the instanceof
		// check.
		DesktopIcon icon = (DesktopIcon) view.getCell();
		Rectangle2D rect = view.getBounds();
		Rectangle2D rect2d = null;
		// Large icons keep a fixed width of 60 and grow in height by wrapped rows. For example,
		// the wrap width is 60-4-4 = 52, so a 120-pixel text needs 2 full rows plus a remainder of
		// 16, which makes 3 rows; with both font heights at 15, the height is 60+45-15 = 90. Empty
		// text gives 0 rows and a height of 60 minus one line.
		if(icon.isLargIcon()){
			Dimension size = new Dimension(60,60);
			Font taFont = this.getTA().getFont();
			Font lblFont = lbl.getFont();
			FontMetrics taFM = this.getTA().getFontMetrics(taFont);
			FontMetrics lblFM = lbl.getFontMetrics(lblFont);
			int taFontH = taFM.getHeight();
			int lblFontH = lblFM.getHeight();
			int textWidth = (int)size.getWidth() - ins.left - ins.right; //文本框宽度
			int rows = width/textWidth;
			if(width%textWidth>0){
				rows++;
			}
			int textH = rows * taFontH;
			rect2d = new Rectangle2D.Double(rect.getX(), rect.getY(),
					size.getWidth(),
					size.getHeight()+textH-lblFontH);
		}else{
			// Small icons take the label UI's preferred size, which is the single-line layout of
			// the icon and the full text.
			Dimension d = lbl.getUI().getPreferredSize(lbl);
			rect2d = new Rectangle2D.Double(rect.getX(), rect.getY(), d.getWidth(), d.getHeight());
		}
		return rect2d;
	}
	
	/** Set the renderer component parameters for the specified value. 
	 * @param graph
	 * @param view
	 * @param sel
	 * @param focus
	 * @param preview
	 * @return Component
	 */
	public Component getRendererComponent(JGraph graph, CellView view, 
				boolean sel, boolean focus, boolean preview) {
		
		// The superclass fills the label from the view; everything after this adjusts only cells
		// that are DesktopIcons.
		JLabel lbl = (JLabel) super.getRendererComponent(graph, view, sel, focus, preview);
		lbl.setBackground(graph.getBackground());
		String text = lbl.getText();
		if(text==null){
			text = "";
		}
		Object o = view.getCell();
		if (o instanceof DesktopIcon) {
			VertexView vertexView = (VertexView) view;
			DesktopIcon icon = (DesktopIcon) o;
			lbl.setToolTipText(icon.getHint());
			Rectangle2D rect = vertexView.getBounds();
			// Preset size read from the cell attributes. It is used only when the icon is neither
			// selected nor showing all its text, and it must be present there, because size.width
			// is read without a null check.
			Dimension size = (Dimension) icon.getAttributes().get("desktop.icon.size");
			// Selected cells get white text on a drawn background and grow to the full-text
			// rectangle.
			if(sel){
				lbl.setBorder(BorderFactory.createEmptyBorder(ins.top,ins.left,ins.bottom,ins.right));
				lbl.putClientProperty("textopaque", "true");
				lbl.setForeground(Color.white);
				
				Rectangle2D rect2d = getFullRectangle(vertexView, lbl);
		        vertexView.setBounds(rect2d);
		        // The same rectangle is written to the view, its attributes and the cell's
		        // attributes, so the model and the view agree on the new bounds.
		        GraphConstants.setBounds(view.getAttributes(), rect2d);
		        GraphConstants.setBounds(icon.getAttributes(), rect2d);
		        
		        Dimension tempD = new Dimension((int)rect2d.getWidth(),(int)rect2d.getHeight());
		        
		        GraphConstants.setSize(view.getAttributes(), tempD);
		        GraphConstants.setSize(icon.getAttributes(), tempD);
		        lbl.setSize((int)rect2d.getWidth(),(int)rect2d.getHeight());
		        lbl.setPreferredSize(tempD);
				// Tells the painter to draw the text through the wrapping text area instead of as
				// a clipped single line.
				lbl.putClientProperty("sizechange", "true");
			}else{
				lbl.setForeground(Color.black);
				lbl.putClientProperty("textopaque", "false");
				// Unselected icons that show all their text keep the full-text rectangle, and that
				// size is recorded under "desktop.icon.showsize".
				if(icon.isShowAllText()){
					lbl.putClientProperty("sizechange", "true");
					Rectangle2D rect2d = getFullRectangle((VertexView) view,lbl);
			        Dimension tempD = new Dimension((int)rect2d.getWidth(),(int)rect2d.getHeight());
					lbl.setSize(tempD);
					vertexView.setBounds(rect2d);
			        GraphConstants.setBounds(view.getAttributes(), rect2d);
			        GraphConstants.setBounds(icon.getAttributes(), rect2d);
			        GraphConstants.setSize(view.getAttributes(), tempD);
			        GraphConstants.setSize(icon.getAttributes(), tempD);
			        icon.getAttributes().put("desktop.icon.showsize", tempD);
				}else{
					// Otherwise the cell returns to its preset size, so a cell enlarged while
					// selected shrinks back once it is deselected.
					lbl.putClientProperty("sizechange", "false");
					Rectangle2D rect2d = new Rectangle2D.Double(rect.getX(), rect.getY(),
							size.width,size.height);
					lbl.setSize(size);
					vertexView.setBounds(rect2d);
			        GraphConstants.setBounds(view.getAttributes(), rect2d);
			        GraphConstants.setBounds(icon.getAttributes(), rect2d);
			        GraphConstants.setSize(view.getAttributes(), size);
			        GraphConstants.setSize(icon.getAttributes(), size);
			        icon.getAttributes().put("desktop.icon.showsize", size);
				}
			}
		}

		return lbl;
	}

	public void paint(Graphics g) {
		try{
			// An IllegalArgumentException thrown by the superclass paint is caught and ignored, so
			// that cell is simply not finished painting.
			super.paint(g);
		}catch(IllegalArgumentException ie){
			
		}
	}
	
	/** This method is override and added empty so that we don't paint selection border. 
	 * @param g
	 */
	protected void paintSelectionBorder(Graphics g) {
	}
	
	/**
	 * Label UI driven by the client properties that getRendererComponent sets on each render.
	 */
	class CusotmLabelUI extends BasicLabelUI{
		/**
		 * Rectangles and insets reused across paints; the icon and text rectangles are zeroed
		 * before each layout.
		 */
		private Rectangle paintIconR = new Rectangle();
	    /**
	     * paintText覆写的临时保存text的rectangle对象
	     */
	    private Rectangle paintTextR = new Rectangle();

	    /**
	     * paint覆写的临时保存visible rectangle的对象
	     */
	    private Rectangle paintViewR = new Rectangle();

	    /**
	     * paint覆写的临时保存insets对象
	     */
	    private Insets paintViewInsets = new Insets(0, 0, 0, 0);
	    
	    private ImageIcon iconBG=null;
		
		
		public CusotmLabelUI(){
			// If the image loads as null, paint draws a filled round rectangle instead.
			iconBG = ClientAssistant.loadImageIcon("images/maindesktop/iconbg.gif");
			
		}
	
		public void paint(Graphics g, JComponent c)
	    {
	        JLabel label = (JLabel)c;
	        String text = label.getText();
	        Icon icon = (label.isEnabled()) ? label.getIcon() : label.getDisabledIcon();
	        // A label with neither an icon nor text paints nothing.
	        if((icon == null) && (text == null)){
	            return;
	        }
	        boolean istextOpaque = false;
	        String textOpaque = (String)label.getClientProperty("textopaque");
	        if(textOpaque != null){
	            if("true".equals(textOpaque)){
	                istextOpaque = true;
	            }
	        }
	        FontMetrics fm = g.getFontMetrics();
	        Insets insets = c.getInsets(paintViewInsets);
	        paintViewR.x = insets.left;
	        paintViewR.y = insets.top;
	        paintViewR.width = c.getWidth() - (insets.left + insets.right);
	        paintViewR.height = c.getHeight() - (insets.top + insets.bottom);
	        // Corner arcs of 10 pixels; the width and height are reduced by 1 so the outline stays
	        // inside the component.
	        RoundRectangle2D roundRect =
	        	new RoundRectangle2D.Double(0,0,c.getWidth()-1,c.getHeight()-1,10,10);
	        paintIconR.x = paintIconR.y = paintIconR.width = paintIconR.height = 0;
	        paintTextR.x = paintTextR.y = paintTextR.width = paintTextR.height = 0;
	        // layoutCL places the icon and text in the view rectangle and returns the text,
	        // shortened if it does not fit.
	        String clippedText = layoutCL(label, fm, text, icon, paintViewR,
	                paintIconR, paintTextR);
	        if(text != null){
	            View v = (View)c.getClientProperty(BasicHTML.propertyKey);
	            // HTML text is painted by its View, which skips both the background and the
	            // wrapping path.
	            if(v != null){
	                v.paint(g, paintTextR);
	            }else{
		            int textX = paintTextR.x;
		            int textY = paintTextR.y + fm.getAscent();
            		// The background is drawn only for labels marked "textopaque" true, which
            		// getRendererComponent sets for selected cells. It is drawn at 60 percent
            		// opacity.
            		if(istextOpaque ){
            			Color oColor = g.getColor();
            			Graphics2D g2 = (Graphics2D) g;
            			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            					RenderingHints.VALUE_ANTIALIAS_ON);
            			AlphaComposite comp = 
            				AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f);
            			Composite oComp = g2.getComposite();
            			g2.setComposite(comp);
            			
            			if(iconBG!=null){
            				Image img = iconBG.getImage();
            				g2.drawImage(img,0,0,c.getWidth()-1,c.getHeight()-1,label);
            			}else{
            				/*综合图标背景*/
	            			Color color = new Color(0x2489fc);
	            			g2.setColor(color);
	            			g2.fill(roundRect);
	            			// In the fallback, the outline is drawn at full opacity after the
	            			// fill.
	            			g2.setComposite(oComp);
	            			g2.setColor(Color.blue);
	            			g2.draw(roundRect);
		        		}
            			g.setColor(oColor);
            			// The colour and composite are restored so the icon and text draw opaque;
            			// antialiasing is switched off rather than restored to its earlier value.
            			g2.setComposite(oComp);
            			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            					RenderingHints.VALUE_ANTIALIAS_OFF);
            		}
		            if(icon != null){
		                icon.paintIcon(c, g, paintIconR.x, paintIconR.y);
		            }
		            if(label.isEnabled()){
		            	boolean isSizeChange = false;
		            	String sizeChange = (String)label.getClientProperty("sizechange");
		            	if(sizeChange != null){
			                if("true".equals(sizeChange)){
			                	isSizeChange = true;
			                }
			            }
		            	// Wrapped path: the text area is sized to the label width minus the side
		            	// padding, and to the height below the text baseline minus the bottom
		            	// padding.
		            	if(isSizeChange){
		            		g.setColor(label.getForeground());
		            		DesktopIconRender.this.getTA().setText(label.getText());
		            		DesktopIconRender.this.getTA().setSize(
		            								label.getWidth()-ins.left-ins.right,
		            								label.getHeight()-textY-ins.bottom);
		            		int y = textY-fm.getAscent();
		            		int x = textX;
		            		// The origin moves to the top-left of the text rectangle so the text
		            		// area paints there, and the translation is undone afterwards for the
		            		// rest of the label.
		            		g.translate(x,y);
		            		DesktopIconRender.this.getTA().setForeground(label.getForeground());
		            		DesktopIconRender.this.getTA().paint(g);
		            		g.translate(-x,-y);
		            	}else{
		            		paintEnabledText(label, g, clippedText, textX, textY);
		            	}
		            }else{
		                paintDisabledText(label, g, clippedText, textX, textY);
		            }
	            }
	        }
	    }
		
		
	}


	
}
