package nc.ui.pub.bizflow.font;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.style.Style;

/**
 * 字体选择: 字体、字形和大小三个列表, 下方预览。
 */
public class JFontChooser extends JPanel implements ListSelectionListener {

	private static final String[] STYLE_NAMES = { "常规", "粗体", "斜体", "粗斜体" };

	private static final String[] SIZES = { "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "28", "32", "36", "48", "72" };

	private JList listFamily = null;

	private JList listStyle = null;

	private JList listSize = null;

	private JLabel lbPreview = null;

	/**
	 * 显示模态的字体选择对话框。
	 *
	 * @param initialFont 初始选中的字体, null 时为界面的默认字体
	 * @return 选中的字体, 取消时为 null
	 */
	public static Font showDialog(Component parent, String title, Font initialFont) {
		Window owner = parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		final JDialog dlg = new JDialog(owner, title, JDialog.DEFAULT_MODALITY_TYPE);
		final JFontChooser chooser = new JFontChooser();
		chooser.setSelectedFont(initialFont != null ? initialFont : new Font(Style.getFontname(), Font.PLAIN, 12));
		final Font[] result = new Font[1];

		UIButton btnOK = new UIButton();
		btnOK.setText(NCLangRes.getInstance().getStrByID("COMMON", "UC001-0000044"));
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result[0] = chooser.getSelectedFont();
				dlg.dispose();
			}
		});
		UIButton btnCancel = new UIButton();
		btnCancel.setText(NCLangRes.getInstance().getStrByID("COMMON", "UC001-0000008"));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dlg.dispose();
			}
		});
		JPanel panButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panButtons.add(btnOK);
		panButtons.add(btnCancel);

		dlg.getContentPane().add(chooser, BorderLayout.CENTER);
		dlg.getContentPane().add(panButtons, BorderLayout.SOUTH);
		dlg.getRootPane().setDefaultButton(btnOK);
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dlg.pack();
		dlg.setLocationRelativeTo(parent);
		dlg.setVisible(true);
		return result[0];
	}

	public JFontChooser() {
		super(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		JPanel panLists = new JPanel(new GridLayout(1, 3, 5, 0));
		panLists.add(createListPanel("字体", getFamilyList()));
		panLists.add(createListPanel("字形", getStyleList()));
		panLists.add(createListPanel("大小", getSizeList()));
		add(panLists, BorderLayout.CENTER);
		JPanel panPreview = new JPanel(new BorderLayout());
		panPreview.setBorder(BorderFactory.createTitledBorder("预览"));
		panPreview.setPreferredSize(new Dimension(420, 70));
		panPreview.add(getPreviewLabel(), BorderLayout.CENTER);
		add(panPreview, BorderLayout.SOUTH);
	}

	private JPanel createListPanel(String title, JList list) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(title), BorderLayout.NORTH);
		JScrollPane sp = new JScrollPane(list);
		sp.setPreferredSize(new Dimension(140, 160));
		panel.add(sp, BorderLayout.CENTER);
		return panel;
	}

	private JList getFamilyList() {
		if (listFamily == null) {
			listFamily = createList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		}
		return listFamily;
	}

	private JList getStyleList() {
		if (listStyle == null) {
			listStyle = createList(STYLE_NAMES);
		}
		return listStyle;
	}

	private JList getSizeList() {
		if (listSize == null) {
			listSize = createList(SIZES);
		}
		return listSize;
	}

	private JList createList(Object[] items) {
		JList list = new JList(items);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(this);
		return list;
	}

	private JLabel getPreviewLabel() {
		if (lbPreview == null) {
			lbPreview = new JLabel("AaBbYyZz 中文字体", SwingConstants.CENTER);
		}
		return lbPreview;
	}

	/**
	 * 未选的部分取常规、12。
	 */
	private Font getSelectedFont() {
		String family = (String) getFamilyList().getSelectedValue();
		if (family == null)
			family = Style.getFontname();
		int style = Math.max(getStyleList().getSelectedIndex(), Font.PLAIN);
		Object size = getSizeList().getSelectedValue();
		return new Font(family, style, size == null ? 12 : Integer.parseInt((String) size));
	}

	/**
	 * 列表中没有的大小不选。
	 */
	private void setSelectedFont(Font font) {
		getFamilyList().setSelectedValue(font.getFamily(), true);
		getStyleList().setSelectedIndex(font.getStyle());
		getSizeList().setSelectedValue(String.valueOf(font.getSize()), true);
		getPreviewLabel().setFont(font);
	}

	public void valueChanged(ListSelectionEvent e) {
		getPreviewLabel().setFont(getSelectedFont());
	}
}
