package nc.ui.pub;

import java.awt.BorderLayout;

import javax.swing.JApplet;
import javax.swing.JLabel;

import nc.ui.sm.login.MWFrameworkEmbed;
import nc.vo.sm.funcreg.FuncRegisterVO;

/**
 * 单独运行一个模块的Applet：模块（ToftPanel的类名）装在FramePanel中显示。
 */
public class MainApplet extends JApplet {

	private String module = null;

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	@Override
	public void init() {
		MWFrameworkEmbed.loadInvokeProxy();
		getContentPane().setLayout(new BorderLayout());
		try {
			ToftPanel tp = (ToftPanel) Class.forName(getModule()).newInstance();
			FramePanel fp = new FramePanel();
			FuncRegisterVO frVO = new FuncRegisterVO();
			frVO.setClassName(getModule());
			fp.setFuncRegisterVO(frVO);
			fp.addClientPanel(tp);
			getContentPane().add(fp, BorderLayout.CENTER);
		} catch (Exception e) {
			e.printStackTrace();
			getContentPane().add(new JLabel(e.getClass().getName() + ": " + e.getMessage(), JLabel.CENTER), BorderLayout.CENTER);
		}
		setSize(800, 600);
	}
}
