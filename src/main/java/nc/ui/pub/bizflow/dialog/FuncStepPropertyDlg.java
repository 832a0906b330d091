/*
 * Provides a modal Swing dialog for viewing and editing one function step of a flow chart. The
 * content tab shows the step's id, title and description, plus read-only function name, code and
 * class. The appearance tab covers shape, border, transparency, four colors, font and icon layout.
 * A caller loads the step with initByFuncStep, shows the dialog (which blocks until OK or Cancel
 * hides it), then reads shouldUpdateCell and shouldChangeView. One shared ActionHandler routes the
 * dialog's button and check-box events, and OK writes the widgets back into the step through
 * refreshCollections. Chosen colors live only in the background color of their text fields until
 * that write-back.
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
 * All three constructors build the same widget tree through jbInit; the instance is meant to be
 * hidden and shown again rather than disposed.
 */
public class FuncStepPropertyDlg extends JDialog {
	JPanel textPanel = new JPanel();

	JLabel idLabel = new JLabel();

	JLabel titleLabel = new JLabel();

	JTextField tfGUID = new JTextField();

	JTextField tfTitle = new JTextField();

	TitledBorder titledBorder1;

	TitledBorder titledBorder2;

	/**
	 * Step currently being edited, set by initByFuncStep; refreshCollections does nothing while it
	 * is null, and the OK and select-icon branches read it, so initByFuncStep must run before the
	 * dialog is shown.
	 */
	private AbstractBizFlowElement _valueObject;

	/**
	 * Set true only by OK and false only by Cancel; closing through the window frame hides the
	 * dialog without touching it, so it keeps whatever the last button left.
	 */
	private boolean _bUpdateCell = false;

	/**
	 * True after OK when the chosen shape index differs from the step's stored shape style; Cancel
	 * clears it.
	 */
	private boolean _bShapeChanged = false;

	/**
	 * Shared 12-point plain font applied to border titles, labels, buttons, radios and the shape
	 * combo.
	 */
	Font defaultFont = new Font("\u5b8b\u4f53", Font.PLAIN, 12);

	/**
	 * Created lazily by createActionHandler and registered on every source, so one instance
	 * dispatches all events by comparing the event source.
	 */
	ActionListener _actionHandler = null;

	/**
	 * Single chooser reused by all four color buttons; each button seeds it with its field's
	 * current background before opening a dialog.
	 */
	private JColorChooser colorChooser = new JColorChooser();

	/**
	 * Holds the most recently created color dialog.
	 */
	private JDialog chooser = null;

	JPanel appearPanel = new JPanel();

	TitledBorder titledBorder3;

	JLabel iconArrangeLabel = new JLabel();

	JPanel colorSetPanel = new JPanel();

	TitledBorder titledBorder4;

	JPanel iconSetPanel = new JPanel();

	TitledBorder titledBorder5;

	JLabel bgColorLabel = new JLabel();

	/**
	 * The chosen background color is kept in this field's background color, not its text; the same
	 * holds for the other three color fields.
	 */
	JTextField tfBgColor = new JTextField();

	JButton bgColorBtn = new JButton();

	JTextField tfBorderColor = new JTextField();

	JButton borderColorBtn = new JButton();

	JLabel borderColorLabel = new JLabel();

	JTextField tfTextColor = new JTextField();

	JButton textColorBtn = new JButton();

	JLabel textColorLabel = new JLabel();

	JLabel gtColorLabel = new JLabel();

	JButton gtColorBtn = new JButton();

	JTextField tfGtColor = new JTextField();

	JButton setFontBtn = new JButton();

	JPanel fontPreviewPanel = new JPanel();

	TitledBorder titledBorder6;

	ButtonGroup btnGroup = new ButtonGroup();

	JRadioButton rbLeftIconRightText = new JRadioButton();

	JRadioButton rbLeftTextRightIcon = new JRadioButton();

	JRadioButton rbTopIconBottomText = new JRadioButton();

	JRadioButton rbTopTextBottomIcon = new JRadioButton();

	JRadioButton rbBackgroundIcon = new JRadioButton();

	JButton selectIconBtn = new JButton();

	JPanel iconPreviewPanel = new JPanel();

	TitledBorder titledBorder7;

	BorderLayout borderLayout1 = new BorderLayout();

	BorderLayout borderLayout2 = new BorderLayout();

	JLabel fontPreviewLabel = new JLabel();

	JLabel picPreviewLabel = new JLabel();

	/**
	 * Its selection enables or disables the five icon-layout radio buttons.
	 */
	JCheckBox cBoxUseIcon = new JCheckBox();

	JPanel btnPanel = new JPanel();

	JButton okButton = new UIButton();

	JButton cancelButton = new UIButton();

	/**
	 * Checked means transparent, so the step's opaque flag is stored inverted relative to this
	 * box.
	 */
	JCheckBox checkOpaque = new JCheckBox();

	JTabbedPane propertyTabPane = new UITabbedPane();

	JLabel funCodeLabel = new JLabel();

	JPanel funcPanel = new JPanel();

	JLabel funcNameLabel = new JLabel();

	JLabel funClassLabel = new JLabel();

	JTextField tfFunCode = new JTextField();

	JTextField tfFuncName = new JTextField();

	JTextField tfFunClass = new JTextField();

	JPanel contentPanel = new JPanel();

	BorderLayout borderLayout4 = new BorderLayout();

	JLabel descLabel = new JLabel();

	JTextArea taDescription = new JTextArea();

	JScrollPane spDescription = new JScrollPane();

	JPanel borderPanel = new JPanel();

	TitledBorder titledBorder8;

	JCheckBox checkBorder = new JCheckBox();

	JLabel shapeLabel = new JLabel();

	/**
	 * The selected index is stored directly as the ShapeStyle attribute, so its five entries map
	 * to values 0 through 4 in the order they are added.
	 */
	JComboBox combShape = new UIComboBox();

	/**
	 * Holds the border width as text; it is enabled only while the border check box is selected.
	 */
	JTextField tfBorderWidth = new JTextField();

	/**
	 * Icon dialog whose result was OK most recently; stays null until the user confirms an icon,
	 * and refreshCollections reads its selection.
	 */
	FlowchartIconDlg dlgFlowIcon;

	/**
	 * Exceptions from jbInit are printed and swallowed, so construction never fails but the dialog
	 * may be left partly built.
	 */
	public FuncStepPropertyDlg(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the frame-owned constructor but with a dialog as owner; jbInit failures are likewise
	 * only printed.
	 */
	public FuncStepPropertyDlg(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No owner and no title; the dialog is still made modal by jbInit.
	 */
	public FuncStepPropertyDlg() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds every widget, places them with fixed bounds inside panels that use null layouts,
	 * assembles the two tabs and the OK/Cancel row, and registers the shared listener.
	 */
	private void jbInit() throws Exception {
		// Eight titled borders share the same etched edge colors; their titles come from the
		// flowdesk resource bundle by key.
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)), NCLangRes.getInstance()
				.getStrByID("flowdesk", "UPPflowdesk-000001"));
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)), NCLangRes.getInstance()
				.getStrByID("flowdesk", "UPPflowdesk-000013"));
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
		titledBorder8 = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)), NCLangRes.getInstance()
				.getStrByID("flowdesk", "UPPflowdesk-000015"));

		titledBorder1.setTitleFont(defaultFont);
		titledBorder2.setTitleFont(defaultFont);
		titledBorder3.setTitleFont(defaultFont);
		titledBorder4.setTitleFont(defaultFont);
		titledBorder5.setTitleFont(defaultFont);
		titledBorder6.setTitleFont(defaultFont);
		titledBorder7.setTitleFont(defaultFont);
		titledBorder8.setTitleFont(defaultFont);

		// Hiding instead of disposing lets the same instance be reloaded and shown again;
		// setModal(true) overrides the constructor's modal argument, so showing always blocks the
		// caller until OK or Cancel hides it.
		this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		this.setModal(true);
		this.setResizable(false);
		textPanel.setBorder(titledBorder1);
		textPanel.setMinimumSize(new Dimension(10, 30));
		textPanel.setPreferredSize(new Dimension(10, 150));
		// Null layout: each child must be placed with setBounds, so resizing a widget means
		// adjusting its neighbors' rectangles by hand.
		textPanel.setLayout(null);
		idLabel.setFont(defaultFont);
		idLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000007"));
		idLabel.setBounds(new Rectangle(36, 18, 65, 18));
		titleLabel.setFont(defaultFont);
		titleLabel.setRequestFocusEnabled(true);
		titleLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000008"));
		titleLabel.setBounds(new Rectangle(36, 48, 65, 18));
		// The step id is shown for reference only and is never written back.
		tfGUID.setEditable(false);
		tfGUID.setText("");
		tfGUID.setBounds(new Rectangle(121, 15, 341, 22));
		tfTitle.setBounds(new Rectangle(121, 48, 341, 22));
		tfTitle.setToolTipText("");
		tfTitle.setText("");
		appearPanel.setBorder(titledBorder3);
		appearPanel.setPreferredSize(new Dimension(10, 268));
		appearPanel.setLayout(null);
		iconArrangeLabel.setBounds(new Rectangle(22, 82, 65, 25));
		iconArrangeLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000016"));
		iconArrangeLabel.setFont(defaultFont);
		colorSetPanel.setBorder(titledBorder4);
		// Color and icon panels are positioned within the appearance tab, which also uses absolute
		// placement.
		colorSetPanel.setBounds(new Rectangle(9, 88, 202, 121));
		colorSetPanel.setLayout(null);
		iconSetPanel.setBorder(titledBorder5);
		iconSetPanel.setBounds(new Rectangle(9, 211, 320, 140));
		iconSetPanel.setLayout(null);
		bgColorLabel.setFont(defaultFont);
		bgColorLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000017"));
		bgColorLabel.setBounds(new Rectangle(12, 16, 52, 17));
		gtColorLabel.setFont(defaultFont);
		gtColorLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000112"));
		gtColorLabel.setBounds(new Rectangle(12, 38, 52, 17));
		tfBgColor.setText("");
		tfBgColor.setBounds(new Rectangle(62, 16, 93, 20));
		tfGtColor.setText("");
		tfGtColor.setBounds(new Rectangle(62, 41, 93, 20));
		gtColorBtn.setBounds(new Rectangle(161, 38, 27, 20));
		gtColorBtn.setPreferredSize(new Dimension(43, 20));
		gtColorBtn.setText("...");
		bgColorBtn.setBounds(new Rectangle(161, 16, 27, 20));
		bgColorBtn.setPreferredSize(new Dimension(43, 20));
		bgColorBtn.setText("...");
		tfBorderColor.setText("");
		tfBorderColor.setBounds(new Rectangle(62, 90, 93, 20));
		borderColorBtn.setText("...");
		borderColorBtn.setPreferredSize(new Dimension(43, 20));
		borderColorBtn.setBounds(new Rectangle(161, 92, 27, 20));
		borderColorLabel.setBounds(new Rectangle(12, 92, 52, 17));
		borderColorLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000018"));
		borderColorLabel.setFont(defaultFont);
		tfTextColor.setBounds(new Rectangle(62, 64, 93, 20));
		textColorBtn.setText("...");
		textColorBtn.setPreferredSize(new Dimension(43, 20));
		textColorBtn.setBounds(new Rectangle(161, 64, 27, 20));
		textColorLabel.setBounds(new Rectangle(12, 63, 52, 17));
		textColorLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000019"));
		textColorLabel.setFont(defaultFont);
		setFontBtn.setBounds(new Rectangle(233, 90, 224, 24));
		setFontBtn.setFont(defaultFont);
		setFontBtn.setMinimumSize(new Dimension(82, 24));
		setFontBtn.setPreferredSize(new Dimension(82, 24));
		setFontBtn.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000020"));
		fontPreviewPanel.setBorder(titledBorder6);
		fontPreviewPanel.setBounds(new Rectangle(230, 120, 230, 89));
		fontPreviewPanel.setLayout(borderLayout2);
		rbLeftIconRightText.setFont(defaultFont);
		// Initial layout choice; initByFuncStep overrides it from the step.
		rbLeftIconRightText.setSelected(true);
		rbLeftIconRightText.setText(NCLangRes.getInstance().getStrByID(
				"flowdesk", "UPPflowdesk-000021"));
		rbLeftIconRightText.setBounds(new Rectangle(97, 54, 91, 24));
		rbLeftTextRightIcon.setBounds(new Rectangle(204, 54, 91, 24));
		rbLeftTextRightIcon.setText(NCLangRes.getInstance().getStrByID(
				"flowdesk", "UPPflowdesk-000022"));
		rbLeftTextRightIcon.setFont(defaultFont);
		rbTopIconBottomText.setBounds(new Rectangle(96, 82, 91, 24));
		rbTopIconBottomText.setText(NCLangRes.getInstance().getStrByID(
				"flowdesk", "UPPflowdesk-000023"));
		rbTopIconBottomText.setFont(defaultFont);
		rbTopTextBottomIcon.setBounds(new Rectangle(204, 84, 91, 24));
		rbTopTextBottomIcon.setText(NCLangRes.getInstance().getStrByID(
				"flowdesk", "UPPflowdesk-000024"));
		rbTopTextBottomIcon.setFont(defaultFont);
		rbBackgroundIcon.setBounds(new Rectangle(96, 112, 91, 24));
		rbBackgroundIcon.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000114"));
		rbBackgroundIcon.setFont(defaultFont);
		selectIconBtn.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000025"));
		selectIconBtn.setPreferredSize(new Dimension(82, 24));
		selectIconBtn.setMinimumSize(new Dimension(82, 24));
		selectIconBtn.setFont(defaultFont);
		selectIconBtn.setBounds(new Rectangle(20, 23, 138, 24));
		iconPreviewPanel.setBorder(titledBorder7);
		iconPreviewPanel.setBounds(new Rectangle(332, 211, 128, 140));
		iconPreviewPanel.setLayout(borderLayout1);
		fontPreviewLabel.setFont(defaultFont);
		fontPreviewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		fontPreviewLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000026"));
		picPreviewLabel.setFont(defaultFont);
		picPreviewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		picPreviewLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000006"));
		cBoxUseIcon.setFont(defaultFont);
		cBoxUseIcon.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000027"));
		cBoxUseIcon.setBounds(new Rectangle(191, 23, 56, 24));
		btnPanel.setPreferredSize(new Dimension(10, 40));
		okButton.setFont(defaultFont);
		okButton.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UC001-0000044"));
		cancelButton.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UC001-0000008"));
		cancelButton.setFont(defaultFont);
		checkOpaque.setBounds(new Rectangle(358, 24, 49, 24));
		checkOpaque.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000028"));
		checkOpaque.setFont(defaultFont);
		funCodeLabel.setFont(defaultFont);
		funCodeLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000029"));
		funCodeLabel.setBounds(new Rectangle(36, 52, 65, 20));
		funcPanel.setBorder(titledBorder2);
		funcPanel.setPreferredSize(new Dimension(1, 120));
		funcPanel.setLayout(null);
		funcNameLabel.setBounds(new Rectangle(36, 24, 65, 20));
		funcNameLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000030"));
		funcNameLabel.setFont(defaultFont);
		funClassLabel.setFont(defaultFont);
		funClassLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000031"));
		funClassLabel.setBounds(new Rectangle(36, 80, 65, 20));
		// Function code, name and class are display-only; refreshCollections never reads them.
		tfFunCode.setEditable(false);
		tfFunCode.setText("");
		tfFunCode.setBounds(new Rectangle(120, 53, 342, 22));
		tfFuncName.setEditable(false);
		tfFuncName.setText("");
		tfFuncName.setBounds(new Rectangle(120, 22, 342, 22));
		tfFunClass.setEditable(false);
		tfFunClass.setText("");
		tfFunClass.setBounds(new Rectangle(120, 82, 342, 22));
		contentPanel.setLayout(borderLayout4);
		descLabel.setBounds(new Rectangle(36, 78, 65, 18));
		descLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000009"));
		descLabel.setRequestFocusEnabled(true);
		descLabel.setFont(defaultFont);
		taDescription.setBorder(null);
		// Wrapping keeps long descriptions inside the fixed-width scroll pane.
		taDescription.setLineWrap(true);
		spDescription.setBounds(new Rectangle(121, 80, 341, 57));
		borderPanel.setBorder(titledBorder8);
		borderPanel.setBounds(new Rectangle(10, 20, 451, 65));
		borderPanel.setLayout(null);
		checkBorder.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		checkBorder.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000015"));
		checkBorder.setBounds(new Rectangle(193, 24, 49, 24));
		shapeLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		shapeLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
				"UPPflowdesk-000032"));
		shapeLabel.setBounds(new Rectangle(13, 24, 49, 24));
		combShape.setBounds(new Rectangle(62, 24, 92, 25));
		tfBorderWidth.setBounds(new Rectangle(248, 24, 64, 24));
		tfBorderWidth.setText("1");
		// The field's document is replaced after the initial text is set; initByFuncStep later
		// fills in the step's actual width.
		tfBorderWidth.setDocument(new FloatDocument());

		textPanel.add(tfGUID, null);
		textPanel.add(tfTitle, null);
		textPanel.add(titleLabel, null);
		textPanel.add(idLabel, null);

		funcPanel.add(funCodeLabel, null);
		funcPanel.add(funcNameLabel, null);
		funcPanel.add(funClassLabel, null);
		funcPanel.add(tfFuncName, null);
		funcPanel.add(tfFunCode, null);
		funcPanel.add(tfFunClass, null);

		colorSetPanel.add(tfBgColor, null);
		colorSetPanel.add(bgColorLabel, null);
		colorSetPanel.add(tfGtColor, null);
		colorSetPanel.add(gtColorLabel, null);
		colorSetPanel.add(tfBorderColor, null);
		colorSetPanel.add(borderColorLabel, null);
		colorSetPanel.add(tfTextColor, null);
		colorSetPanel.add(textColorLabel, null);
		colorSetPanel.add(borderColorBtn, null);
		colorSetPanel.add(bgColorBtn, null);
		colorSetPanel.add(gtColorBtn, null);
		colorSetPanel.add(textColorBtn, null);

		appearPanel.add(fontPreviewPanel, null);
		fontPreviewPanel.add(fontPreviewLabel, BorderLayout.CENTER);
		appearPanel.add(setFontBtn, null);
		appearPanel.add(borderPanel, null);
		borderPanel.add(shapeLabel, null);
		borderPanel.add(checkBorder, null);
		borderPanel.add(tfBorderWidth, null);
		borderPanel.add(checkOpaque, null);
		borderPanel.add(combShape, null);
		appearPanel.add(iconSetPanel, null);

		// Content tab is added first, so it is the tab selected when the dialog first opens.
		propertyTabPane.add(contentPanel, NCLangRes.getInstance().getStrByID(
				"flowdesk", "UPPflowdesk-000033"));
		propertyTabPane.add(appearPanel, NCLangRes.getInstance().getStrByID(
				"flowdesk", "UPPflowdesk-000014"));
		propertyTabPane.setFont(defaultFont);
		contentPanel.add(funcPanel, BorderLayout.CENTER);
		contentPanel.add(textPanel, BorderLayout.NORTH);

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
		// Buttons sit in the south region and the tab pane fills the center of the dialog's
		// content pane.
		this.getContentPane().add(btnPanel, BorderLayout.SOUTH);
		btnPanel.add(okButton, null);
		btnPanel.add(cancelButton, null);
		btnPanel.add(Box.createHorizontalStrut(10));
		this.getContentPane().add(propertyTabPane, BorderLayout.CENTER);
		textPanel.add(descLabel, null);
		textPanel.add(spDescription, null);
		spDescription.getViewport().add(taDescription, null);
		// Grouping makes the five layout radios mutually exclusive, so refreshCollections finds at
		// most one selected.
		btnGroup.add(rbLeftIconRightText);
		btnGroup.add(rbLeftTextRightIcon);
		btnGroup.add(rbTopIconBottomText);
		btnGroup.add(rbTopTextBottomIcon);
		btnGroup.add(rbBackgroundIcon);

		// Both calls return the same cached handler, which distinguishes OK from Cancel by event
		// source.
		okButton.addActionListener(createActionHandler());
		cancelButton.addActionListener(createActionHandler());

		// Entry order matters: the index written as ShapeStyle and compared with
		// GraphUtils.getShapeStyle relies on these five positions.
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

		// Default shape index 0 until initByFuncStep selects the step's own shape.
		combShape.setSelectedIndex(0);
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
	 * Lazily creates the single handler on first use and returns the cached one afterward, passing
	 * this dialog as the parent for color dialogs.
	 */
	private ActionListener createActionHandler() {
		if (_actionHandler == null) {
			_actionHandler = new ActionHandler(this);
		}
		return _actionHandler;
	}

	/**
	 * Dispatches on the identity of the event source; each branch handles exactly one registered
	 * component.
	 */
	class ActionHandler implements ActionListener {
		/**
		 * Parent component used to position the color chooser dialogs.
		 */
		private Component _parent = null;

		public ActionHandler(Component comp) {
			_parent = comp;
		}

		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			// The shape comparison runs before refreshCollections writes the new ShapeStyle into
			// the step's attributes, so it compares against the stored value; for example stored 0
			// and chosen 2 makes it true.
			if (source == okButton) {
				// chang shape?
				_bShapeChanged = (combShape.getSelectedIndex() != GraphUtils
						.getShapeStyle(_valueObject));
				refreshCollections();
				_bUpdateCell = true;
				// Hiding a modal dialog returns control to the caller blocked in setVisible(true),
				// which then reads the two flags.
				setVisible(false);
			} else if (source == cancelButton) {
				// Cancel leaves the step untouched because refreshCollections is not called, and
				// it reports no update and no shape change.
				_bUpdateCell = false;
				_bShapeChanged = false;
				setVisible(false);
			} else if (source == checkBorder) {
				// Border width is editable only while a border is selected; the width text is
				// still saved either way.
				if (checkBorder.isSelected()) {
					tfBorderWidth.setEnabled(true);
				} else {
					tfBorderWidth.setEnabled(false);
				}
			} else if (source == setFontBtn) {
				// A null result leaves the preview unchanged; otherwise the preview label's font
				// becomes the font later stored as Font.
				Font font = JFontChooser.showDialog(setFontBtn,
						NCLangRes.getInstance().getStrByID("flowdesk",
								"UPPflowdesk-000036"), null);
				if (font != null) {
					fontPreviewLabel.setFont(font);
				}
			} else if (source == selectIconBtn) {
				// A new icon dialog replaces the previous one only when its result is 1.
				// refreshCollections applies only the latest such dialog's selection.
				FlowchartIconDlg dlg = new FlowchartIconDlg(selectIconBtn);
				// The icon list is requested for the edited step's product id, so _valueObject
				// must already be loaded.
				dlg.setProductID(_valueObject.getProductID());
				dlg.showModal();
				if (dlg.getResult() == UIDialog.ID_OK) {
					dlgFlowIcon = dlg;
					FlowchartIconVO voFlowIcon = dlgFlowIcon.getSelectedIcon();
					// The preview is built from the selected icon's raw bytes.
					picPreviewLabel.setIcon(new ImageIcon(voFlowIcon
							.getIconBytes()));
				}
			} else if (source == bgColorBtn) {
				// Seeds the shared chooser with the current color; the ColorHandler runs only on
				// the chooser's OK, and the cancel listener is null, so cancelling leaves the
				// field's color as it was.
				colorChooser.setColor(tfBgColor.getBackground());
				// 设置颜色
				chooser = JColorChooser.createDialog(_parent, NCLangRes
						.getInstance().getStrByID("flowdesk", "UPPflowdesk-000037"),
						true, colorChooser, new ColorHandler(tfBgColor,
								colorChooser), null);
				// The color dialog is modal, so this call returns only after the user closes it.
				chooser.setVisible(true);
			} else if (source == borderColorBtn) {
				// Same pattern as the background branch, targeting the border color field.
				colorChooser.setColor(tfBorderColor.getBackground());
				// 设置颜色
				chooser = JColorChooser.createDialog(_parent, NCLangRes
						.getInstance().getStrByID("flowdesk", "UPPflowdesk-000038"),
						true, colorChooser, new ColorHandler(tfBorderColor,
								colorChooser), null);
				colorChooser.setColor(tfBorderColor.getBackground());
				chooser.setVisible(true);
			} else if (source == textColorBtn) {
				// Same pattern, targeting the text color field.
				colorChooser.setColor(tfTextColor.getBackground());
				// 设置颜色
				chooser = JColorChooser.createDialog(_parent, NCLangRes
						.getInstance().getStrByID("flowdesk", "UPPflowdesk-000039"),
						true, colorChooser, new ColorHandler(tfTextColor,
								colorChooser), null);
				chooser.setVisible(true);
			} else if (source == cBoxUseIcon) {
				// Radios follow the check box; disabled radios keep their selection, so
				// refreshCollections still stores a text position when icons are off.
				rbLeftIconRightText.setEnabled(cBoxUseIcon.isSelected());
				rbLeftTextRightIcon.setEnabled(cBoxUseIcon.isSelected());
				rbTopIconBottomText.setEnabled(cBoxUseIcon.isSelected());
				rbTopTextBottomIcon.setEnabled(cBoxUseIcon.isSelected());
				rbBackgroundIcon.setEnabled(cBoxUseIcon.isSelected());
			} else if (source == gtColorBtn) {
				// Same pattern, targeting the gradient color field.
				colorChooser.setColor(tfGtColor.getBackground());
				// 设置颜色
				chooser = JColorChooser.createDialog(_parent, NCLangRes
						.getInstance().getStrByID("flowdesk", "UPPflowdesk-000113"),
						true, colorChooser, new ColorHandler(tfGtColor,
								colorChooser), null);
				chooser.setVisible(true);
			}
		}
	}

	/**
	 * OK listener for a color dialog: copies the chooser's current color into the background of
	 * the target component, which is where the dialog keeps each chosen color.
	 */
	class ColorHandler implements ActionListener {
		private JComponent shouldPaintComp;

		private JColorChooser currentChooser;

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
	 * Copies the step's stored properties into the widgets and remembers the step for the later
	 * write-back; call it before showing the dialog. Opaque is shown inverted: a step reported as
	 * opaque leaves the transparent box unchecked.
	 */
	public void initByFuncStep(FuncStep step) {
		_valueObject = step;
		// JComboBox throws IllegalArgumentException for an index below -1 or at or beyond its five
		// entries, so the stored shape style must fall in 0 to 4.
		combShape.setSelectedIndex(GraphUtils.getShapeStyle(step));
		checkBorder.setSelected(GraphUtils.hasBorder(step));
		// Keeps the width field's enabled state consistent with the loaded border flag, since no
		// event fires here.
		tfBorderWidth.setEnabled(checkBorder.isSelected());
		checkOpaque.setSelected(!GraphUtils.isOpaque(step));
		tfBorderWidth.setText(String.valueOf(GraphUtils.getBorderWidth(step)));
		tfGUID.setText(step.getId());
		tfTitle.setText(step.getName());
		taDescription.setText(step.getDescription());
		tfFunClass.setText(step.getFunClass());
		tfFuncName.setText(step.getFunName());
		tfFunCode.setText(step.getFunCode());
		// Colors are loaded into field backgrounds, the same place the color dialogs and
		// refreshCollections use.
		tfTextColor.setBackground(GraphUtils.getTextColor(step));
		tfBgColor.setBackground(GraphUtils.getBackground(step));
		tfBorderColor.setBackground(GraphUtils.getBorderColor(step));
		tfGtColor.setBackground(GraphUtils.getGradientColor(step));
		fontPreviewLabel.setFont(GraphUtils.getTextFont(step));
		cBoxUseIcon.setSelected(GraphUtils.isUseIcon(step));

		// Radio enabling mirrors the cBoxUseIcon branch of the handler because setSelected does
		// not fire an action event.
		rbLeftIconRightText.setEnabled(cBoxUseIcon.isSelected());
		rbLeftTextRightIcon.setEnabled(cBoxUseIcon.isSelected());
		rbTopIconBottomText.setEnabled(cBoxUseIcon.isSelected());
		rbTopTextBottomIcon.setEnabled(cBoxUseIcon.isSelected());
		rbBackgroundIcon.setEnabled(cBoxUseIcon.isSelected());

		// Any value other than the five known positions falls back to left icon, right text.
		int textPosition = GraphUtils.getTextPosition(step);
		switch (textPosition) {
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
		// The preview changes only when the step has non-empty icon bytes; otherwise it keeps
		// whatever icon the reused dialog showed before, and the placeholder text is always
		// cleared.
		byte[] bIconContent = step.getIconContent();
		if (bIconContent != null && bIconContent.length > 0) {
			picPreviewLabel.setIcon(new ImageIcon(bIconContent));
		}
		picPreviewLabel.setText("");
	}

	/**
	 * Writes the edited widgets back into the step: name and description directly, and shape,
	 * colors, border, opacity, font, icon use and text position as string values in the map
	 * returned by getExtendedAttributes. It is also public, so callers can apply the widgets
	 * without pressing OK.
	 */
	public void refreshCollections() {
		if (_valueObject == null)
			return;
		// Title and description are stored trimmed, so surrounding spaces are dropped.
		_valueObject.setName(tfTitle.getText().trim());
		_valueObject.setDescription(taDescription.getText().trim());

		Map extendedAttrs = _valueObject.getExtendedAttributes();
		int shape = combShape.getSelectedIndex();
		// Shape is stored as the decimal index text, e.g. "2" for the third entry.
		extendedAttrs.put("ShapeStyle", String.valueOf(shape));

		// 背景颜色
		Color background = tfBgColor.getBackground();
		// Colors are turned into their stored string form by GraphUtils.parseColor.
		extendedAttrs.put("Background", GraphUtils.parseColor(background));

		// 文字颜色
		Color textColor = tfTextColor.getBackground();
		extendedAttrs.put("TextColor", GraphUtils.parseColor(textColor));

		// 边框颜色
		Color borderColor = tfBorderColor.getBackground();

		// 渐变颜色
		Color gradientColor = tfGtColor.getBackground();
		extendedAttrs.put("gradientColor", GraphUtils.parseColor(gradientColor));
		// Gradient direction is always written as south; the dialog offers no control for it.
		extendedAttrs.put("gradientDirection", "south");

		// 边框
		boolean hasBorder = checkBorder.isSelected();

		// 边框宽度
		String borderWidth = tfBorderWidth.getText().trim();
		// Width is stored as the trimmed field text even when the border box is unchecked.
		extendedAttrs.put("BorderWidth", borderWidth);

		extendedAttrs.put("BorderColor", GraphUtils.parseColor(borderColor));
		if (hasBorder) {
			extendedAttrs.put("HasBorder", "true");
		} else {
			extendedAttrs.put("HasBorder", "false");
		}

		// 透明
		boolean isTransparent = checkOpaque.isSelected();
		if (isTransparent) {
			extendedAttrs.put("Opaque", "false");
		} else {
			extendedAttrs.put("Opaque", "true");
		}

		// 字体
		Font textFont = fontPreviewLabel.getFont();
		// The stored font is whatever the preview label currently shows, including the value
		// loaded by initByFuncStep if the user never opened the font chooser.
		extendedAttrs.put("Font", GraphUtils.parseFont(textFont));

		// 图标
		if (dlgFlowIcon != null
				&& dlgFlowIcon.getResult() == UIDialog.ID_OK) {

			FlowchartIconVO voFlowIcon = dlgFlowIcon.getSelectedIcon();
			_valueObject.setIcon(voFlowIcon.getPk_flowchart_icon());
			_valueObject.setIconContent(voFlowIcon.getIconBytes());
		}
		boolean isUseIcon = cBoxUseIcon.isSelected();
		if (isUseIcon) {
			extendedAttrs.put("UseIcon", "true");
		} else {
			extendedAttrs.put("UseIcon", "false");
		}
		// Starts from left icon, right text so the stored position is defined even if no radio
		// reports selected.
		int textPosition = AbstractStepCell.LEFT_ICON_RIGHT_TEXT;
		if (rbLeftIconRightText.isSelected()) {
			textPosition = AbstractStepCell.LEFT_ICON_RIGHT_TEXT;
		} else if (rbLeftTextRightIcon.isSelected()) {
			textPosition = AbstractStepCell.LEFT_TEXT_RIGHT_ICON;
		} else if (rbTopIconBottomText.isSelected()) {
			textPosition = AbstractStepCell.TOP_ICON_BOTTOM_TEXT;
		} else if (rbTopTextBottomIcon.isSelected()) {
			textPosition = AbstractStepCell.TOP_TEXT_BOTTOM_ICON;
		} else if (rbBackgroundIcon.isSelected()) {
			textPosition = AbstractStepCell.BACKGROUND_ICON;
		}
		extendedAttrs.put("TextPosition", String.valueOf(textPosition));
	}

	/**
	 * Read after the modal dialog returns: true means OK was pressed and the step was already
	 * updated.
	 */
	public boolean shouldUpdateCell() {
		return _bUpdateCell;
	}

	/**
	 * True only when OK was pressed with a shape index different from the step's previous one.
	 */
	public boolean shouldChangeView() {
		return _bShapeChanged;
	}
}
