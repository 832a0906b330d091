/*
 * Shows a modal Swing dialog that edits a flow step's name, description, shape, border, opacity,
 * colors, font and icon. initByFuncStep must run first: it keeps the step and copies its fields,
 * plus values read through GraphUtils, into the widgets. One shared ActionHandler reacts to every
 * button and checkbox. OK calls refreshCollections, which writes the widget values back into the
 * step and its extended-attribute map, then sets the flags and hides the dialog; Cancel clears the
 * flags and hides it. Colors live in the background color of small text fields, not in their text,
 * and the chosen font lives on the preview label. After setVisible(true) returns, the caller reads
 * shouldUpdateCell and shouldChangeView.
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
 * Property dialog for a subflow step: text, shape, colors, font and icon.
 */
public class SubflowPropertyDlg extends JDialog {
    /**
     * Text tab: the id, title, description and reference controls, placed with absolute bounds
     * inside this panel.
     */
    JPanel textPanel = new JPanel();
    JLabel idLabel = new JLabel();
    JLabel titleLabel = new JLabel();
    JTextField tfGUID = new JTextField();
    JTextField tfTitle = new JTextField();
    TitledBorder titledBorder1;

    //The flow element being edited
    private AbstractBizFlowElement _valueObject;

    //Exit flag. If true, the caller should apply the edited values
    private boolean _bUpdateCell = false;
    /**
     * Set only by the OK handler, as the result of comparing the selected shape index with the
     * element's shape style, and cleared by Cancel.
     */
    private boolean _bShapeChanged = false;
    /**
     * Shared by the titled borders and most labels and buttons, so the dialog's text keeps one
     * typeface and size (plain, 12 point).
     */
    Font defaultFont = new Font("宋体", Font.PLAIN, 12);

    //Action handler for buttons
    ActionListener _actionHandler = null;

    //Color chooser
    private JColorChooser colorChooser = new JColorChooser();
    /**
     * The color dialog built by the most recent color-button click. Each click replaces it with a
     * new dialog around the one shared colorChooser.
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
    /**
     * Holds the five icon-placement radio buttons (added at the end of jbInit), so selecting one
     * deselects the others.
     */
    ButtonGroup btnGroup = new ButtonGroup();
    JTabbedPane propertyTabPane = new UITabbedPane();
    JLabel descLabel = new JLabel();
    JTextArea taDescription = new JTextArea();
    JScrollPane spDescription = new JScrollPane();
    /**
     * Like tfBgColor, tfTextColor and tfGtColor, this field shows its color as its background, and
     * refreshCollections reads that background, not the text.
     */
    JTextField tfBorderColor = new JTextField();
    JRadioButton rbLeftTextRightIcon = new JRadioButton();
    JPanel fontPreviewPanel = new JPanel();
    /**
     * Checked means transparent: initByFuncStep sets it to the negation of GraphUtils.isOpaque,
     * and refreshCollections writes Opaque as "false" when it is checked.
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
    /**
     * Its text is saved as the BorderWidth attribute exactly as typed (trimmed), whether or not
     * the border checkbox is selected.
     */
    JTextField tfBorderWidth = new JTextField();
    JPanel iconSetPanel = new JPanel();
    JTextField tfBgColor = new JTextField();
    JButton textColorBtn = new JButton();
    BorderLayout borderLayout2 = new BorderLayout();
    JRadioButton rbLeftIconRightText = new JRadioButton();
    JRadioButton rbTopTextBottomIcon = new JRadioButton();
    JRadioButton rbBackgroundIcon = new JRadioButton();
    JLabel bgColorLabel = new JLabel();
    JButton selectIconBtn = new JButton();
    JLabel shapeLabel = new JLabel();
    JLabel picPreviewLabel = new JLabel();
    JPanel jPanel1 = new JPanel();
    JLabel textColorLabel = new JLabel();
    JLabel iconArrangeLabel = new JLabel();
    /**
     * The selected index, 0 to 4 in the order the items are added in jbInit, is what gets stored
     * as the shape style.
     */
    JComboBox combShape = new UIComboBox();
    JCheckBox cBoxUseIcon = new JCheckBox();
    JButton borderColorBtn = new JButton();
    JLabel borderColorLabel = new JLabel();
    Border border1;
    TitledBorder titledBorder2;
    JLabel referLabel = new JLabel();
    JComboBox combRefer = new JComboBox();
    /**
     * Null until an icon dialog is closed with OK; refreshCollections copies the icon selected in
     * it into the element.
     */
    FlowchartIconDlg dlgFlowIcon;
    JLabel gtColorLabel = new JLabel();
    JButton gtColorBtn = new JButton();
    JTextField tfGtColor = new JTextField();

    /**
     * Constructor
     */
    public SubflowPropertyDlg(Frame owner, String title, boolean modal) {
        // If jbInit throws, the stack trace is printed and the constructor still returns a dialog,
        // possibly only partly built; the other two constructors behave the same way.
        super(owner, title, modal);
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructor
     */
    public SubflowPropertyDlg(Dialog owner, String title, boolean modal) {
        // Same setup as the Frame constructor, with a Dialog as owner.
        super(owner, title, modal);
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructor
     */
    public SubflowPropertyDlg() {
        // Builds the dialog with no owner; jbInit still makes it modal.
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize GUI components
     *
     * @exception java.lang.Exception The exception description.
     */
    private void jbInit() throws Exception {
        // The borders are created first because the panels set below take them as borders; each
        // gets its title from the "flowdesk" resources through NCLangRes.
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
        // Closing with the window frame only hides the dialog; neither flag is touched, so the
        // caller sees whatever OK or Cancel last left in them (false on first use).
        this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        // Makes the dialog modal whatever the constructor's modal argument was, so
        // setVisible(true) blocks the caller until OK or Cancel hides it.
        this.setModal(true);
        this.setResizable(false);
        textPanel.setBorder(titledBorder1);
        textPanel.setMinimumSize(new Dimension(10, 30));
        textPanel.setPreferredSize(new Dimension(10, 80));
        // With a null layout every child must be given setBounds in pixels, as done below; without
        // bounds a child would not appear.
        textPanel.setLayout(null);
        idLabel.setFont(defaultFont);
        idLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000007"));
        idLabel.setBounds(new Rectangle(36, 17, 65, 18));
        titleLabel.setFont(defaultFont);
        titleLabel.setRequestFocusEnabled(true);
        titleLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000008"));
        titleLabel.setBounds(new Rectangle(36, 46, 65, 18));
        tfGUID.setEditable(false);
        // Placeholder text; initByFuncStep overwrites it, as it does for tfTitle and
        // taDescription.
        tfGUID.setText("jTextField1");
        tfGUID.setBounds(new Rectangle(121, 15, 341, 22));
        tfTitle.setText("jTextField1");
        tfTitle.setBounds(new Rectangle(121, 46, 341, 22));
        btnPanel.setPreferredSize(new Dimension(10, 40));
        okButton.setFont(defaultFont);
        okButton.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UC001-0000044"));
        cancelButton.setText(NCLangRes.getInstance().getStrByID("flowdesk", "UC001-0000008"));
        cancelButton.setFont(defaultFont);
        descLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000009"));
        descLabel.setBounds(new Rectangle(36, 75, 65, 18));
        descLabel.setRequestFocusEnabled(true);
        descLabel.setFont(defaultFont);
        taDescription.setBorder(null);
        taDescription.setText("jTextArea1");
        taDescription.setLineWrap(true);
        spDescription.setBounds(new Rectangle(121, 78, 341, 63));
        tfBorderColor.setText("");
        tfBorderColor.setBounds(new Rectangle(62, 85, 93, 19));
        rbLeftTextRightIcon.setBounds(new Rectangle(204, 54, 91, 24));
        rbLeftTextRightIcon.setText(NCLangRes.getInstance().getStrByID(
                "flowdesk", "UPPflowdesk-000022"));
        rbLeftTextRightIcon.setFont(defaultFont);
        fontPreviewPanel.setBorder(titledBorder6);
        fontPreviewPanel.setBounds(new Rectangle(230, 120, 230, 89));
        fontPreviewPanel.setLayout(borderLayout2);
        checkOpaque.setBounds(new Rectangle(358, 24, 49, 24));
        checkOpaque.setText(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000028"));
        checkOpaque.setFont(defaultFont);
        rbTopIconBottomText.setBounds(new Rectangle(96, 82, 91, 24));
        rbTopIconBottomText.setText(NCLangRes.getInstance().getStrByID(
                "flowdesk", "UPPflowdesk-000023"));
        rbTopIconBottomText.setFont(defaultFont);
        tfTextColor.setBounds(new Rectangle(62, 62, 93, 20));
        iconPreviewPanel.setBorder(titledBorder7);
        iconPreviewPanel.setBounds(new Rectangle(332, 211, 128, 140));
        iconPreviewPanel.setLayout(borderLayout1);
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
        bgColorBtn.setPreferredSize(new Dimension(43, 20));
        bgColorBtn.setText("...");
        setFontBtn.setBounds(new Rectangle(233, 94, 224, 24));
        setFontBtn.setFont(defaultFont);
        setFontBtn.setMinimumSize(new Dimension(82, 24));
        setFontBtn.setPreferredSize(new Dimension(82, 24));
        setFontBtn.setText(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000020"));
        fontPreviewLabel.setFont(defaultFont);
        fontPreviewLabel.setHorizontalAlignment(SwingConstants.CENTER);
        fontPreviewLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000026"));
        tfBorderWidth.setText("");
        // The field's document is swapped for a FloatDocument, so what it accepts is governed by
        // that class, not by JTextField's default document.
        tfBorderWidth.setDocument(new FloatDocument());
        tfBorderWidth.setBounds(new Rectangle(248, 24, 64, 24));
        iconSetPanel.setBorder(titledBorder5);
        iconSetPanel.setBounds(new Rectangle(9, 211, 320, 140));
        iconSetPanel.setLayout(null);
        tfBgColor.setText("");
        tfBgColor.setBounds(new Rectangle(62, 14, 93, 20));
        textColorBtn.setText("...");
        textColorBtn.setPreferredSize(new Dimension(43, 22));
        textColorBtn.setBounds(new Rectangle(161, 62, 27, 20));
        rbLeftIconRightText.setFont(defaultFont);
        // Default placement choice. initByFuncStep selects the placement stored on the step,
        // falling back to this one.
        rbLeftIconRightText.setSelected(true);
        rbLeftIconRightText.setText(NCLangRes.getInstance().getStrByID(
                "flowdesk", "UPPflowdesk-000021"));
        rbLeftIconRightText.setBounds(new Rectangle(97, 54, 91, 24));
        rbTopTextBottomIcon.setBounds(new Rectangle(204, 84, 91, 24));
        rbTopTextBottomIcon.setText(NCLangRes.getInstance().getStrByID(
                "flowdesk", "UPPflowdesk-000024"));
        rbTopTextBottomIcon.setFont(defaultFont);
        rbBackgroundIcon.setBounds(new Rectangle(96, 112, 91, 24));
        rbBackgroundIcon.setText(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000114"));
        rbBackgroundIcon.setFont(defaultFont);
        bgColorLabel.setFont(defaultFont);
        bgColorLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000017"));
        bgColorLabel.setBounds(new Rectangle(12, 14, 52, 17));
        selectIconBtn.setText(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000025"));
        selectIconBtn.setPreferredSize(new Dimension(82, 24));
        selectIconBtn.setMinimumSize(new Dimension(82, 24));
        selectIconBtn.setFont(defaultFont);
        selectIconBtn.setBounds(new Rectangle(20, 23, 138, 24));
        shapeLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        shapeLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000032"));
        shapeLabel.setBounds(new Rectangle(13, 24, 49, 24));
        picPreviewLabel.setFont(defaultFont);
        picPreviewLabel.setHorizontalAlignment(SwingConstants.CENTER);
        picPreviewLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000006"));
        jPanel1.setBorder(titledBorder2);
        jPanel1.setBounds(new Rectangle(10, 20, 451, 65));
        jPanel1.setLayout(null);
        textColorLabel.setBounds(new Rectangle(12, 62, 52, 19));
        textColorLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000019"));
        textColorLabel.setFont(defaultFont);
        iconArrangeLabel.setBounds(new Rectangle(22, 66, 65, 25));
        iconArrangeLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000016"));
        iconArrangeLabel.setFont(defaultFont);
        combShape.setBounds(new Rectangle(62, 24, 92, 25));
        cBoxUseIcon.setFont(defaultFont);
        cBoxUseIcon.setText(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000027"));
        cBoxUseIcon.setBounds(new Rectangle(191, 23, 56, 24));
        borderColorBtn.setText("...");
        borderColorBtn.setPreferredSize(new Dimension(43, 22));
        borderColorBtn.setBounds(new Rectangle(161, 85, 27, 19));
        borderColorLabel.setBounds(new Rectangle(12, 85, 52, 19));
        borderColorLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000018"));
        borderColorLabel.setFont(defaultFont);
        referLabel.setBounds(new Rectangle(36, 157, 65, 25));
        referLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000040"));
        referLabel.setFont(defaultFont);
        combRefer.setBounds(new Rectangle(121, 157, 188, 25));
        combRefer.setFont(defaultFont);
        // Children of null-layout panels are added with null constraints; their position comes
        // only from the bounds set above.
        textPanel.add(tfGUID, null);
        textPanel.add(tfTitle, null);
        textPanel.add(titleLabel, null);
        textPanel.add(idLabel, null);
        textPanel.add(descLabel, null);
        textPanel.add(spDescription, null);
        textPanel.add(referLabel, null);
        textPanel.add(combRefer, null);
        gtColorLabel.setFont(defaultFont);
        gtColorLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000112"));
        gtColorLabel.setBounds(new Rectangle(12, 38, 52, 17));
        tfGtColor.setText("");
        tfGtColor.setBounds(new Rectangle(62, 38, 93, 20));
        gtColorBtn.setBounds(new Rectangle(161, 38, 27, 20));
        gtColorBtn.setPreferredSize(new Dimension(43, 20));
        gtColorBtn.setText("...");
        // Appearance tab: the font preview and font button, the shape/border/opacity group
        // (jPanel1), the icon settings, the icon preview and the color settings.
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
        // The text area goes into the scroll pane's viewport, so long descriptions scroll inside
        // the 341 by 63 pixel area set above.
        spDescription.getViewport().add(taDescription, null);
        // Tab order: the text tab comes first, so it is the one showing when the dialog opens.
        propertyTabPane.add(textPanel, NCLangRes.getInstance().getStrByID(
                "flowdesk", "UPPflowdesk-000033"));
        propertyTabPane.add(appearPanel, NCLangRes.getInstance().getStrByID(
                "flowdesk", "UPPflowdesk-000014"));
        propertyTabPane.setFont(defaultFont);
        // Buttons sit at the bottom of the content pane and the tabbed pane takes the remaining
        // center area.
        this.getContentPane().add(btnPanel, BorderLayout.SOUTH);
        btnPanel.add(okButton, null);
        btnPanel.add(cancelButton, null);
        btnPanel.add(Box.createHorizontalStrut(10));
        this.getContentPane().add(propertyTabPane, java.awt.BorderLayout.CENTER);
        // Radio buttons act as a single choice only once they are in a group. The group starts
        // with rbLeftIconRightText selected, so one placement is always selected.
        btnGroup.add(rbLeftIconRightText);
        btnGroup.add(rbLeftTextRightIcon);
        btnGroup.add(rbTopIconBottomText);
        btnGroup.add(rbTopTextBottomIcon);
        btnGroup.add(rbBackgroundIcon);

        //Register event listener
        okButton.addActionListener(createActionHandler());
        // createActionHandler returns the same instance on every call, so all controls share one
        // listener that dispatches on the event source.
        cancelButton.addActionListener(createActionHandler());

        // Shape choices; the selected index is stored as the shape style
        combShape.addItem(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000034"));
        // The order of these five items sets the meaning of each stored index; reordering them
        // changes how stored shape styles are shown and saved.
        combShape.addItem(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000035"));
        combShape.addItem(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000083"));
        combShape.addItem(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000110"));
        combShape.addItem(NCLangRes.getInstance().getStrByID("flowdesk",
                "UPPflowdesk-000111"));
        combShape.setFont(defaultFont);
        // Index 0 is shown until initByFuncStep selects the element's own style.
        combShape.setSelectedIndex(0);
        // The border and use-icon checkboxes also go to the handler, which enables or disables
        // their dependent controls when they are clicked.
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
     * Lazily creates one ActionHandler bound to this dialog and caches it in _actionHandler, so
     * repeated calls from jbInit register the same object.
     */
    private ActionListener createActionHandler() {
        if (_actionHandler == null) {
            _actionHandler = new ActionHandler(this);
        }
        return _actionHandler;
    }

    /**
     * Central listener for the dialog's buttons and checkboxes; it compares the event source
     * against each known control and handles the first match.
     */
    class ActionHandler implements ActionListener {
        /**
         * The owner given to the color dialogs, so they open over this dialog.
         */
        private Component _parent = null;

        public ActionHandler(Component comp) {
            _parent = comp;
        }

        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if (source == okButton) {
                // Worked out before refreshCollections changes the element, so it compares the new
                // combo index with the element's state from before this edit; e.g. stored style 0
                // and selection 2 gives true.
                _bShapeChanged = combShape.getSelectedIndex() != GraphUtils
                        .getShapeStyle(_valueObject);
                refreshCollections();
                // Set after the element is updated, so a caller that sees true finds the new
                // values already written.
                _bUpdateCell = true;
                // Hiding the modal dialog lets the caller's blocked setVisible(true) call return.
                setVisible(false);
            }
            else if (source == cancelButton) {
                System.out.println(">>> cancelButton clicked");
                // Both flags are cleared, so a cancelled session never tells the caller to update
                // or redraw, even after an earlier OK.
                _bUpdateCell = false;
                _bShapeChanged = false;
                setVisible(false);
            }
            else if (source == checkBorder) {
                // The width field is enabled only while the border box is checked; its text stays
                // as it was, and OK still saves it.
                if (checkBorder.isSelected()) {
                    tfBorderWidth.setEnabled(true);
                }
                else {
                    tfBorderWidth.setEnabled(false);
                }
            }
            else if (source == setFontBtn) {
                // The chooser opens over the font button. A null result leaves the preview font as
                // it was; otherwise the new font goes on the preview label, where
                // refreshCollections reads it.
                Font font = JFontChooser.showDialog(setFontBtn, NCLangRes
                        .getInstance().getStrByID("flowdesk",
                                "UPPflowdesk-000036"), null);
                if (font != null) {
                    fontPreviewLabel.setFont(font);
                }
            }
            else if (source == selectIconBtn) {
                // A new icon dialog is made on each click. Only a result of 1 updates the preview
                // and keeps the dialog, whose selection refreshCollections later writes to the
                // element.
                FlowchartIconDlg dlg = new FlowchartIconDlg(selectIconBtn);
                // Reads the element's product id, so initByFuncStep must have set _valueObject
                // before this button is used.
                dlg.setProductID(_valueObject.getProductID());
                dlg.showModal();
                // Only a dialog closed with OK replaces dlgFlowIcon; cancelling keeps any earlier
                // choice and its preview.
                if (dlg.getResult() == UIDialog.ID_OK) {
                    dlgFlowIcon = dlg;
                    FlowchartIconVO voFlowIcon = dlgFlowIcon.getSelectedIcon();
                    picPreviewLabel.setIcon(new ImageIcon(voFlowIcon
                            .getIconBytes()));
                }
            }
            else if (source == bgColorBtn) {
                // The shared chooser starts from the field's current background. Swing calls the
                // ColorHandler when the user presses OK in the color dialog; with no cancel
                // listener, cancelling leaves the field unchanged.
                colorChooser.setColor(tfBgColor.getBackground());
                chooser = JColorChooser.createDialog(_parent, NCLangRes
                        .getInstance().getStrByID("flowdesk",
                                "UPPflowdesk-000037"), true,
                        colorChooser, new ColorHandler(tfBgColor,
                                colorChooser), null);
                // The color dialog is modal, so this call returns only after the user closes it.
                chooser.setVisible(true);
            }
            else if (source == borderColorBtn) {
                // Same flow as the background color, but for the border color field.
                colorChooser.setColor(tfBorderColor.getBackground());
                chooser = JColorChooser.createDialog(_parent, NCLangRes
                        .getInstance().getStrByID("flowdesk",
                                "UPPflowdesk-000038"), true,
                        colorChooser, new ColorHandler(tfBorderColor,
                                colorChooser), null);
                colorChooser.setColor(tfBorderColor.getBackground());
                chooser.setVisible(true);
            }
            else if (source == textColorBtn) {
                // Same flow, writing the chosen color into the text color field.
                colorChooser.setColor(tfTextColor.getBackground());
                chooser = JColorChooser.createDialog(_parent, NCLangRes
                        .getInstance().getStrByID("flowdesk",
                                "UPPflowdesk-000039"), true,
                        colorChooser, new ColorHandler(tfTextColor,
                                colorChooser), null);
                chooser.setVisible(true);
            }
            else if (source == cBoxUseIcon) {
                // The five placement choices are usable only while the icon is turned on; their
                // selection is kept and is still saved on OK.
                rbLeftIconRightText.setEnabled(cBoxUseIcon.isSelected());
                rbLeftTextRightIcon.setEnabled(cBoxUseIcon.isSelected());
                rbTopIconBottomText.setEnabled(cBoxUseIcon.isSelected());
                rbTopTextBottomIcon.setEnabled(cBoxUseIcon.isSelected());
                rbBackgroundIcon.setEnabled(cBoxUseIcon.isSelected());
            }
            else if (source == gtColorBtn) {
                // Same flow, writing the chosen color into the gradient color field.
                colorChooser.setColor(tfGtColor.getBackground());
                chooser = JColorChooser.createDialog(_parent, NCLangRes
                        .getInstance().getStrByID("flowdesk",
                                "UPPflowdesk-000113"), true,
                        colorChooser, new ColorHandler(tfGtColor, colorChooser),
                        null);
                chooser.setVisible(true);
            }
        }
    }

    /**
     * Activated when the user chooses a color on the color chooser
     */
    class ColorHandler implements ActionListener {
        /**
         * The component whose background receives the chosen color; refreshCollections later reads
         * that background as the stored value.
         */
        private JComponent shouldPaintComp;
        private JColorChooser currentChooser;

        public ColorHandler(JComponent comp, JColorChooser chooser) {
            this.shouldPaintComp = comp;
            this.currentChooser = chooser;
        }

        /**
         * Copies the chooser's current color onto the target component; it runs only for the color
         * dialog's OK button.
         */
        public void actionPerformed(ActionEvent e) {
            Color color = currentChooser.getColor();
            shouldPaintComp.setBackground(color);
        }
    }

    /**
     * @param step The function step whose properties are shown and edited.
     */
    public void initByFuncStep(FuncStep step) {
        // Keeping the step lets the OK handler, the icon button and refreshCollections work on
        // this same element later.
        _valueObject = step;
        // JComboBox throws IllegalArgumentException for an index below -1 or at least the item
        // count, so a stored style outside 0 to 4, say 5, makes this call fail.
        combShape.setSelectedIndex(GraphUtils.getShapeStyle(step));
        checkBorder.setSelected(GraphUtils.hasBorder(step));
        // Matches the width field's enabled state to the checkbox, as the checkBorder branch of
        // the handler does on clicks.
        tfBorderWidth.setEnabled(checkBorder.isSelected());
        // Inverted on purpose: an opaque step (isOpaque true) leaves the transparency box
        // unchecked, and OK then writes Opaque as "true" again.
        checkOpaque.setSelected(!GraphUtils.isOpaque(step));
        // The width number becomes text; OK saves this text back unchanged if the user doesn't
        // edit it.
        tfBorderWidth.setText(String.valueOf(GraphUtils.getBorderWidth(step)));
        tfGUID.setText(step.getId());
        tfTitle.setText(step.getName());

        taDescription.setText(step.getDescription());

        // The step's name is added as a combo item and then selected; the combo is not emptied
        // first.
        combRefer.addItem(step.getName());
        combRefer.setSelectedIndex(0);

        // The colors are stored as field backgrounds, the same place the color buttons write them
        // and refreshCollections reads them.
        tfTextColor.setBackground(GraphUtils.getTextColor(step));
        tfBgColor.setBackground(GraphUtils.getBackground(step));
        tfBorderColor.setBackground(GraphUtils.getBorderColor(step));

        //渐变色
        tfGtColor.setBackground(GraphUtils.getGradientColor(step));

        // The preview label carries the step's font; refreshCollections saves the label's font, so
        // an untouched font is written back unchanged.
        fontPreviewLabel.setFont(GraphUtils.getTextFont(step));

        // Icon setting
        cBoxUseIcon.setSelected(GraphUtils.isUseIcon(step));
        // The placement buttons follow the use-icon checkbox, as in the handler's cBoxUseIcon
        // branch.
        rbLeftIconRightText.setEnabled(cBoxUseIcon.isSelected());
        rbLeftTextRightIcon.setEnabled(cBoxUseIcon.isSelected());
        rbTopIconBottomText.setEnabled(cBoxUseIcon.isSelected());
        rbTopTextBottomIcon.setEnabled(cBoxUseIcon.isSelected());
        rbBackgroundIcon.setEnabled(cBoxUseIcon.isSelected());
        int textPosition = GraphUtils.getTextPosition(step);
        // Selects the radio button for the stored position. An unknown value, e.g. one matching
        // none of the five constants, falls back to left icon, right text.
        switch (textPosition) {
            case AbstractStepCell.LEFT_ICON_RIGHT_TEXT: {
                rbLeftIconRightText.setSelected(true);
                break;
            }
            case AbstractStepCell.LEFT_TEXT_RIGHT_ICON: {
                rbLeftTextRightIcon.setSelected(true);
                break;
            }
            case AbstractStepCell.TOP_ICON_BOTTOM_TEXT: {
                rbTopIconBottomText.setSelected(true);
                break;
            }
            case AbstractStepCell.TOP_TEXT_BOTTOM_ICON: {
                rbTopTextBottomIcon.setSelected(true);
                break;
            }
            case AbstractStepCell.BACKGROUND_ICON: {
                rbBackgroundIcon.setSelected(true);
                break;
            }
            default: {
                rbLeftIconRightText.setSelected(true);
                break;
            }
        }

        // A preview is made only from non-empty icon bytes; a null or zero-length array leaves the
        // label without an icon.
        byte[] bIconContent = step.getIconContent();
        if (bIconContent != null && bIconContent.length > 0) {
            picPreviewLabel.setIcon(new ImageIcon(bIconContent));
        }
        // The placeholder caption is cleared in every case, so a step without an icon shows an
        // empty preview.
        picPreviewLabel.setText("");
    }

    /**
     * Writes the values edited in the dialog back to the value object.
     */
    public void refreshCollections() {
        // Nothing to write before initByFuncStep has set an element; the OK button still hides the
        // dialog and sets the update flag.
        if (_valueObject == null) {
            return;
        }
        // Leading and trailing spaces are dropped, so a title of "  Pay  " is saved as "Pay".
        _valueObject.setName(tfTitle.getText().trim());
        _valueObject.setDescription(taDescription.getText().trim());
        // The attributes below are all put into the map returned here, each as a String value
        // keyed by a fixed name.
        Map extendedAttrs = _valueObject.getExtendedAttributes();

        // Shape style
        int shape = combShape.getSelectedIndex();
        // Saved as a decimal string; e.g. the third combo item, index 2, is saved as "2".
        extendedAttrs.put("ShapeStyle", String.valueOf(shape));

        //Background Color
        Color background = tfBgColor.getBackground();
        // The field's background color goes through GraphUtils.parseColor before being stored.
        extendedAttrs.put("Background", GraphUtils
                .parseColor(background));

        //Text Color
        Color textColor = tfTextColor.getBackground();
        extendedAttrs.put("TextColor", GraphUtils
                .parseColor(textColor));

        // Border setting
        Color borderColor = tfBorderColor.getBackground();
        //渐变色
        extendedAttrs.put("gradientColor", GraphUtils
                .parseColor(tfGtColor.getBackground()));

        boolean hasBorder = checkBorder.isSelected();
        String borderWidth = tfBorderWidth.getText().trim();
        // Written even when the border box is unchecked, so e.g. unchecked with "1.5" saves
        // BorderWidth "1.5" and HasBorder "false".
        extendedAttrs.put("BorderWidth", borderWidth);
        extendedAttrs.put("BorderColor", GraphUtils
                .parseColor(borderColor));
        if (hasBorder) {
            extendedAttrs.put("HasBorder", "true");
        }
        else {
            extendedAttrs.put("HasBorder", "false");
        }

        // Opaque or transparent: the checkbox marks transparency
        boolean isTransparent = checkOpaque.isSelected();
        // The checkbox means transparent, so the stored Opaque value is its negation.
        if (isTransparent) {
            extendedAttrs.put("Opaque", "false");
        }
        else {
            extendedAttrs.put("Opaque", "true");
        }

        //Font
        Font textFont = fontPreviewLabel.getFont();
        // The font shown on the preview label, whether it came from the step or from the font
        // chooser, goes through GraphUtils.parseFont.
        extendedAttrs.put("Font", GraphUtils.parseFont(textFont));

        //Icon
        if (dlgFlowIcon != null && dlgFlowIcon.getResult() == UIDialog.ID_OK) {
            FlowchartIconVO voFlowIcon = dlgFlowIcon.getSelectedIcon();
            _valueObject.setIcon(voFlowIcon.getPk_flowchart_icon());
            _valueObject.setIconContent(voFlowIcon.getIconBytes());
        }
        // UseIcon is stored separately from the icon itself, so turning the icon off keeps the
        // icon id and bytes on the element.
        boolean isUseIcon = cBoxUseIcon.isSelected();
        if (isUseIcon) {
            extendedAttrs.put("UseIcon", "true");
        }
        else {
            extendedAttrs.put("UseIcon", "false");
        }
        // Starts from left icon, right text, so that value is stored if none of the placement
        // buttons is found selected.
        int textPosition = AbstractStepCell.LEFT_ICON_RIGHT_TEXT;
        if (rbLeftIconRightText.isSelected()) {
            textPosition = AbstractStepCell.LEFT_ICON_RIGHT_TEXT;
        }
        else if (rbLeftTextRightIcon.isSelected()) {
            textPosition = AbstractStepCell.LEFT_TEXT_RIGHT_ICON;
        }
        else if (rbTopIconBottomText.isSelected()) {
            textPosition = AbstractStepCell.TOP_ICON_BOTTOM_TEXT;
        }
        else if (rbTopTextBottomIcon.isSelected()) {
            textPosition = AbstractStepCell.TOP_TEXT_BOTTOM_ICON;
        }
        else if (rbBackgroundIcon.isSelected()) {
            textPosition = AbstractStepCell.BACKGROUND_ICON;
        }
        // The AbstractStepCell constant for the chosen placement is stored as a decimal string,
        // the form initByFuncStep reads back through GraphUtils.getTextPosition.
        extendedAttrs.put("TextPosition", String
                .valueOf(textPosition));
    }

    /**
     * This function should be called by the caller to determine whether
     * the value object could be updated after the dialog was hidden.
     */
    public boolean shouldUpdateCell() {
        // True from an OK click until a later Cancel; closing by the window frame leaves it
        // unchanged.
        return _bUpdateCell;
    }

    /**
     * This function should be called by the caller to determine whether the view
     * needs to be changed after the dialog was hidden.
     */
    public boolean shouldChangeView() {
        // Set by OK and cleared by Cancel. It is true when the chosen shape index differs from the
        // element's stored style.
        return _bShapeChanged;
    }

}
