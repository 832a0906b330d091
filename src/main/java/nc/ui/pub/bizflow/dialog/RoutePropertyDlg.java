/*
 * Edits the name, description, look and icon of a flow step element in a modal dialog with two
 * tabs. initByFuncStep reads the step's values through GraphUtils into the controls. The user then
 * edits them, and the nested ActionHandler reacts to the buttons and check boxes. On OK,
 * refreshCollections writes the control values back into the element, mostly as strings in its
 * extended attribute map. After the dialog hides, the caller asks shouldUpdateCell and
 * shouldChangeView what happened. initByFuncStep is expected to run before the dialog is shown,
 * because the OK and icon branches read the element it stores.
 */
package nc.ui.pub.bizflow.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIComboBox;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.beans.UITabbedPane;
import nc.ui.pub.bizflow.AbstractStepCell;
import nc.ui.pub.bizflow.GraphUtils;
import nc.ui.pub.bizflow.font.JFontChooser;
import nc.ui.sm.flowcharticon.FlowchartIconDlg;
import nc.vo.pub.bizflow.AbstractBizFlowElement;
import nc.vo.pub.bizflow.FuncStep;
import nc.vo.sm.flowcharticon.FlowchartIconVO;

/**
 * The dialog holds the element it edits and changes it in place on OK. Its text tab holds id,
 * title and description, and its appearance tab holds shape, border, colors, font and icon
 * placement.
 */
public class RoutePropertyDlg extends JDialog {
	JPanel textPanel = new JPanel();
	JLabel idLabel = new JLabel();
	JLabel titleLabel = new JLabel();
	JTextField tfGUID = new JTextField();
	JTextField tfTitle = new JTextField();
	TitledBorder titledBorder1;
	/**
	 * Null until initByFuncStep stores the step. refreshCollections returns early while it is
	 * null.
	 */
	private AbstractBizFlowElement _valueObject;
	/**
	 * Set true by OK and false by Cancel; shouldUpdateCell returns it.
	 */
	private boolean _bUpdateCell = false;
	private boolean _bShapeChanged = false;
	Font defaultFont = new Font("宋体",Font.PLAIN, 12);
	ActionListener _actionHandler = null;
	/**
	 * One chooser is shared by all four color buttons. Each button seeds it with its own swatch's
	 * current color, so a pick for one field never shows up as the start value of another.
	 */
	private JColorChooser colorChooser = new JColorChooser();
	/**
	 * Each color button replaces this with a freshly created modal chooser dialog.
	 */
	private JDialog chooser = null;
	TitledBorder titledBorder3;
	TitledBorder titledBorder4;
	TitledBorder titledBorder5;
	TitledBorder titledBorder6;
	ButtonGroup buttonGroup1 = new ButtonGroup();
	TitledBorder titledBorder7;
	JPanel btnPanel = new JPanel();
	JButton okButton = new UIButton();
	JButton cancelButton = new UIButton();
	ButtonGroup btnGroup = new ButtonGroup();
	JTabbedPane propertyTabPane = new UITabbedPane();
	JLabel descLabel = new JLabel();
	JTextArea taDescription = new JTextArea();
	JScrollPane spDescription = new JScrollPane();
	/**
	 * tfBorderColor, tfTextColor, tfBgColor and tfGtColor are used as color swatches. Their
	 * background is the value, set by initByFuncStep and ColorHandler and read back by
	 * refreshCollections, while their text plays no part.
	 */
	JTextField tfBorderColor = new JTextField();
	JRadioButton rbLeftTextRightIcon = new JRadioButton();
	JPanel fontPreviewPanel = new JPanel();
	/**
	 * Ticking this means transparent. initByFuncStep ticks it when GraphUtils.isOpaque is false,
	 * and refreshCollections stores Opaque as "false" when it is ticked.
	 */
	JCheckBox checkOpaque = new JCheckBox();
	JRadioButton rbTopIconBottomText = new JRadioButton();
	JTextField tfTextColor = new JTextField();
	JPanel iconPreviewPanel = new JPanel();
	JPanel colorSetPanel = new JPanel();
	JCheckBox checkBorder = new JCheckBox();
	JPanel appearPanel = new JPanel();
	JButton bgColorBtn = new JButton();
	JButton setFontBtn = new JButton();
	JLabel fontPreviewLabel = new JLabel();
	BorderLayout borderLayout1 = new BorderLayout();
	JTextField tfBorderWidth = new JTextField();
	JPanel iconSetPanel = new JPanel();
	JTextField tfBgColor = new JTextField();
	JButton textColorBtn = new JButton();
	BorderLayout borderLayout2 = new BorderLayout();
	JRadioButton rbLeftIconRightText = new JRadioButton();
	JRadioButton rbTopTextBottomIcon = new JRadioButton();
	JLabel bgColorLabel = new JLabel();
	JButton selectIconBtn = new JButton();
	JLabel shapeLabel = new JLabel();
	JLabel picPreviewLabel = new JLabel();
	JPanel jPanel1 = new JPanel();
	JLabel textColorLabel = new JLabel();
	JLabel iconArrangeLabel = new JLabel();
	JComboBox combShape = new UIComboBox();
	JCheckBox cBoxUseIcon = new JCheckBox();
	JButton borderColorBtn = new JButton();
	JLabel borderColorLabel = new JLabel();
	Border border1;
	TitledBorder titledBorder2;
	/**
	 * Set only when the icon dialog closed with OK. refreshCollections copies the icon id and
	 * bytes from it.
	 */
	FlowchartIconDlg dlgFlowIcon;
	JLabel gtColorLabel = new JLabel();
	JButton gtColorBtn = new JButton();
	JTextField tfGtColor = new JTextField();
	JRadioButton rbBackgroundIcon = new JRadioButton();

	/**
	 * If jbInit throws, the stack trace is printed and the dialog is still returned, possibly with
	 * only part of its controls built.
	 */
	public RoutePropertyDlg(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same as the frame-owned constructor, but with a dialog as owner.
	 */
	public RoutePropertyDlg(Dialog dlg, String title, boolean modal) {
		super(dlg, title, modal);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * No owner is given, so Swing supplies its shared hidden frame as owner.
	 */
	public RoutePropertyDlg() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Builds every control with fixed pixel bounds inside panels that have null layouts, puts the
	 * two tabs and the button row into the content pane, fills the shape list and registers the
	 * shared action handler. Labels come from NCLangRes by resource id.
	 */
	private void jbInit() throws Exception {
		titledBorder1
		= new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000001")
		);
		titledBorder3
		= new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000014"));
		titledBorder4
		= new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000003"));
		titledBorder5
		= new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000004"));
		titledBorder6
		= new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000005"));
		titledBorder7
		= new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000006"));
		titledBorder2
		= new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000015"));
		// Every titled border uses the same font as the labels.
		titledBorder1.setTitleFont(defaultFont);
		titledBorder2.setTitleFont(defaultFont);
		titledBorder3.setTitleFont(defaultFont);
		titledBorder4.setTitleFont(defaultFont);
		titledBorder5.setTitleFont(defaultFont);
		titledBorder6.setTitleFont(defaultFont);
		titledBorder7.setTitleFont(defaultFont);
		// Closing from the window frame only hides the dialog and skips the Cancel branch, so both
		// flags keep whatever values they had before.
		this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		// This forces modality whatever the constructors were given, so setVisible(true) blocks
		// the caller until OK, Cancel or close hides the dialog.
		this.setModal(true);
		this.setResizable(false);
		textPanel.setBorder(titledBorder1);
		textPanel.setMinimumSize(new Dimension(10, 30));
		textPanel.setPreferredSize(new Dimension(10, 80));
		// With a null layout, every child needs explicit bounds. Here labels sit at x 36 and
		// fields at x 121, 341 wide, in rows at y 15, 46 and 78.
		textPanel.setLayout(null);
		idLabel.setFont(defaultFont);
		idLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000007"));
		idLabel.setBounds(new Rectangle(36, 17, 65, 18));
		titleLabel.setFont(defaultFont);
		titleLabel.setRequestFocusEnabled(true);
		titleLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000008"));
		titleLabel.setBounds(new Rectangle(36, 46, 65, 18));
		// The id is shown read-only, and refreshCollections never writes it back.
		tfGUID.setEditable(false);
		tfGUID.setText("jTextField1");
		tfGUID.setBounds(new Rectangle(121, 15, 341, 22));
		tfTitle.setText("jTextField1");
		tfTitle.setBounds(new Rectangle(121, 46, 341, 22));
		btnPanel.setPreferredSize(new Dimension(10, 40));
		okButton.setFont(defaultFont);
		okButton.setText(NCLangRes.getInstance().getStrByID("flowdesk",
		"UC001-0000044"));
		cancelButton.setText(NCLangRes.getInstance().getStrByID("flowdesk",
		"UC001-0000008"));
		cancelButton.setFont(defaultFont);
		descLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000009"));
		descLabel.setBounds(new Rectangle(36, 75, 65, 18));
		descLabel.setRequestFocusEnabled(true);
		descLabel.setFont(defaultFont);
		taDescription.setBorder(null);
		taDescription.setText("jTextArea1");
		// Long descriptions wrap inside the fixed 341-pixel width of spDescription instead of
		// scrolling sideways.
		taDescription.setLineWrap(true);
		spDescription.setBounds(new Rectangle(121, 78, 341, 63));
		tfBorderColor.setText("");
		tfBorderColor.setBounds(new Rectangle(62, 92, 93, 19));
		rbLeftTextRightIcon.setBounds(new Rectangle(204, 54, 91, 24));
		rbLeftTextRightIcon.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000022"));
		rbLeftTextRightIcon.setFont(defaultFont);
		fontPreviewPanel.setBorder(titledBorder6);
		fontPreviewPanel.setBounds(new Rectangle(230, 120, 230, 89));
		fontPreviewPanel.setLayout(borderLayout2);
		checkOpaque.setBounds(new Rectangle(358, 24, 49, 24));
		checkOpaque.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000028"));
		checkOpaque.setFont(defaultFont);
		rbTopIconBottomText.setBounds(new Rectangle(96, 82, 91, 24));
		rbTopIconBottomText.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000023"));
		rbTopIconBottomText.setFont(defaultFont);
		tfTextColor.setBounds(new Rectangle(62, 65, 93, 20));
		iconPreviewPanel.setBorder(titledBorder7);
		iconPreviewPanel.setBounds(new Rectangle(332, 211, 128, 140));
		iconPreviewPanel.setLayout(borderLayout1);
		colorSetPanel.setBorder(titledBorder4);
		colorSetPanel.setBounds(new Rectangle(9, 88, 202, 121));
		// Color rows are laid out as label at x 12, swatch at x 62 and "..." button at x 161. They
		// run at y 16 for background, 40 for gradient, 65 for text and 92 for border.
		colorSetPanel.setLayout(null);
		checkBorder.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		checkBorder.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000015"));
		checkBorder.setBounds(new Rectangle(193, 24, 49, 24));
		appearPanel.setBorder(titledBorder3);
		appearPanel.setPreferredSize(new Dimension(10, 240));
		appearPanel.setLayout(null);
		bgColorBtn.setBounds(new Rectangle(161, 16, 27, 20));
		bgColorBtn.setPreferredSize(new Dimension(43, 20));
		bgColorBtn.setText("...");
		gtColorBtn.setBounds(new Rectangle(161, 40, 27, 20));
		gtColorBtn.setPreferredSize(new Dimension(43, 20));
		gtColorBtn.setText("...");
		setFontBtn.setBounds(new Rectangle(233, 94, 224, 24));
		setFontBtn.setFont(defaultFont);
		setFontBtn.setMinimumSize(new Dimension(82, 24));
		setFontBtn.setPreferredSize(new Dimension(82, 24));
		setFontBtn.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000020"));
		fontPreviewLabel.setFont(defaultFont);
		fontPreviewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		fontPreviewLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000026"));
		tfBorderWidth.setText("");
		// Border width input goes through FloatDocument. refreshCollections stores the trimmed
		// text without converting it.
		tfBorderWidth.setDocument(new FloatDocument());
		tfBorderWidth.setBounds(new Rectangle(248, 24, 64, 24));
		iconSetPanel.setBorder(titledBorder5);
		iconSetPanel.setBounds(new Rectangle(9, 211, 320, 140));
		iconSetPanel.setLayout(null);
		tfBgColor.setText("");
		tfBgColor.setBounds(new Rectangle(62, 16, 93, 20));
		textColorBtn.setText("...");
		tfGtColor.setText("");
		tfGtColor.setBounds(new Rectangle(62, 40, 93, 20));
		textColorBtn.setPreferredSize(new Dimension(43, 22));
		textColorBtn.setBounds(new Rectangle(161, 65, 27, 20));
		rbLeftIconRightText.setFont(defaultFont);
		// Left icon, right text starts selected; initByFuncStep later sets the selection from the
		// step.
		rbLeftIconRightText.setSelected(true);
		rbLeftIconRightText.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000021"));
		rbLeftIconRightText.setBounds(new Rectangle(97, 54, 91, 24));
		rbTopTextBottomIcon.setBounds(new Rectangle(204, 84, 91, 24));
		rbTopTextBottomIcon.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000024"));
		rbTopTextBottomIcon.setFont(defaultFont);
		rbBackgroundIcon.setBounds(new Rectangle(96, 112, 91, 24));
		rbBackgroundIcon.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000114"));
		rbBackgroundIcon.setFont(defaultFont);

		bgColorLabel.setFont(defaultFont);
		bgColorLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000017"));
		bgColorLabel.setBounds(new Rectangle(12, 16, 52, 17));
		gtColorLabel.setFont(defaultFont);
		gtColorLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000112"));
		gtColorLabel.setBounds(new Rectangle(12, 40, 52, 17));
		selectIconBtn.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000025"));
		selectIconBtn.setPreferredSize(new Dimension(82, 24));
		selectIconBtn.setMinimumSize(new Dimension(82, 24));
		selectIconBtn.setFont(defaultFont);
		selectIconBtn.setBounds(new Rectangle(20, 23, 138, 24));
		shapeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		shapeLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000032"));
		shapeLabel.setBounds(new Rectangle(13, 24, 49, 24));
		picPreviewLabel.setFont(defaultFont);
		picPreviewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		picPreviewLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000006"));
		// This inner titled panel groups shape, border check, border width and the transparency
		// check on the appearance tab.
		jPanel1.setBorder(titledBorder2);
		jPanel1.setBounds(new Rectangle(10, 20, 451, 65));
		jPanel1.setLayout(null);
		textColorLabel.setBounds(new Rectangle(12, 65, 52, 19));
		textColorLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000019"));
		textColorLabel.setFont(defaultFont);
		iconArrangeLabel.setBounds(new Rectangle(22, 66, 65, 25));
		iconArrangeLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000016"));
		iconArrangeLabel.setFont(defaultFont);
		combShape.setBounds(new Rectangle(62, 24, 92, 25));
		cBoxUseIcon.setFont(defaultFont);
		cBoxUseIcon.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000027"));
		cBoxUseIcon.setBounds(new Rectangle(191, 23, 56, 24));
		borderColorBtn.setText("...");
		borderColorBtn.setPreferredSize(new Dimension(43, 19));
		borderColorBtn.setBounds(new Rectangle(161, 92, 27, 19));
		borderColorLabel.setBounds(new Rectangle(12, 92, 52, 19));
		borderColorLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000018"));
		borderColorLabel.setFont(defaultFont);
		textPanel.add(tfGUID, null);
		textPanel.add(tfTitle, null);
		textPanel.add(titleLabel, null);
		textPanel.add(idLabel, null);
		textPanel.add(descLabel, null);
		textPanel.add(spDescription, null);
		appearPanel.add(fontPreviewPanel, null);
		fontPreviewPanel.add(fontPreviewLabel, BorderLayout.CENTER);
		appearPanel.add(setFontBtn, null);
		appearPanel.add(jPanel1, null);
		jPanel1.add(shapeLabel, null);
		jPanel1.add(checkBorder, null);
		jPanel1.add(tfBorderWidth, null);
		jPanel1.add(checkOpaque, null);
		jPanel1.add(combShape, null);
		appearPanel.add(iconSetPanel, null);
		iconSetPanel.add(rbLeftTextRightIcon, null);
		iconSetPanel.add(rbLeftIconRightText, null);
		iconSetPanel.add(rbTopIconBottomText, null);
		iconSetPanel.add(rbTopTextBottomIcon, null);
		iconSetPanel.add(rbBackgroundIcon, null);
		iconSetPanel.add(iconArrangeLabel, null);
		iconSetPanel.add(selectIconBtn, null);
		iconSetPanel.add(cBoxUseIcon, null);
		appearPanel.add(iconPreviewPanel, null);
		iconPreviewPanel.add(picPreviewLabel, BorderLayout.CENTER);
		appearPanel.add(colorSetPanel, null);
		colorSetPanel.add(tfBgColor, null);
		colorSetPanel.add(bgColorLabel, null);
		colorSetPanel.add(tfBorderColor, null);
		colorSetPanel.add(borderColorLabel, null);
		colorSetPanel.add(tfTextColor, null);
		colorSetPanel.add(textColorLabel, null);
		colorSetPanel.add(borderColorBtn, null);
		colorSetPanel.add(bgColorBtn, null);
		colorSetPanel.add(textColorBtn, null);
		colorSetPanel.add(gtColorLabel, null);
		colorSetPanel.add(gtColorBtn, null);
		colorSetPanel.add(tfGtColor, null);
		// The text area is placed as the scroll pane's view, so it scrolls inside the fixed bounds
		// of spDescription.
		spDescription.getViewport().add(taDescription, null);
		// The tab order is the text tab first and the appearance tab second.
		this.propertyTabPane.add(textPanel, NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000033"));
		this.propertyTabPane.add(appearPanel, NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000014"));

		propertyTabPane.setFont(defaultFont);
		// The content pane uses BorderLayout, with the OK and Cancel row at the south and the tabs
		// filling the center.
		getContentPane().add(btnPanel, BorderLayout.SOUTH);
		btnPanel.add(okButton, null);
		btnPanel.add(cancelButton, null);
		btnPanel.add(Box.createHorizontalStrut(10));
		getContentPane().add(propertyTabPane, BorderLayout.CENTER);

		// The group keeps at most one placement selected, which the if-else chain in
		// refreshCollections relies on.
		btnGroup.add(rbLeftIconRightText);
		btnGroup.add(rbLeftTextRightIcon);
		btnGroup.add(rbTopIconBottomText);
		btnGroup.add(rbTopTextBottomIcon);
		btnGroup.add(rbBackgroundIcon);

		// Every registered control gets the same handler instance, which tells them apart by event
		// source.
		okButton.addActionListener(createActionHandler());
		cancelButton.addActionListener(createActionHandler());
		// The order of these items gives the ShapeStyle index. initByFuncStep selects by that
		// index and refreshCollections stores it, so the third item is saved as "2". Reordering
		// changes the meaning of stored values.
		combShape.addItem(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000034"));
		combShape.addItem(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000035"));
		combShape.addItem(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000083"));
		combShape.addItem(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000110"));
		combShape.addItem(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000111"));
		combShape.setFont(defaultFont);
		// 初始化界面上的ComboBox和CheckBox
		combShape.setSelectedIndex(0);
		// combShape, checkOpaque, tfBorderWidth and the placement radio buttons have no listener;
		// they are read only when OK runs refreshCollections.
		checkBorder.addActionListener(createActionHandler());
		setFontBtn.addActionListener(createActionHandler());
		selectIconBtn.addActionListener(createActionHandler());

		bgColorBtn.addActionListener(createActionHandler());
		borderColorBtn.addActionListener(createActionHandler());
		textColorBtn.addActionListener(createActionHandler());
		cBoxUseIcon.addActionListener(createActionHandler());
		gtColorBtn.addActionListener(createActionHandler());
	}

	/**
	 * The handler is created on first use and reused for every later registration.
	 */
	private ActionListener createActionHandler() {
		if(_actionHandler == null) {
			_actionHandler = new ActionHandler(this);
		}
		return _actionHandler;
	}

	/**
	 * Dispatches on the identity of the event source against the dialog's own controls.
	 */
	class ActionHandler
	implements ActionListener {
		/**
		 * Holds the dialog itself, used as owner of the color chooser dialogs.
		 */
		private Component _parent = null;
		public ActionHandler(Component comp) {
			_parent = comp;
		}
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if(source == okButton) {
				// The shape change must be measured before refreshCollections writes the combo
				// index into "ShapeStyle", so the comparison is against the element's values
				// before this dialog touched them. The flag is set here and cleared by Cancel;
				// shouldChangeView reads it.
				_bShapeChanged =
					combShape.getSelectedIndex() != GraphUtils.getShapeStyle(_valueObject);
				refreshCollections();
				_bUpdateCell = true;
				setVisible(false);
			} else if(source == cancelButton) {
				_bUpdateCell = false;
				_bShapeChanged = false;
				setVisible(false);
			} else if(source == checkBorder) {
				if(checkBorder.isSelected()) {
					tfBorderWidth.setEnabled(true);
				} else {
					tfBorderWidth.setEnabled(false);
				}
			} else if(source == setFontBtn) {
				// A null result leaves the preview font as it was. A chosen font is kept only on
				// fontPreviewLabel, which refreshCollections reads as the text font.
				Font font = JFontChooser.showDialog(setFontBtn,NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000036"), null);
				if(font != null) {
					fontPreviewLabel.setFont(font);
				}
			}else if(source == selectIconBtn) {
				// A new icon dialog is built on each click and limited to the element's product
				// id.
				FlowchartIconDlg dlg = new FlowchartIconDlg(selectIconBtn);
				dlg.setProductID(_valueObject.getProductID());
				dlg.showModal();
				// A result of 1 means an icon was picked, and the dialog is kept for
				// refreshCollections. Otherwise the preview and the kept dialog stay as they were.
				if(dlg.getResult() == UIDialog.ID_OK) {
					dlgFlowIcon = dlg;
					FlowchartIconVO voFlowIcon = dlgFlowIcon.getSelectedIcon();
					// The preview shows the picked icon immediately, but the element is changed
					// only later, on OK.
					picPreviewLabel.setIcon(new ImageIcon(voFlowIcon.getIconBytes()));
				}
			}else if(source == bgColorBtn) {
				// Each color button follows the same steps: seed the shared chooser with the
				// swatch color, then open a modal dialog whose OK listener is a ColorHandler for
				// that swatch. The cancel listener is null, so Cancel leaves the swatch unchanged.
				colorChooser.setColor(tfBgColor.getBackground());
				chooser = JColorChooser.createDialog(_parent, NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000037"),
						true, colorChooser, new ColorHandler(tfBgColor, colorChooser), null);
				chooser.setVisible(true);
			}else if(source == borderColorBtn) {
				colorChooser.setColor(tfBorderColor.getBackground());
				chooser = JColorChooser.createDialog(_parent, NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000038"),
						true, colorChooser, new ColorHandler(tfBorderColor, colorChooser), null);
				colorChooser.setColor(tfBorderColor.getBackground());
				chooser.setVisible(true);
			}else if(source == textColorBtn) {
				colorChooser.setColor(tfTextColor.getBackground());
				chooser = JColorChooser.createDialog(_parent, NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000039"),
						true, colorChooser, new ColorHandler(tfTextColor, colorChooser), null);
				chooser.setVisible(true);
			}else if(source == cBoxUseIcon) {
				rbLeftIconRightText.setEnabled(cBoxUseIcon.isSelected());
				rbLeftTextRightIcon.setEnabled(cBoxUseIcon.isSelected());
				rbTopIconBottomText.setEnabled(cBoxUseIcon.isSelected());
				rbTopTextBottomIcon.setEnabled(cBoxUseIcon.isSelected());
				rbBackgroundIcon.setEnabled(cBoxUseIcon.isSelected());
			}else if(source == gtColorBtn) {
				colorChooser.setColor(tfGtColor.getBackground());
				chooser = JColorChooser.createDialog(_parent, NCLangRes.getInstance().getStrByID("flowdesk","UPPflowdesk-000113"),
						true, colorChooser, new ColorHandler(tfGtColor, colorChooser), null);
				chooser.setVisible(true);
			}
		}
	}

	/**
	 * Used as the OK listener of a color dialog. It copies the chooser's current color into the
	 * target swatch's background.
	 */
	class ColorHandler
	implements ActionListener {
		private JComponent shouldPaintComp; //需要被更新颜色的容器对象。
		private JColorChooser currentChooser; //提供当前颜色值的调色板。
		public ColorHandler(JComponent comp, JColorChooser chooser) {
			shouldPaintComp = comp;
			currentChooser = chooser;
		}
		public void actionPerformed(ActionEvent e) {
			Color color = currentChooser.getColor();
			shouldPaintComp.setBackground(color);
		}
	}

	/**
	 * Stores the step as the edited element and loads every control from it, mostly through
	 * GraphUtils readers. It mirrors refreshCollections, so a value loaded here and left untouched
	 * is written back in the same form on OK.
	 */
	public void initByFuncStep(FuncStep step) {
		_valueObject = step;
		combShape.setSelectedIndex(GraphUtils.getShapeStyle(step));
		checkBorder.setSelected(GraphUtils.hasBorder(step));
		tfBorderWidth.setEnabled(checkBorder.isSelected());
		// Inverted on purpose, because a ticked checkOpaque means transparent.
		checkOpaque.setSelected(!GraphUtils.isOpaque(step));
		tfBorderWidth.setText(String.valueOf(GraphUtils.getBorderWidth(step)));
		tfGUID.setText(step.getId());
		tfTitle.setText(step.getName());
		taDescription.setText(step.getDescription());
		tfTextColor.setBackground(GraphUtils.getTextColor(step));
		tfBgColor.setBackground(GraphUtils.getBackground(step));
		tfBorderColor.setBackground(GraphUtils.getBorderColor(step));
		tfGtColor.setBackground(GraphUtils.getGradientColor(step));
		fontPreviewLabel.setFont(GraphUtils.getTextFont(step));
		cBoxUseIcon.setSelected(GraphUtils.isUseIcon(step));
		rbLeftIconRightText.setEnabled(cBoxUseIcon.isSelected());
		rbLeftTextRightIcon.setEnabled(cBoxUseIcon.isSelected());
		rbTopIconBottomText.setEnabled(cBoxUseIcon.isSelected());
		rbTopTextBottomIcon.setEnabled(cBoxUseIcon.isSelected());
		rbBackgroundIcon.setEnabled(cBoxUseIcon.isSelected());
		// An unknown stored placement falls back to left icon, right text, the same default
		// refreshCollections uses.
		int textPosition = GraphUtils.getTextPosition(step);
		switch(textPosition) {
		case AbstractStepCell.LEFT_ICON_RIGHT_TEXT:
			rbLeftIconRightText.setSelected(true);
			break;
		case AbstractStepCell.LEFT_TEXT_RIGHT_ICON:
			rbLeftTextRightIcon.setSelected(true);
			break;
		case AbstractStepCell.TOP_ICON_BOTTOM_TEXT:
			rbTopIconBottomText.setSelected(true);
			break;
		case AbstractStepCell.TOP_TEXT_BOTTOM_ICON:
			rbTopTextBottomIcon.setSelected(true);
			break;
		case AbstractStepCell.BACKGROUND_ICON:
			rbBackgroundIcon.setSelected(true);
			break;
		default:
			rbLeftIconRightText.setSelected(true);
			break;
		}
		// The preview image changes only when the step has non-empty icon bytes. The caption is
		// cleared in every case, so the preview shows no text.
		byte[] bIconContent = step.getIconContent();
		if((bIconContent != null)&&(bIconContent.length > 0)) {
			picPreviewLabel.setIcon(new ImageIcon(bIconContent));
		}
		picPreviewLabel.setText("");
	}

	/**
	 * Copies the controls into the edited element. Name and description are set directly, then
	 * shape, colors, gradient, border, opacity, font, icon use and placement are put into the map
	 * from getExtendedAttributes as strings. Icon id and bytes are copied only from an icon picked
	 * with OK.
	 */
	public void refreshCollections() {
		if(_valueObject == null)
			return;
		// Surrounding blanks are trimmed, so a title of only spaces is stored as an empty name.
		_valueObject.setName(tfTitle.getText().trim());
		_valueObject.setDescription(taDescription.getText().trim());
		Map extendedAttrs = _valueObject.getExtendedAttributes();
		int shape = combShape.getSelectedIndex();
		// The index is stored as text, for example "0" for the first shape.
		extendedAttrs.put("ShapeStyle", String.valueOf(shape));
		Color background = tfBgColor.getBackground();
		// Colors are stored in the string form returned by GraphUtils.parseColor, taken from the
		// swatch backgrounds.
		extendedAttrs.put("Background", GraphUtils.parseColor(background));
		Color textColor = tfTextColor.getBackground();
		extendedAttrs.put("TextColor", GraphUtils.parseColor(textColor));
		Color borderColor = tfBorderColor.getBackground();

		Color gradientColor = tfGtColor.getBackground();
		extendedAttrs.put("gradientColor", GraphUtils.parseColor(gradientColor));

		//渐变方向固定为南方向。
		extendedAttrs.put("gradientDirection", "south");

		boolean hasBorder = checkBorder.isSelected();
		String borderWidth = tfBorderWidth.getText().trim();
		// Width and border color are stored whether or not the border is ticked, and the width may
		// be an empty string.
		extendedAttrs.put("BorderWidth", borderWidth);
		extendedAttrs.put("BorderColor", GraphUtils.parseColor(borderColor));
		// Booleans are stored as the strings "true" and "false".
		if(hasBorder)
			extendedAttrs.put("HasBorder", "true");
		else
			extendedAttrs.put("HasBorder", "false");
		boolean isTransparent = checkOpaque.isSelected();
		if(isTransparent)
			extendedAttrs.put("Opaque", "false");
		else
			extendedAttrs.put("Opaque", "true");
		Font textFont = fontPreviewLabel.getFont();
		// The font is the preview label's font: the step's font from initByFuncStep, or the one
		// last chosen.
		extendedAttrs.put("Font", GraphUtils.parseFont(textFont));
		// Icon data is copied only if an icon dialog exists and its result is 1. Each icon picked
		// with OK replaces dlgFlowIcon, so only the latest picked icon counts.
		if(dlgFlowIcon != null && dlgFlowIcon.getResult() == UIDialog.ID_OK) {
			FlowchartIconVO voFlowIcon = dlgFlowIcon.getSelectedIcon();
			_valueObject.setIcon(voFlowIcon.getPk_flowchart_icon());
			_valueObject.setIconContent(voFlowIcon.getIconBytes());
		}
		// UseIcon and TextPosition are both saved even when the icon is switched off.
		boolean isUseIcon = cBoxUseIcon.isSelected();
		if(isUseIcon)
			extendedAttrs.put("UseIcon", "true");
		else
			extendedAttrs.put("UseIcon", "false");
		// If no placement button is selected, left icon, right text is stored. With top text,
		// bottom icon selected, the chain stores the value of TOP_TEXT_BOTTOM_ICON instead.
		int textPosition = AbstractStepCell.LEFT_ICON_RIGHT_TEXT;
		if(rbLeftIconRightText.isSelected()) {
			textPosition = AbstractStepCell.LEFT_ICON_RIGHT_TEXT;
		} else if(rbLeftTextRightIcon.isSelected()) {
			textPosition = AbstractStepCell.LEFT_TEXT_RIGHT_ICON;
		} else if(rbTopIconBottomText.isSelected()) {
			textPosition = AbstractStepCell.TOP_ICON_BOTTOM_TEXT;
		} else if(rbTopTextBottomIcon.isSelected()) {
			textPosition = AbstractStepCell.TOP_TEXT_BOTTOM_ICON;
		} else if(rbBackgroundIcon.isSelected()) {
			textPosition = AbstractStepCell.BACKGROUND_ICON;
		}
		extendedAttrs.put("TextPosition", String.valueOf(textPosition));
	}

	/**
	 * Meant to be read after the modal setVisible(true) returns; true means OK was pressed and the
	 * element was changed.
	 */
	public boolean shouldUpdateCell() {
		return _bUpdateCell;
	}

	/**
	 * True only after OK, when the chosen shape index differs from the step's stored shape at that
	 * moment.
	 */
	public boolean shouldChangeView() {
		return _bShapeChanged;
	}

}
