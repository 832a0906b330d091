/*
 * Lays out an OK button and a Cancel button, in that order, using either a default FlowLayout or a
 * layout the caller supplies. Each button is built lazily on first access with a fixed name, a
 * localized label and a 70x20 preferred size. Callers such as dialogs fetch these same instances
 * to attach listeners.
 */
package nc.ui.pub.component;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIPanel;

public class ButtonPanel extends UIPanel {
    private static final long serialVersionUID = 1333333333333334L;

    /**
     * 按钮的大小
     */
    private static final Dimension BUTTON_DM = new Dimension(70, 20);

    /**
     * 确认按钮
     */
    private UIButton btnOK = null;

    /**
     * 取消按钮
     */
    private UIButton btnCancel = null;

    /**
     * 无参构造方法
     */
    public ButtonPanel() {
        super();
        initialize(new FlowLayout());
    }

    /**
     * 带布局参数的构造方法.
     *
     * @param layout
     *            布局对象
     */
    public ButtonPanel(LayoutManager layout) {
        super();
        initialize(layout);
    }

    /**
     * 初始化面板对象.
     */
    private void initialize(LayoutManager layout) {
        this.setLayout(layout);
        // OK is added before Cancel, which fixes their order in the layout.
        this.add(getBtnOK());
        this.add(getBtnCancel());
    }

    /**
     * 返回确认按钮.
     *
     * @return 确认按钮
     */
    public UIButton getBtnOK() {
        // The button is created once, and later calls return the same object, so callers can
        // compare event sources by identity.
        if (this.btnOK == null) {
            this.btnOK = new UIButton();
            this.btnOK.setName("m_btnOK");
			this.btnOK.setText(NCLangRes.getInstance().getStrByID(
					"101502", "UPP101502-000001"));
            this.btnOK.setPreferredSize(BUTTON_DM);
        }
        return this.btnOK;
    }

    /**
     * 返回取消按钮.
     *
     * @return 取消按钮
     */
    public UIButton getBtnCancel() {
        if (this.btnCancel == null) {
            this.btnCancel = new UIButton();
            this.btnCancel.setName("m_btnCancel");
			this.btnCancel.setText(NCLangRes.getInstance().getStrByID(
					"101502", "UPP101502-000000"));
            this.btnCancel.setPreferredSize(BUTTON_DM);
        }
        return this.btnCancel;
    }
}
