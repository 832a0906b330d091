/*
 * Tests SFClientUtil and FuncNodeStarter with Node, a panel that records its closing consent, link
 * data and close event in fields. The first test opens function 990201 twice and expects a single
 * window found by code. It then has closeFuncWindow refused and accepted according to
 * Node.mayClose, and checks that closing clears the lookup and reaches the panel's windowClosed.
 * The second test opens linked dialogs off the event thread. It checks that link type, data and
 * listener reach the panel by the time the call returns, and that the no-button-bar variant has
 * neither a button bar nor a query button.
 */
package nc.ui.uap.sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.Test;

import nc.test.Gui;
import nc.ui.pub.ButtonObject;
import nc.ui.pub.FuncNodeStarter;
import nc.ui.pub.IFuncWindow;
import nc.ui.pub.LinkListener;
import nc.ui.pub.ToftPanel;
import nc.ui.pub.linkoperate.ILinkQueryData;
import nc.vo.sm.funcreg.FuncRegisterVO;

public class SFClientUtilTest {

	public static class Node extends ToftPanel {
		/**
		 * Static, so the test can set it before the window asks; every Node instance shares it,
		 * and the first test leaves it true.
		 */
		static boolean mayClose = true;
		/**
		 * -1 until doLinkOperate runs, so seeing 3 later proves the link call reached the panel.
		 */
		int linkType = -1;
		Object linkData = null;
		WindowEvent closed = null;

		public Node() {
			// The query button, whose absence the no-button-bar check relies on.
			setButtons(new ButtonObject[] { new ButtonObject("查询", "查询", "query") });
		}

		public String getTitle() {
			return "测试";
		}

		public void onButtonClicked(ButtonObject bo) {
		}

		/**
		 * Consulted when closeFuncWindow is called: false keeps the window open and registered.
		 */
		public boolean onClosing() {
			return mayClose;
		}

		public void doLinkOperate(int linkType, Object data) {
			this.linkType = linkType;
			linkData = data;
		}

		public void windowClosed(WindowEvent e) {
			closed = e;
		}
	}

	/**
	 * Minimal registration for a code that names Node as the class to load.
	 */
	private static FuncRegisterVO vo(String code) {
		FuncRegisterVO vo = new FuncRegisterVO();
		vo.setFunCode(code);
		vo.setFunName("测试");
		vo.setClassName(Node.class.getName());
		return vo;
	}

	@Test
	public void opensOnceFindsAndClosesWhenThePanelAgrees() throws Exception {
		// A fresh client home for each test.
		System.setProperty("nc.client.home", Files.createTempDirectory("nchome").toString());
		SFClientUtil.open(null, vo("990201"), 0);
		IFuncWindow w = Gui.waitFor(() -> SFClientUtil.findOpenedFuncWindow("990201"));
		Gui.waitFor(((JFrame) w)::isShowing);
		SFClientUtil.open(null, vo("990201"), 1); // 已打开：只再显示
		// An empty event-thread call lets the second open finish its queued work before the
		// lookup.
		Gui.onEdt(() -> null);
		assertSame(w, SFClientUtil.findOpenedFuncWindow("990201"));
		Node.mayClose = false;
		// closeFuncWindow gives false when the panel refuses, and the same window stays findable.
		assertFalse(Gui.onEdt(() -> SFClientUtil.closeFuncWindow("990201")));
		assertSame(w, SFClientUtil.findOpenedFuncWindow("990201"));
		Node.mayClose = true;
		assertTrue(Gui.onEdt(() -> SFClientUtil.closeFuncWindow("990201")));
		assertNull(SFClientUtil.findOpenedFuncWindow("990201"));
		Node node = (Node) w.getFuncPanel().getToftPanel();
		// Polled because the close event may reach the panel after closeFuncWindow has returned.
		Gui.waitFor(() -> node.closed != null);
		// Closing a code that is no longer open still gives true.
		assertTrue(SFClientUtil.closeFuncWindow("990201"));
	}

	@Test
	public void linkedDialogGetsItsDataAndListenerBeforeItShows() throws Exception {
		System.setProperty("nc.client.home", Files.createTempDirectory("nchome").toString());
		// Empty anonymous implementations, used only as identities for assertSame.
		ILinkQueryData data = new ILinkQueryData() {
		};
		LinkListener listener = new LinkListener() {
		};
		// 在事件线程之外同步打开：返回时已登记
		FuncNodeStarter.openLinkedDialog(vo("990202"), 3, data, null, true, false, listener);
		IFuncWindow w = SFClientUtil.findOpenedFuncWindow("990202");
		Node node = (Node) w.getFuncPanel().getToftPanel();
		assertEquals(3, node.linkType);
		assertSame(data, node.linkData);
		assertSame(listener, node.getLinkListener());
		// The dialog is also already visible when the synchronous call returns.
		assertTrue(Gui.onEdt(((JDialog) w)::isShowing));
		Gui.onEdt(() -> {
			w.forceCloseWindow();
			return null;
		});
		// The no-button-bar variant, this time with no listener.
		FuncNodeStarter.openLinkedDialogNoButtonbar(vo("990203"), 3, data, null, true, false, null);
		IFuncWindow other = SFClientUtil.findOpenedFuncWindow("990203");
		assertNull(other.getFuncPanel().getButtonBar());
		// A null from Gui.button means no query button anywhere in the dialog.
		assertNull(Gui.onEdt(() -> Gui.button((JDialog) other, "查询")));
		Gui.onEdt(() -> {
			other.forceCloseWindow();
			return null;
		});
	}
}
