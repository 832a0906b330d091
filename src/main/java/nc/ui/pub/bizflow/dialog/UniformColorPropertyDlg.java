/*
 * Shows a Swing dialog that applies one set of colors, border settings and font to several step
 * cells at once. The constructors store the cells, pull each cell's business element into a
 * parallel array and build a fixed-position form. A single shared ActionHandler handles every
 * button: the color buttons copy a chooser color into a text-field swatch, and the font button
 * updates a preview label. OK first writes the swatch, checkbox, width and font values into each
 * element's extended attributes with refreshCollections, then changeCells redraws each cell on the
 * graph. Callers can read shouldUpdateCell after the modal dialog returns to learn whether OK was
 * pressed.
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
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.UIResource;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.bizflow.AbstractStepCell;
import nc.ui.pub.bizflow.BizFlowGraph;
import nc.ui.pub.bizflow.GraphUtils;
import nc.ui.pub.bizflow.font.JFontChooser;
import nc.ui.sm.flowcharticon.FlowchartIconDlg;
import nc.vo.pub.bizflow.AbstractBizFlowElement;
import nc.vo.pub.bizflow.FuncStep;

/**
 *  Descriptions: dialog that applies one set of colors, border and font
 *  to several step cells at once
 *
 */
public class UniformColorPropertyDlg extends JDialog {
  JPanel textPanel = new JPanel();
  TitledBorder titledBorder1;
  /**
   * Kept index-aligned with cells: entry i is the user object of cells[i], filled once by
   * fetchValueObjs and later edited by refreshCollections.
   */
  private AbstractBizFlowElement[] _valueObjects;
  private AbstractStepCell[] cells;
  /**
   * Set to true only by OK and to false only by Cancel; closing the window by its frame hides it
   * without touching the flag, so it keeps its previous value, which starts as false.
   */
  private boolean _bUpdateCell = false;

  /**
   * Doubles as a marker: refreshCollections compares the preview label's font against this exact
   * instance to decide whether a font was chosen.
   */
  Font defaultFont = new Font("宋体", Font.PLAIN, 12);
  /**
   * Created lazily by createActionHandler, so all eight registered listeners are the same instance
   * and dispatch on the event source.
   */
  ActionListener _actionHandler = null;
  /**
   * One chooser is shared by all four color buttons; each button presets it from its own swatch
   * before opening a dialog, so a new pick starts from that swatch's last color.
   */
  private JColorChooser colorChooser = new JColorChooser();
  private JDialog chooser = null;
  JPanel appearPanel = new JPanel();
  TitledBorder titledBorder3;
  JLabel iconArrangeLabel = new JLabel();
  JPanel colorSetPanel = new JPanel();
  TitledBorder titledBorder4;
  JLabel bgColorLabel = new JLabel();
  /**
   * Used only as a color swatch: its text is never read, and its background carries the chosen
   * color. The same holds for the other three tf…Color fields.
   */
  JTextField tfBgColor = new JTextField();
  JButton bgColorBtn = new JButton();
  JTextField tfBorderColor = new JTextField();
  JButton borderColorBtn = new JButton();
  JLabel borderColorLabel = new JLabel();
  JTextField tfTextColor = new JTextField();
  JButton textColorBtn = new JButton();
  JLabel textColorLabel = new JLabel();
  JLabel gtColorLabel = new JLabel();// gradient
  JButton gtColorBtn = new JButton();// gradient
  JTextField tfGtColor = new JTextField();// gradient
  JButton setFontBtn = new JButton();
  JPanel fontPreviewPanel = new JPanel();
  TitledBorder titledBorder6;
  ButtonGroup btnGroup = new ButtonGroup();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  JLabel fontPreviewLabel = new JLabel();
  JPanel btnPanel = new JPanel();
  JButton okButton = new UIButton();
  JButton cancelButton = new UIButton();
  JCheckBox checkOpaque = new JCheckBox();
  JPanel contentPanel = new JPanel();
  BorderLayout borderLayout4 = new BorderLayout();
  JPanel borderPanel = new JPanel();
  TitledBorder titledBorder8;
  JCheckBox checkBorder = new JCheckBox();
  /**
   * Its trimmed text is stored unchanged under BorderWidth; it starts as "1".
   */
  JTextField tfBorderWidth = new JTextField();
  FlowchartIconDlg dlgFlowIcon;

  private BizFlowGraph _graph = null;

  /**
   * The modal argument is passed to super, but jbInit then calls setModal(true), so the dialog
   * ends up modal either way. A null cell array fails in fetchValueObjs, and any exception from
   * jbInit is only printed, which leaves the form partly built.
   */
  public UniformColorPropertyDlg(java.awt.Frame owner, String title,
      boolean modal, BizFlowGraph _graph, AbstractStepCell[] cell) {
    super(owner, title, modal);

    cells = cell;
    fetchValueObjs(cell);
    this._graph = _graph;

    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public UniformColorPropertyDlg(java.awt.Dialog owner, String title,
      boolean modal, BizFlowGraph _graph, AbstractStepCell[] cell) {
    super(owner, title, modal);
    cells = cell;
    fetchValueObjs(cell);
    this._graph = _graph;

    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Casts each user object to AbstractBizFlowElement; a cell holding another kind of user object
   * throws ClassCastException here, inside the constructor.
   */
  private void fetchValueObjs(AbstractStepCell[] cell) {
    _valueObjects = new AbstractBizFlowElement[cell.length];

    for (int i = 0; i < _valueObjects.length; i++) {
      _valueObjects[i] = (AbstractBizFlowElement) cell[i].getUserObject();
    }
  }

  /**
   * Most panels use a null layout, so every child needs explicit bounds to appear. The content
   * pane gets appearPanel in the center and the OK/Cancel row in the south, and the eight
   * interactive controls all share one listener.
   */
  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(
        Color.white, new Color(148, 145, 140)), NCLangRes.getInstance()
        .getStrByID("flowdesk", "UPPflowdesk-000001"));
    titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(
        Color.white, new Color(148, 145, 140)), NCLangRes.getInstance()
        .getStrByID("flowdesk", "UPPflowdesk-000014"));
    titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(
        Color.white, new Color(148, 145, 140)), NCLangRes.getInstance()
        .getStrByID("flowdesk", "UPPflowdesk-000003"));
    titledBorder6 = new TitledBorder(BorderFactory.createEtchedBorder(
        Color.white, new Color(148, 145, 140)), NCLangRes.getInstance()
        .getStrByID("flowdesk", "UPPflowdesk-000005"));
    titledBorder8 = new TitledBorder(BorderFactory.createEtchedBorder(
        Color.white, new Color(148, 145, 140)), NCLangRes.getInstance()
        .getStrByID("flowdesk", "UPPflowdesk-000015"));
    titledBorder1.setTitleFont(defaultFont);
    titledBorder3.setTitleFont(defaultFont);
    titledBorder4.setTitleFont(defaultFont);
    titledBorder6.setTitleFont(defaultFont);
    titledBorder8.setTitleFont(defaultFont);

    // Closing through the frame only hides the dialog, so the instance and its swatch colors
    // remain available to the caller afterward.
    setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    setModal(true);
    setResizable(false);
    textPanel.setBorder(titledBorder1);
    textPanel.setMinimumSize(new Dimension(10, 30));
    textPanel.setPreferredSize(new Dimension(10, 150));
    textPanel.setLayout(null);
    appearPanel.setBorder(titledBorder3);
    appearPanel.setPreferredSize(new Dimension(10, 240));
    appearPanel.setLayout(null);
    iconArrangeLabel.setBounds(new Rectangle(22, 66, 65, 25));
    iconArrangeLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
        "UPPflowdesk-000016"));
    iconArrangeLabel.setFont(defaultFont);
    colorSetPanel.setBorder(titledBorder4);
    colorSetPanel.setBounds(new Rectangle(9, 88, 202, 131));
    colorSetPanel.setLayout(null);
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
    // gradient
    tfGtColor.setText("");
    tfGtColor.setBounds(new Rectangle(62, 41, 93, 20));
    // gradient
    gtColorBtn.setBounds(new Rectangle(161, 38, 27, 20));
    gtColorBtn.setPreferredSize(new Dimension(43, 20));
    gtColorBtn.setText("...");
    // background color
    bgColorBtn.setBounds(new Rectangle(161, 16, 27, 20));
    bgColorBtn.setPreferredSize(new Dimension(43, 20));
    bgColorBtn.setText("...");
    // 边框颜色
    tfBorderColor.setText("");
    tfBorderColor.setBounds(new Rectangle(62, 90, 93, 20));
    borderColorBtn.setText("...");
    borderColorBtn.setPreferredSize(new Dimension(43, 20));
    borderColorBtn.setBounds(new Rectangle(161, 92, 27, 20));
    // 边框颜色
    borderColorLabel.setBounds(new Rectangle(12, 92, 52, 17));
    borderColorLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
        "UPPflowdesk-000018"));
    borderColorLabel.setFont(defaultFont);
    // 文字颜色
    tfTextColor.setBounds(new Rectangle(62, 64, 93, 20));
    textColorBtn.setText("...");
    textColorBtn.setPreferredSize(new Dimension(43, 20));
    textColorBtn.setBounds(new Rectangle(161, 64, 27, 20));
    // 文字颜色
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
    fontPreviewLabel.setFont(defaultFont);
    fontPreviewLabel.setHorizontalAlignment(SwingConstants.CENTER);
    fontPreviewLabel.setText(NCLangRes.getInstance().getStrByID("flowdesk",
        "UPPflowdesk-000026"));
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
    borderPanel.setBorder(titledBorder8);
    borderPanel.setBounds(new Rectangle(10, 20, 451, 65));
    borderPanel.setLayout(null);
    checkBorder.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    checkBorder.setText(NCLangRes.getInstance().getStrByID("flowdesk",
        "UPPflowdesk-000015"));
    checkBorder.setBounds(new Rectangle(193, 24, 49, 24));
    tfBorderWidth.setBounds(new Rectangle(248, 24, 64, 24));
    // The default width is written out even for elements whose border is turned off, because
    // refreshCollections stores the width unconditionally.
    tfBorderWidth.setText("1");
    colorSetPanel.add(tfBgColor, null);
    colorSetPanel.add(bgColorLabel, null);
    // gradient
    colorSetPanel.add(tfGtColor, null);
    colorSetPanel.add(gtColorLabel, null);
    // border color
    colorSetPanel.add(tfBorderColor, null);
    colorSetPanel.add(borderColorLabel, null);
    // text color
    colorSetPanel.add(tfTextColor, null);
    colorSetPanel.add(textColorLabel, null);
    // border color
    colorSetPanel.add(borderColorBtn, null);
    // background color
    colorSetPanel.add(bgColorBtn, null);
    // gradient
    colorSetPanel.add(gtColorBtn, null);
    // text color
    colorSetPanel.add(textColorBtn, null);
    appearPanel.add(fontPreviewPanel, null);
    fontPreviewPanel.add(fontPreviewLabel, BorderLayout.CENTER);
    appearPanel.add(setFontBtn, null);
    appearPanel.add(borderPanel, null);
    borderPanel.add(checkBorder, null);
    borderPanel.add(tfBorderWidth, null);
    borderPanel.add(checkOpaque, null);
    contentPanel.add(textPanel, BorderLayout.NORTH);
    appearPanel.add(colorSetPanel, null);
    getContentPane().add(btnPanel, BorderLayout.SOUTH);
    btnPanel.add(okButton, null);
    btnPanel.add(cancelButton, null);
    btnPanel.add(Box.createHorizontalStrut(10));
    getContentPane().add(appearPanel, BorderLayout.CENTER);
    // All eight registrations receive the same handler object from createActionHandler, which
    // tells the controls apart by comparing the event source by reference.
    okButton.addActionListener(createActionHandler());
    cancelButton.addActionListener(createActionHandler());
    checkBorder.addActionListener(createActionHandler());
    setFontBtn.addActionListener(createActionHandler());
    bgColorBtn.addActionListener(createActionHandler());
    borderColorBtn.addActionListener(createActionHandler());
    textColorBtn.addActionListener(createActionHandler());
    gtColorBtn.addActionListener(createActionHandler());
  }

  /**
   * Lazy singleton per dialog: the first call creates the handler, and every later call returns
   * the cached instance.
   */
  private ActionListener createActionHandler() {
    if (_actionHandler == null) {
      _actionHandler = new ActionHandler(this);
    }

    return _actionHandler;
  }

  /**
   * _parent is the owner for the modal color dialogs, so they center on and block this dialog.
   */
  class ActionHandler implements ActionListener {
    private Component _parent = null;

    public ActionHandler(Component comp) {
      super();

      _parent = comp;
    }

    /**
     * Every branch falls through to changeCells, but redrawing happens only while the flag is
     * true. After OK that is immediate; after Cancel nothing is redrawn. Because the flag
     * persists, a later color or font click after an earlier OK also re-runs changeCells with the
     * attributes already stored.
     */
    public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();

      if (source == okButton) {
        // Attributes must be written before the flag is set and changeCells runs, because
        // updateCell rebuilds each cell from its element's current attributes.
        refreshCollections();
        _bUpdateCell = true;
        setVisible(false);
      } else if (source == cancelButton) {
        _bUpdateCell = false;
        setVisible(false);
      } else if (source == checkBorder) {
        if (checkBorder.isSelected()) {
          tfBorderWidth.setEnabled(true);
        } else {
          tfBorderWidth.setEnabled(false);
        }
      } else if (source == setFontBtn) {
        // The chooser opens with no initial font; a null result leaves the preview, and so the
        // identity test in refreshCollections, unchanged.
        Font font = JFontChooser.showDialog(
            setFontBtn,
            NCLangRes.getInstance()
                .getStrByID("flowdesk", "UPPflowdesk-000036"),
            null);

        if (font != null) {
          fontPreviewLabel.setFont(font);
        }
      } else if (source == bgColorBtn) {
        // The chooser dialog is modal and blocks until it closes. ColorHandler runs only on the
        // chooser's OK, and the cancel listener is null, so cancelling leaves the swatch as it
        // was.
        colorChooser.setColor(tfBgColor.getBackground());
        chooser = JColorChooser.createDialog(
            _parent,
            NCLangRes.getInstance()
                .getStrByID("flowdesk", "UPPflowdesk-000037"),
            true, colorChooser, new ColorHandler(tfBgColor, colorChooser), // ok
                                                                           // button
                                                                           // listener
            null);// cancel button listener
        chooser.setVisible(true);
      } else if (source == borderColorBtn) {
        colorChooser.setColor(tfBorderColor.getBackground());
        chooser = JColorChooser.createDialog(
            _parent,
            NCLangRes.getInstance()
                .getStrByID("flowdesk", "UPPflowdesk-000038"),
            true, colorChooser, new ColorHandler(tfBorderColor, colorChooser),
            null);
        colorChooser.setColor(tfBorderColor.getBackground());
        chooser.setVisible(true);
      } else if (source == textColorBtn) {
        colorChooser.setColor(tfTextColor.getBackground());
        chooser = JColorChooser.createDialog(
            _parent,
            NCLangRes.getInstance()
                .getStrByID("flowdesk", "UPPflowdesk-000039"),
            true, colorChooser, new ColorHandler(tfTextColor, colorChooser),
            null);
        chooser.setVisible(true);
      } else if (source == gtColorBtn) {
        colorChooser.setColor(tfGtColor.getBackground());
        chooser = JColorChooser.createDialog(
            _parent,
            NCLangRes.getInstance()
                .getStrByID("flowdesk", "UPPflowdesk-000113"),
            true, colorChooser, new ColorHandler(tfGtColor, colorChooser),
            null);
        chooser.setVisible(true);
      }

      changeCells(_bUpdateCell);
    }
  }

  /**
   * Does nothing unless the flag is true. For each cell, it casts the user object to FuncStep (any
   * other type throws ClassCastException), asks the cell to rebuild itself from that step, and
   * then has the graph recreate the cell's border.
   */
  private void changeCells(boolean _bUpdateCell) {
    if (!_bUpdateCell) {
      return;
    }

    for (AbstractStepCell cell : cells) {
      cell.updateCell(_graph, (FuncStep) cell.getUserObject(), true);
      _graph.createBorder(cell, true);
    }
  }

  /**
   * Copies the chooser's current color into the swatch background. refreshCollections then counts
   * the swatch as picked unless the color is a UIResource.
   */
  class ColorHandler implements ActionListener {
    private JComponent shouldPaintComp = null;
    private JColorChooser currentChooser = null;

    public ColorHandler(JComponent comp, JColorChooser chooser) {
      super();
      shouldPaintComp = comp;
      currentChooser = chooser;
    }

    public void actionPerformed(ActionEvent e) {
      Color color = currentChooser.getColor();

      shouldPaintComp.setBackground(color);
    }
  }

  /**
   * Public, so it can also be called without pressing OK; it returns early for a null or empty
   * element array. Colors and the font are encoded by GraphUtils before storage, and every other
   * value is stored as a string.
   */
  public void refreshCollections() {
    if ((_valueObjects == null) || (_valueObjects.length == 0)) {
      return;
    }

    // Swatches never picked still hold the text field's default background (a UIResource), and
    // leave that color of each element as it was.
    Color background = tfBgColor.getBackground();
    Color textColor = tfTextColor.getBackground();
    Color borderColor = tfBorderColor.getBackground();
    Color gradientColor = tfGtColor.getBackground();// gradient

    boolean hasBorder = checkBorder.isSelected();
    // Only surrounding blanks are removed, so " 2 " is stored as "2"; an empty field is stored as
    // an empty string.
    String borderWidth = tfBorderWidth.getText().trim();
    // The checkbox means transparent, so its value is inverted when stored: ticked gives Opaque
    // "false" and unticked gives "true".
    boolean isTransparent = checkOpaque.isSelected();

    // If no font was chosen, the preview still holds defaultFont and each element keeps its font.
    Font textFont = fontPreviewLabel.getFont();

    for (AbstractBizFlowElement _valueObject : _valueObjects) {
      Map extendedAttrs = _valueObject.getExtendedAttributes();

      if (!(background instanceof UIResource))
        extendedAttrs
            .put("Background", GraphUtils.parseColor(background));
      if (!(textColor instanceof UIResource))
        extendedAttrs.put("TextColor", GraphUtils.parseColor(textColor));
      // gradient
      if (!(gradientColor instanceof UIResource))
        extendedAttrs.put("gradientColor",
            GraphUtils.parseColor(gradientColor));
      // Width and a picked border color are stored even when HasBorder is false.
      extendedAttrs.put("BorderWidth", borderWidth);
      if (!(borderColor instanceof UIResource))
        extendedAttrs.put("BorderColor", GraphUtils.parseColor(borderColor));
      // HasBorder is rewritten on every element on each call, so the checkbox state replaces
      // whatever each element had before.
      if (hasBorder) {
        extendedAttrs.put("HasBorder", "true");
      } else {
        extendedAttrs.put("HasBorder", "false");
      }

      if (isTransparent) {
        extendedAttrs.put("Opaque", "false");
      } else {
        extendedAttrs.put("Opaque", "true");
      }

      // The test is by reference, not equality, so any Font object returned by the chooser is
      // stored, even one that matches defaultFont in name, style and size.
      if (textFont != defaultFont)
        extendedAttrs.put("Font", GraphUtils.parseFont(textFont));
    }
  }

  /**
   * Returns true after OK and false after Cancel, and it keeps the last value if the dialog was
   * closed by its frame.
   */
  public boolean shouldUpdateCell() {
    return _bUpdateCell;
  }
}
