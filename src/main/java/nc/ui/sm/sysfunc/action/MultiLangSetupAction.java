package nc.ui.sm.sysfunc.action;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.JOptionPane;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.ClientEnvironment;
import nc.ui.sm.login.ClientAssistant;

/**
 * Menu action that chooses the client's language. The texts are looked up in the default locale,
 * so windows built after the choice show it; the next login takes it as its language.
 */
public class MultiLangSetupAction extends SysfuncAction {

	private static final long serialVersionUID = -8184339007758553186L;

	private static final Locale[] LOCALES = { Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.US };

	public MultiLangSetupAction() {
		putValue(Action.NAME, NCLangRes.getInstance().getString("sysframev5", "多语言设置", "UPPsysframev5-000085"));
	}

	public void actionPerformed(ActionEvent e) {
		String[] names = new String[LOCALES.length];
		String current = null;
		for (int i = 0; i < LOCALES.length; i++) {
			names[i] = LOCALES[i].getDisplayName(LOCALES[i]);
			if (LOCALES[i].equals(Locale.getDefault()))
				current = names[i];
		}
		Object sel = JOptionPane.showInputDialog(ClientAssistant.getApplet(),
				NCLangRes.getInstance().getString("sysframev5", "请选择语言", "UPPsysframev5-000530"),
				(String) getValue(Action.NAME), JOptionPane.QUESTION_MESSAGE, null, names,
				current == null ? names[0] : current);
		for (int i = 0; i < LOCALES.length; i++) {
			if (names[i].equals(sel)) {
				Locale.setDefault(LOCALES[i]);
				ClientEnvironment.getInstance().setLanguage(LOCALES[i].toString());
			}
		}
	}
}
