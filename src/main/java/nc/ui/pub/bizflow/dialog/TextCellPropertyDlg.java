/*
 * Shows a modal property editor for one flow step and writes the edits back onto that step.
 * initByFuncStep copies the step's name, description and the layout values read through GraphUtils
 * into the widgets. Colours are held as the background colour of their text fields, and the chosen
 * font is held as the preview label's font. OK first compares the chosen shape with the step's
 * current one, then runs refreshCollections to store every widget value on the element, sets the
 * update flag and hides the dialog. Because the dialog is modal, callers read shouldUpdateCell and
 * shouldChangeView after setVisible(true) returns.
 */
package nc.ui.pub.bizflow.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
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
import nc.ui.pub.beans.UITabbedPane;
import nc.ui.pub.bizflow.GraphUtils;
import nc.ui.pub.bizflow.font.JFontChooser;
import nc.vo.pub.bizflow.AbstractBizFlowElement;
import nc.vo.pub.bizflow.FuncStep;

public class TextCellPropertyDlg extends JDialog {
	JPanel textPanel = new JPanel();
	JLabel idLabel = new JLabel();
	JLabel textLabel = new JLabel();
	JTextField tfGUID = new JTextField();
	JTextArea tfTitle = new JTextArea();
	TitledBorder titledBorder1;
	/**
	 * The element being edited, set only by initByFuncStep and written to by refreshCollections;
	 * it stays null until initByFuncStep runs.
	 */
	private AbstractBizFlowElement _valueObject;
	/**
	 * This flag and the next are both set by the OK and Cancel branches of ButtonHandler, and
	 * callers read them through shouldUpdateCell and shouldChangeView.
	 */
	private boolean _bUpdateCell = false; // 用于监测是否要执行数据更新操作
	private boolean _bShapeChanged = false; //用于监测是否要刷新图形
	/**
	 * One chooser serves all four colour buttons; before each dialog opens its colour is reset
	 * from the target field's background, so an earlier pick does not carry over to another field.
	 */
	private JColorChooser colorChooser = new JColorChooser();
	/**
	 * A new colour dialog is built on every colour-button click; this field only keeps the latest
	 * one.
	 */
	private JDialog chooser = null;
	/**
	 * Used for the titled borders and for most labels and buttons.
	 */
	Font defaultFont = new Font("宋体", Font.PLAIN, 12);
	/**
	 * Created lazily by createButtonHandler, so every button and the border checkbox share this
	 * one listener.
	 */
	ActionListener _btnHandler = null;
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
	 * The four colour fields below keep empty text; their background colour is the value that gets
	 * saved.
	 */
	JTextField tfBorderColor = new JTextField();
	JPanel fontPreviewPanel = new JPanel();
	JCheckBox checkOpaque = new JCheckBox();
	JTextField tfTextColor = new JTextField();
	JPanel colorSetPanel = new JPanel();
	JCheckBox checkBorder = new JCheckBox();
	JPanel appearPanel = new JPanel();
	JButton bgColorBtn = new JButton();
	JButton setFontBtn = new JButton();
	JLabel fontPreviewLabel = new JLabel();
	JPanel fontAlignmentPanel = new JPanel();
	JLabel fontAlignmentLabel = new JLabel();
	JComboBox fontAlignmentChoice = new JComboBox();
	JTextField tfBorderWidth = new JTextField();
	JTextField tfBgColor = new JTextField();
	JButton textColorBtn = new JButton();
	BorderLayout borderLayout2 = new BorderLayout();
	JLabel bgColorLabel = new JLabel();
	JLabel shapeLabel = new JLabel();
	JPanel borderPanel = new JPanel();
	JLabel textColorLabel = new JLabel();
	JComboBox combShape = new UIComboBox();
	JButton borderColorBtn = new JButton();
	JLabel borderColorLabel = new JLabel();
	Border border1;
	TitledBorder titledBorder2;
	JLabel gtColorLabel = new JLabel();
	JButton gtColorBtn = new JButton();
	JTextField tfGtColor = new JTextField();

	/**
	 * If jbInit throws, the stack trace is printed and the dialog is still returned, possibly only
	 * partly laid out.
	 */
	public TextCellPropertyDlg(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public TextCellPropertyDlg(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * No-owner variant; it builds the same widgets as the owned constructors.
	 */
	public TextCellPropertyDlg() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//Component initialization
	private void jbInit() throws Exception {
		// The seven titled borders share the same etched border colours, and their titles come
		// from the flowdesk resource ids through NCLangRes.
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)), NCLangRes.getInstance()
				.getStrByID("flowdesk", "UPPflowdesk-000001"));
		titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)), NCLangRes.getInstance()
				.getStrByID("flowdesk", "UPPflowdesk-000014"));
		titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)), NCLangRes.getInstance()
				.getStrByID("flowdesk", "UPPflowdesk-000003"));
		titledBorder5 = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)), NCLangRes.getInstance()
				.getStrByID("flowdesk", "UPPflowdesk-000004"));
		titledBorder6 = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)), NCLangRes.getInstance()
				.getStrByID("flowdesk", "UPPflowdesk-000005"));
		titledBorder7 = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)), NCLangRes.getInstance()
				.getStrByID("flowdesk", "UPPflowdesk-000006"));
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)), NCLangRes.getInstance()
				.getStrByID("flowdesk", "UPPflowdesk-000015"));
		titledBorder1.setTitleFont(defaultFont);
		titledBorder2.setTitleFont(defaultFont);
		titledBorder3.setTitleFont(defaultFont);
		titledBorder4.setTitleFont(defaultFont);
		titledBorder5.setTitleFont(defaultFont);
		titledBorder6.setTitleFont(defaultFont);
		titledBorder7.setTitleFont(defaultFont);
		// Closing from the window frame only hides the dialog and runs neither button branch, so
		// both flags keep whatever values they already had.
		this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		// Forces modality whatever the constructor argument was, so setVisible(true) blocks the
		// caller until OK or Cancel hides the dialog.
		this.setModal(true);
		this.setResizable(false);
		textPanel.setBorder(titledBorder1);
		textPanel.setMinimumSize(new Dimension(10, 30));
		textPanel.setPreferredSize(new Dimension(10, 80));
		// A null layout places children only by their setBounds pixels; the fixed size from
		// setResizable(false) keeps these positions valid.
		textPanel.setLayout(null);
		idLabel.setFont(defaultFont);
		idLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000007"));
		idLabel.setBounds(new Rectangle(36, 17, 65, 18));
		textLabel.setFont(defaultFont);
		textLabel.setRequestFocusEnabled(true);
		textLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000042"));
		textLabel.setBounds(new Rectangle(36, 46, 65, 18));
		tfGUID.setEditable(false);
		// The placeholder text here and in the description area is replaced by initByFuncStep.
		tfGUID.setText("jTextField1");
		tfGUID.setBounds(new Rectangle(121, 15, 341, 22));
		tfTitle.setText("jTextField1");
		tfTitle.setLineWrap(true);
		btnPanel.setPreferredSize(new Dimension(10, 40));
		okButton.setFont(defaultFont);
		okButton.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UC001-0000044"));
		cancelButton.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UC001-0000008"));
		cancelButton.setFont(defaultFont);
		descLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000009"));
		descLabel.setBounds(new Rectangle(36, 105, 65, 18));
		descLabel.setRequestFocusEnabled(true);
		descLabel.setFont(defaultFont);
		taDescription.setBorder(null);
		taDescription.setText("jTextArea1");
		taDescription.setLineWrap(true);
		spDescription.setBounds(new Rectangle(121, 108, 341, 50));
		tfBorderColor.setText("");
		tfBorderColor.setBounds(new Rectangle(62, 85, 93, 19));
		fontPreviewPanel.setBorder(titledBorder6);
		fontPreviewPanel.setBounds(new Rectangle(230, 145, 230, 63));
		fontPreviewPanel.setLayout(borderLayout2);
		checkOpaque.setBounds(new Rectangle(358, 24, 49, 24));
		checkOpaque.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000028"));
		checkOpaque.setFont(defaultFont);
		tfTextColor.setBounds(new Rectangle(62, 62, 93, 20));
		colorSetPanel.setBorder(titledBorder4);
		colorSetPanel.setBounds(new Rectangle(9, 88, 202, 121));
		colorSetPanel.setLayout(null);
		checkBorder.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		checkBorder.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000015"));
		checkBorder.setBounds(new Rectangle(193, 24, 49, 24));
		appearPanel.setBorder(titledBorder3);
		appearPanel.setPreferredSize(new Dimension(10, 240));
		appearPanel.setLayout(null);
		bgColorBtn.setBounds(new Rectangle(161, 14, 27, 20));
		bgColorBtn.setPreferredSize(new java.awt.Dimension(43, 20));
		bgColorBtn.setText("...");
		setFontBtn.setBounds(new Rectangle(233, 120, 224, 24));
		setFontBtn.setFont(defaultFont);
		setFontBtn.setMinimumSize(new Dimension(82, 24));
		setFontBtn.setPreferredSize(new Dimension(82, 24));
		setFontBtn.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000020"));
		fontPreviewLabel.setFont(defaultFont);
		fontPreviewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		fontPreviewLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000026"));
		fontAlignmentLabel.setText("对齐方式：");
		fontAlignmentChoice.setPreferredSize(new java.awt.Dimension(150, 20));
		// The selected index is stored directly as TextAlignment, so this order must match the
		// index GraphUtils.getAlignment returns: 0 centred, 1 top, 2 left, 3 bottom, 4 right.
		fontAlignmentChoice.addItem("居中");
		fontAlignmentChoice.addItem("上对齐");
		fontAlignmentChoice.addItem("左对齐");
		fontAlignmentChoice.addItem("下对齐");
		fontAlignmentChoice.addItem("右对齐");
		fontAlignmentPanel.setLayout(new BorderLayout());
		fontAlignmentPanel.add(fontAlignmentLabel, BorderLayout.WEST);
		fontAlignmentPanel.add(fontAlignmentChoice, BorderLayout.CENTER);
		fontAlignmentPanel.setPreferredSize(new Dimension(82, 24));
		// setSize and setLocation are used instead of setBounds because appearPanel has a null
		// layout and would otherwise give this panel no size.
		fontAlignmentPanel.setSize(new java.awt.Dimension(150, 24));
		fontAlignmentPanel.setLocation(new Point(230, 94));
		// The document is installed before any text is set, so the width text loaded by
		// initByFuncStep also goes through FloatDocument.
		tfBorderWidth.setDocument(new FloatDocument());
		tfBorderWidth.setText("");
		tfBorderWidth.setBounds(new Rectangle(248, 24, 64, 24));
		tfBgColor.setText("");
		tfBgColor.setBounds(new Rectangle(62, 14, 93, 20));
		textColorBtn.setText("...");
		textColorBtn.setPreferredSize(new java.awt.Dimension(43, 22));
		textColorBtn.setBounds(new Rectangle(161, 62, 27, 20));
		bgColorLabel.setFont(defaultFont);
		bgColorLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000017"));
		bgColorLabel.setBounds(new Rectangle(12, 14, 52, 17));
		gtColorLabel.setFont(defaultFont);
		gtColorLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000112"));
		gtColorLabel.setBounds(new Rectangle(12, 38, 52, 17));
		tfGtColor.setText("");
		tfGtColor.setBounds(new Rectangle(62, 38, 93, 20));
		gtColorBtn.setBounds(new Rectangle(161, 38, 27, 20));
		gtColorBtn.setPreferredSize(new java.awt.Dimension(43, 20));
		gtColorBtn.setText("...");
		shapeLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		shapeLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000032"));
		shapeLabel.setBounds(new Rectangle(13, 24, 49, 24));
		borderPanel.setBorder(titledBorder2);
		borderPanel.setBounds(new Rectangle(10, 20, 451, 65));
		borderPanel.setLayout(null);
		textColorLabel.setBounds(new Rectangle(12, 62, 52, 19));
		textColorLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000019"));
		textColorLabel.setFont(defaultFont);
		combShape.setBounds(new Rectangle(62, 24, 92, 25));
		borderColorBtn.setText("...");
		borderColorBtn.setPreferredSize(new java.awt.Dimension(43, 22));
		borderColorBtn.setBounds(new Rectangle(161, 85, 27, 19));
		borderColorLabel.setBounds(new Rectangle(12, 85, 52, 19));
		borderColorLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000018"));
		borderColorLabel.setFont(defaultFont);
		textPanel.add(tfGUID, null);
		// The title's scroll pane is a local, so only tfTitle can be reached after initialisation;
		// its border is removed to match the description area.
		JScrollPane titleScroll = new JScrollPane(tfTitle);
		titleScroll.setPreferredSize(new Dimension(341, 53));
		titleScroll.setSize(new Dimension(341, 53));
		titleScroll.setLocation(new Point(121, 46));
		titleScroll.setBorder(null);
		textPanel.add(titleScroll, null);
		textPanel.add(textLabel, null);
		textPanel.add(idLabel, null);
		textPanel.add(descLabel, null);
		textPanel.add(spDescription, null);
		appearPanel.add(fontPreviewPanel, null);
		fontPreviewPanel.add(fontPreviewLabel, BorderLayout.CENTER);
		appearPanel.add(setFontBtn, null);
		appearPanel.add(fontAlignmentPanel);
		appearPanel.add(borderPanel, null);
		borderPanel.add(shapeLabel, null);
		borderPanel.add(checkBorder, null);
		borderPanel.add(tfBorderWidth, null);
		borderPanel.add(checkOpaque, null);
		borderPanel.add(combShape, null);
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
		// Puts the description text area inside its scroll pane so long descriptions scroll within
		// the fixed 50-pixel height.
		spDescription.getViewport().add(taDescription, null);
		propertyTabPane.add(textPanel, NCLangRes.getInstance().getStrByID(
				"flowdesk", "UPPflowdesk-000033"));
		propertyTabPane.add(appearPanel, NCLangRes.getInstance().getStrByID(
				"flowdesk", "UPPflowdesk-000014"));
		propertyTabPane.setFont(defaultFont);
		this.getContentPane().add(btnPanel, java.awt.BorderLayout.SOUTH);
		btnPanel.add(okButton, null);
		btnPanel.add(cancelButton, null);
		btnPanel.add(Box.createHorizontalStrut(10));
		this.getContentPane().add(propertyTabPane, BorderLayout.CENTER);
		// Both buttons receive the same shared handler, which tells them apart by comparing the
		// event source.
		okButton.addActionListener(createButtonHandler());
		cancelButton.addActionListener(createButtonHandler());
		//添加项目到下拉列表
		combShape.addItem(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000034"));
		combShape.addItem(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000035"));
		combShape.addItem(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000083"));
		combShape.addItem(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000110"));
		combShape.addItem(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000111"));
		combShape.setFont(defaultFont);
		combShape.setSelectedIndex(0);
		// The border checkbox uses the same handler so that ticking it enables or disables the
		// width field at once.
		checkBorder.addActionListener(createButtonHandler());
		setFontBtn.addActionListener(createButtonHandler());
		bgColorBtn.addActionListener(createButtonHandler());
		borderColorBtn.addActionListener(createButtonHandler());
		textColorBtn.addActionListener(createButtonHandler());
		gtColorBtn.addActionListener(createButtonHandler());
	}

	/**
	 * Lazily creates one ButtonHandler and returns it on every later call, so all the listeners
	 * registered in jbInit are the same object.
	 */
	private ActionListener createButtonHandler() {
		if (_btnHandler == null)
			_btnHandler = new ButtonHandler(this);
		return _btnHandler;
	}

	//处理按钮事件
	class ButtonHandler implements java.awt.event.ActionListener {
		/**
		 * The dialog itself, used as the owner of the colour dialogs so that they open over it.
		 */
		private Component _parent = null;

		public ButtonHandler(Component comp) {
			_parent = comp;
		}

		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			// The width field is editable only while the border box is ticked; initByFuncStep
			// applies the same rule when it loads a step.
			if (source == checkBorder) {
				if (checkBorder.isSelected())
					tfBorderWidth.setEnabled(true);
				else
					tfBorderWidth.setEnabled(false);
			} else if (source == setFontBtn) {
				// The chosen font is kept only as the preview label's font, which
				// refreshCollections later saves; a null result leaves the preview unchanged.
				Font font = JFontChooser.showDialog(
						setFontBtn,
						NCLangRes.getInstance().getStrByID("flowdesk",
								"UPPflowdesk-000036"),
						null);
				if (font != null)
					fontPreviewLabel.setFont(font);
			} else if (source == okButton) {
				// This comparison must come before refreshCollections, because that call writes
				// the new ShapeStyle into the element. For example, a stored shape 0 and a
				// selected index 2 give true, which callers use to decide whether to redraw.
				_bShapeChanged = combShape.getSelectedIndex() != GraphUtils
						.getShapeStyle(_valueObject);
				refreshCollections();
				_bUpdateCell = true;
				setVisible(false);
			} else if (source == cancelButton) {
				// Cancel never calls refreshCollections, so the element is not changed, although
				// the widgets keep their edits until the next initByFuncStep.
				_bUpdateCell = false;
				_bShapeChanged = false;
				setVisible(false);
			} else if (source == bgColorBtn) {
				// Seeds the chooser with the field's current colour. ColorHandler is the OK
				// callback, and the cancel listener is null, so cancelling leaves the field's
				// colour as it was.
				colorChooser.setColor(tfBgColor.getBackground());
				chooser = JColorChooser
						.createDialog(
								_parent,
								NCLangRes.getInstance().getStrByID("flowdesk",
										"UPPflowdesk-000037"),
								true, //true即modal,
								colorChooser,
								new ColorHandler(tfBgColor, colorChooser),
								null);
				// The colour dialog is modal, so this call returns only after the user has picked
				// or cancelled.
				chooser.setVisible(true);
			} else if (source == borderColorBtn) {
				colorChooser.setColor(tfBorderColor.getBackground());
				chooser = JColorChooser
						.createDialog(
								_parent,
								NCLangRes.getInstance().getStrByID("flowdesk",
										"UPPflowdesk-000038"),
								true, //true即modal,
								colorChooser, new ColorHandler(tfBorderColor,
										colorChooser), null);
				chooser.setVisible(true);
			} else if (source == textColorBtn) {
				colorChooser.setColor(tfTextColor.getBackground());
				chooser = JColorChooser
						.createDialog(
								_parent,
								NCLangRes.getInstance().getStrByID("flowdesk",
										"UPPflowdesk-000039"),
								true, //true即modal,
								colorChooser,
								new ColorHandler(tfTextColor, colorChooser),
								null);
				chooser.setVisible(true);
			} else if (source == gtColorBtn) {
				colorChooser.setColor(tfGtColor.getBackground());
				chooser = JColorChooser
						.createDialog(
								_parent,
								NCLangRes.getInstance().getStrByID("flowdesk",
										"UPPflowdesk-000113"),
								true, //true即modal,
								colorChooser,
								new ColorHandler(tfGtColor, colorChooser), null);
				chooser.setVisible(true);
			}
		}
	}

	//初始化：显示当前步骤的属性
	public void initByFuncStep(FuncStep step) {
		// Must run before the dialog is shown; it is the only place _valueObject is set, so
		// without it OK saves nothing.
		_valueObject = step;
		tfGUID.setText(step.getId());
		tfTitle.setText(step.getName());
		taDescription.setText(step.getDescription());
		// JComboBox.setSelectedIndex throws IllegalArgumentException for indices outside -1 to 4
		// here, so the stored alignment and shape must be in range.
		fontAlignmentChoice.setSelectedIndex(GraphUtils.getAlignment(step));
		combShape.setSelectedIndex(GraphUtils.getShapeStyle(step));
		checkBorder.setSelected(GraphUtils.hasBorder(step));
		// Applies the same enable rule as the checkbox handler, because setSelected does not fire
		// an action event.
		tfBorderWidth.setEnabled(checkBorder.isSelected());
		// The checkbox means "transparent", so it is the inverse of the stored Opaque flag.
		// refreshCollections inverts it again on save.
		checkOpaque.setSelected(!GraphUtils.isOpaque(step));
		// The numeric width is shown as text, for example 1.5 becomes "1.5", and is saved back
		// from this text.
		tfBorderWidth.setText(String.valueOf(GraphUtils.getBorderWidth(step)));
		// Each stored colour is shown as its field's background, the form in which ColorHandler
		// and refreshCollections handle it too.
		tfTextColor.setBackground(GraphUtils.getTextColor(step));
		tfBgColor.setBackground(GraphUtils.getBackground(step)); //第一个背景色
		tfBorderColor.setBackground(GraphUtils.getBorderColor(step));
		tfGtColor.setBackground(GraphUtils.getGradientColor(step)); //渐变色
		fontPreviewLabel.setFont(GraphUtils.getTextFont(step));
	}

	//将在属性框中所做的修改写回到元素的扩展属性中
	public void refreshCollections() {
		// Without a prior initByFuncStep there is no element, so saving does nothing.
		if (_valueObject == null)
			return;
		_valueObject.setName(tfTitle.getText());
		_valueObject.setDescription(taDescription.getText());
		// The element's own extended-attribute map is updated in place, and every value put into
		// it is a String.
		Map extendedAttrs = _valueObject.getExtendedAttributes();

		//刷新形状
		int shape = combShape.getSelectedIndex();
		// The combo index is stored as a decimal string, so shape index 3 becomes "3".
		extendedAttrs.put("ShapeStyle", String.valueOf(shape));

		//刷新文字对齐
		int alignment = fontAlignmentChoice.getSelectedIndex();
		extendedAttrs.put("TextAlignment", String.valueOf(alignment));

		//刷新背景颜色
		Color background = tfBgColor.getBackground();
		// Colours are turned into their stored string form by GraphUtils.parseColor, and fonts by
		// parseFont further below.
		extendedAttrs.put("Background", GraphUtils.parseColor(background));

		//刷新文字颜色
		Color textColor = tfTextColor.getBackground();
		extendedAttrs.put("TextColor", GraphUtils.parseColor(textColor));

		//刷新边框颜色
		Color borderColor = tfBorderColor.getBackground();
		//刷新渐变色
		Color gradientColor = tfGtColor.getBackground();
		extendedAttrs.put("gradientColor", GraphUtils.parseColor(gradientColor));
		// The gradient direction is always written as "south"; no widget controls it.
		extendedAttrs.put("gradientDirection", "south"); //渐变方向

		//刷新是否有边框
		boolean hasBorder = checkBorder.isSelected();

		//刷新边框粗细
		String borderWidth = tfBorderWidth.getText().trim();
		// The trimmed text is stored as is, even when the border box is unticked, so an input of "
		// 2 " is saved as "2" and a blank field as an empty string.
		extendedAttrs.put("BorderWidth", borderWidth);

		//刷新边框颜色
		extendedAttrs.put("BorderColor", GraphUtils.parseColor(borderColor));

		//刷新是否画边框
		if (hasBorder) {
			extendedAttrs.put("HasBorder", "true");
		} else
			extendedAttrs.put("HasBorder", "false");

		//是否透明
		boolean isTransparent = checkOpaque.isSelected();
		// Ticked means transparent, so a ticked box stores Opaque as "false".
		if (isTransparent)
			extendedAttrs.put("Opaque", "false");
		else
			extendedAttrs.put("Opaque", "true");

		//更新字体
		Font textFont = fontPreviewLabel.getFont();
		// Saves whatever font the preview label holds, which is either the font loaded from the
		// step or the last one picked in the font chooser.
		extendedAttrs.put("Font", GraphUtils.parseFont(textFont));
	}

	/**
	 * True only after OK; meaningful once the modal setVisible(true) call has returned.
	 */
	public boolean shouldUpdateCell() {
		return _bUpdateCell;
	}

	/**
	 * True only when OK was pressed with a shape index different from the one the element had
	 * before saving.
	 */
	public boolean shouldChangeView() {
		return _bShapeChanged;
	}

	//颜色设置回调函数
	class ColorHandler implements java.awt.event.ActionListener {
		private JComponent shouldPaintComp = null;
		private JColorChooser currentChooser = null;

		public ColorHandler(JComponent comp, JColorChooser chooser) {
			this.shouldPaintComp = comp;
			this.currentChooser = chooser;
		}

		/**
		 * Reads the colour when OK is pressed, not when the dialog opens, so the final selection
		 * is the one applied.
		 */
		public void actionPerformed(ActionEvent e) {
			Color color = this.currentChooser.getColor();
			shouldPaintComp.setBackground(color);
		}
	}
}
