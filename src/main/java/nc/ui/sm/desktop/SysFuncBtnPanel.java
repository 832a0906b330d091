/*
 * Builds the strip of system-function buttons on the main desktop. Each button wraps a Swing
 * Action that is loaded by class name from plugin "systemAction" nodes and sorted by its order
 * attribute, and a MenuAction is appended after them. The shared isShowText flag is read from the
 * client setup at construction and decides whether each button shows its action name or only its
 * icon. A right-click popup on the button area flips the flag, saves it back to the setup and
 * reapplies it to every button. Non-administrator users also get a greeting label on the left, and
 * the whole panel is painted with a horizontally tiled background image.
 */
package nc.ui.sm.desktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import nc.bs.logging.Logger;
import nc.clientplugin.ui.PluginUtil;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.beans.UICheckBoxMenuItem;
import nc.ui.pub.beans.UIPopupMenu;
import nc.ui.sm.clientsetup.ClientSetupCache;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.login.ClientAssistant;
import nc.ui.sm.sysfunc.action.LogOutAction;
import nc.ui.sm.sysfunc.action.MenuAction;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * <br>
 * 专门用于在主桌面上显示一些系统功能按钮
 */
public class SysFuncBtnPanel extends JPanel {
    private static final long serialVersionUID = 4431247170681925219L;

    /**
     * Shared by the panel and every SysFuncBtn: it sets button text and also turns the hover and
     * press feedback on or off.
     */
    private boolean isShowText = true; // 是显示图片还是显示文字?

    private JPanel btnPanel = null;

    /**
     * Built once and then reused, so that text toggles reach the buttons actually placed in
     * btnPanel.
     */
    private SysFuncBtn[] sysBtns = null;

    private UIPopupMenu popMenu = null;

    private ImageIcon bgIcon = null;

    public SysFuncBtnPanel() {
        super();
        this.init();
    }

    private void init() {
        // 第一步：读用户的配置
        // 目前就是读取, 显示文字还是图标
        this.isShowText = ClientSetupCache.getCurrentClientSetup().getBoolean(
                "SysFuncBtnPanel.isShowText", true);

        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));

        // The flag has to be read before this call, because building the button panel constructs
        // each SysFuncBtn, and each constructor applies isShowText right away.
        this.add(this.getBtnPanel(), BorderLayout.CENTER);
        // 显示用户信息
        // 将问候语显示到头前面去
        this.bgIcon = ClientAssistant.loadImageIcon("images/maindesktop/menu_bg.gif");
        try {
            // The system administrator gets no greeting. Any failure while reading the user, date
            // or company only prints a stack trace, so the panel still shows its buttons, just
            // without the label.
            if (!Desktop.getApplet().isSystemAdm()) {
                String msg = "";
                String userName = ClientEnvironment.getInstance().getUser()
                        .getUserName();
                String date = ClientEnvironment.getInstance().getBusinessDate()
                        .toString();
                String corpName = ClientEnvironment.getInstance().getCorporation()
                        .getUnitname();
                msg = corpName
                        + " "
                        + userName
                        + NCLangRes.getInstance().getStrByID("sysframev5", "UPPsysframev5-000022")
                        + " " + date; // 你好! 用户名字

                final JLabel lblMsg = new JLabel(msg);
                lblMsg.setOpaque(false);
                lblMsg.setForeground(new Color(0xfff3d3));
                lblMsg.setIcon(ClientAssistant
                        .loadImageIcon("images/maindesktop/hello_icon.gif"));
                // The left inset keeps the icon and text away from the panel's left edge.
                lblMsg.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0)); // 空开20个像素

                this.add(lblMsg, BorderLayout.WEST);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private SysFuncBtn getBtnFromAction(Action action) {
        return new SysFuncBtn(action);
    }

    /** 获得所有的系统功能按钮. */
    private SysFuncBtn[] getSysBtns() {
        // The first call parses the plugin configuration. Later calls, such as those from the
        // popup toggle, return the same array.
        if (this.sysBtns == null) {
            final Action[] actions = this.getActions();
            final int count = actions.length;
            this.sysBtns = new SysFuncBtn[count];
            for (int i = 0; i < count; i++) {
                this.sysBtns[i] = this.getBtnFromAction(actions[i]);
            }
        }
        return this.sysBtns;
    }

    /** 从配置文件中解析出自定义的系统功能按钮. */
    private List<Action> parseSystemActions() {
        // Each node named "action" (case ignored) gives one action. The text of its first child is
        // the class name, and an optional "order" attribute is its sort key.
        final List<Node> nodeList = PluginUtil.getPluginNodes("systemAction");

        final HashMap<Action, Integer> hmOrder = new HashMap<Action, Integer>();

        final List<Action> list = new ArrayList<Action>();

        for (int i = 0; i < nodeList.size(); i++) {
            final Node node = nodeList.get(i);
            final String nodeName = node.getNodeName();
            if (("action".equalsIgnoreCase(nodeName))) {
                // The order stays 0 when the attribute is missing or not an integer, so order="x"
                // sorts the same as order="0".
                int order = 0;
                final NamedNodeMap nnm = node.getAttributes();
                if (nnm.getNamedItem("order") != null) {
                    final String orderstr = nnm.getNamedItem("order").getNodeValue().trim();
                    try {
                        order = Integer.parseInt(orderstr);
                    } catch (final Throwable th) {
                    }
                }
                final String actionClsName = node.getChildNodes().item(0).getNodeValue()
                        .trim();
                try {
                    final Class<?> cls = Class.forName(actionClsName);
                    // Classes that do not implement Action are skipped without a log entry.
                    // Class-loading or instantiation failures are logged, and only that node is
                    // skipped.
                    if (Action.class.isAssignableFrom(cls)) {
                        final Action action = (Action) cls.newInstance();
                        // 移掉门户的时候, 退出功能
                        if (!ClientAssistant.isPortalClient()
                                || !(action instanceof LogOutAction)) {
                            list.add(action);
                            // The comparator below looks up order by the action instance, so every
                            // action in the list also has to be put in this map.
                            hmOrder.put(action, order);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(e.getMessage(), e);
                }
            }
        }

        // Collections.sort is stable, so actions with equal order keep their plugin-node order.
        // For example, orders 5, 0, 5 become 0, 5, 5, with the two 5s in their original sequence.
        Collections.sort(list, new Comparator<Action>() {
            public int compare(Action o1, Action o2) {
                final int i1 = hmOrder.get(o1);
                final int i2 = hmOrder.get(o2);
                return i1 - i2;
            }
        });

        return list;
    }

    /** 获得所有的Action. */
    private Action[] getActions() {
        final List<Action> list = this.parseSystemActions();
        // 总是将MenuAction作为最后一个按钮
        list.add(new MenuAction());
        return list.toArray(new Action[0]);
    }

    /**
     * The popup is built once, on the first right-click. The checkbox takes its initial state from
     * isShowText then, and from that point on it holds the state itself.
     */
    private UIPopupMenu getPopMenu() {
        if (this.popMenu == null) {

            this.popMenu = new UIPopupMenu();
            final UICheckBoxMenuItem mi_showText = new UICheckBoxMenuItem(
                    NCLangRes.getInstance().getStrByID("sysframev5", "UPPsysframev5-000028"));
            mi_showText.setSelected(this.isShowText);

            mi_showText.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The field is updated first, because the hover listeners and showText both
                    // read it. The setting is then persisted, and finally every cached button is
                    // refreshed.
                    SysFuncBtnPanel.this.isShowText = mi_showText.isSelected();
                    ClientSetupCache.getCurrentClientSetup().putBoolean(
                            "SysFuncBtnPanel.isShowText",
                            SysFuncBtnPanel.this.isShowText);
                    ClientSetupCache.storeCurrentClientSetup();
                    final int count = SysFuncBtnPanel.this.getSysBtns().length;
                    for (int i = 0; i < count; i++) {
                        SysFuncBtnPanel.this.getSysBtns()[i]
                                .showText(SysFuncBtnPanel.this.isShowText);
                    }
                }
            });
            this.popMenu.add(mi_showText);

        }
        return this.popMenu;
    }

    private JPanel getBtnPanel() {
        if (this.btnPanel == null) {
            this.btnPanel = new JPanel();
            this.btnPanel.setOpaque(false);
            // TRAILING with no horizontal gap packs the buttons against the right edge; the
            // panel's 3-pixel right border leaves a margin.
            final FlowLayout layout = new FlowLayout(FlowLayout.TRAILING, 0, 2);
            this.btnPanel.setLayout(layout);

            final int count = this.getSysBtns().length;
            for (int i = 0; i < count; i++) {
                this.btnPanel.add(this.getSysBtns()[i]);
            }
            this.btnPanel.addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    // The popup opens on the release of the right button; some platforms give
                    // the popup trigger with the press instead.
                    if (e.isPopupTrigger() || javax.swing.SwingUtilities.isRightMouseButton(e)) {
                        final Point p = e.getPoint();
                        SysFuncBtnPanel.this.getPopMenu().show(e.getComponent(), p.x,
                                p.y);
                    }
                }
            });
        }
        return this.btnPanel;
    }

    /**
     * The background is built as a tile that is the icon's width wide and the panel's height tall,
     * and the tile is repeated across the whole width.
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (this.bgIcon != null) {
            // drawImage stretches the icon vertically into the tile. For example, a 6-pixel-wide
            // icon on a 300×28 panel gives a 6×28 tile that is repeated 50 times.
            final BufferedImage bi = new BufferedImage(this.bgIcon.getIconWidth(),
                    this.getSize().height, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics big = null;
            try {
                big = bi.createGraphics();
                big.drawImage(this.bgIcon.getImage(), 0, 0, bi.getWidth(this), bi
                        .getHeight(this), this);

            } catch (Exception e) {
            } finally {
                if (big != null) {
                    big.dispose();
                }
            }
            final java.awt.TexturePaint tp = new java.awt.TexturePaint(bi,
                    new java.awt.geom.Rectangle2D.Double(0, 0, bi.getWidth(this), bi
                            .getHeight(this)));
            final java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;
            g2.setPaint(tp);
            // The fill covers the entire panel and paints over whatever super.paintComponent drew.
            // The buttons and label are transparent, so they show on top of it.
            g2.fillRect(0, 0, this.getWidth(), this.getHeight());

        }
    }

    /**
     * <br>
     * 系统功能按钮
     */
    private class SysFuncBtn extends JButton {
        private static final long serialVersionUID = -8337997948952046474L;

        /**
         * The text is pale blue by default and white while the pointer hovers, but only when text
         * is shown.
         */
        private Color defaultTextColor = new Color(0xbdd3ef);

        private Color overTextColor = new Color(0xffffff);

        /**
         * All three borders are the same 2-pixel empty inset, so switching between them on press
         * or hover never changes the button's size.
         */
        private Border defaultBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);

        private Border enterBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);

        private Border pressBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);

        /**
         * The name is captured once from Action.NAME. showText restores this value, so a later
         * rename of the action is not picked up on toggle.
         */
        private String name = null;

        public SysFuncBtn(Action action) {
            super();
            super.setOpaque(false);
            super.setBorder(this.defaultBorder);
            super.setForeground(this.defaultTextColor);
            super.setFocusPainted(false);
            // With no filled content area and no opacity, the panel's tiled background shows
            // through each button.
            super.setContentAreaFilled(false);
            super.setRolloverEnabled(true);
            super.setCursor(new Cursor(Cursor.HAND_CURSOR));
            this.name = (String) action.getValue(Action.NAME);
            super.setAction(action);
            // This must come after setAction, because setAction copies the action name into the
            // text. Calling showText afterwards blanks the text when icons only are chosen.
            this.showText(SysFuncBtnPanel.this.isShowText);
            super.setIcon((Icon) action.getValue(Action.SMALL_ICON)); // 获得图标
            // The rollover image comes from the custom key "rolloverIcon". If the action does not
            // set that key, no rollover image is used.
            super.setRolloverIcon((Icon) action.getValue("rolloverIcon"));

            // 设置按钮的Tooltip
            super.setToolTipText((String) action.getValue(Action.NAME));

            // The pressed image is the same small icon, so pressing does not swap the picture.
            super.setPressedIcon((Icon) action.getValue(Action.SMALL_ICON));

            this.addMouseListener(new MouseAdapter() {

                // Each handler acts only while text is shown. In icon-only mode, the foreground
                // color and border are left as they are.
                public void mousePressed(MouseEvent e) {
                    if (SysFuncBtnPanel.this.isShowText)
                        SysFuncBtn.this.setBorder(SysFuncBtn.this.pressBorder);
                }

                public void mouseReleased(MouseEvent e) {
                    if (SysFuncBtnPanel.this.isShowText) {
                        // On release, the hover border is used if the pointer is still within the
                        // button's bounds, and the default border otherwise.
                        if (SysFuncBtn.this.getBounds().contains(e.getPoint()))
                            SysFuncBtn.this.setBorder(SysFuncBtn.this.enterBorder);
                        else
                            SysFuncBtn.this.setBorder(SysFuncBtn.this.defaultBorder);
                    }
                }

                public void mouseEntered(MouseEvent e) {
                    if (SysFuncBtnPanel.this.isShowText) {
                        SysFuncBtn.this.setForeground(SysFuncBtn.this.overTextColor);
                        SysFuncBtn.this.setBorder(SysFuncBtn.this.enterBorder);
                    }
                }

                public void mouseExited(MouseEvent e) {
                    if (SysFuncBtnPanel.this.isShowText) {
                        SysFuncBtn.this.setForeground(SysFuncBtn.this.defaultTextColor);
                        SysFuncBtn.this.setBorder(SysFuncBtn.this.defaultBorder);
                    }
                }
            });

        }

        /** 选择是显示文字还是显示图标 */
        public void showText(boolean isShow) {
            // Hiding the text sets an empty string, so only the icon remains.
            if (isShow)
                super.setText(this.name);
            else
                super.setText("");
        }
    }

}
