/*
 * Tests node frames built around Node, a ToftPanel with nested buttons and a Ctrl+N hotkey that
 * records each click's code and shows a hint. The first test opens a node through FuncNodeStarter,
 * then drives it by mouse click, by keyboard navigation and by the hotkey. It also checks the
 * progress bar and closing the node. The second test waits for the title panel's image to finish
 * loading. The third test checks that user2 sees only the buttons he holds and that granted
 * buttons come back.
 */
package nc.ui.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import org.junit.Test;

import nc.test.Gui;
import nc.test.Seed;
import nc.ui.uap.sf.SFClientUtil;
import nc.vo.sm.funcreg.FuncRegisterVO;
import nc.vo.uap.rbac.power.PowerResultVO;

public class FramePanelTest {

	public static class Node extends ToftPanel {
		/**
		 * The constructor sets this, so tests can reach the Node that the frame created from its
		 * class name.
		 */
		static Node last = null;
		final List<String> clicked = new ArrayList<String>();
		/**
		 * edit and more are parents: edit holds delete and refresh, and more holds a two-level
		 * chain that ends at the third level.
		 */
		final ButtonObject edit = new ButtonObject("维护", "维护", -1, "edit");
		final ButtonObject delete = new ButtonObject("删除", "删除", 0, "删除");
		final ButtonObject refresh = new ButtonObject("刷新", "刷新", 0, "刷新");
		final ButtonObject more = new ButtonObject("更多", "更多", -1, "more");
		final ButtonObject add = new ButtonObject("新增", "新增", -1, "add");

		public Node() {
			last = this;
			add(new JTextField(10));
			edit.addChildButton(delete);
			edit.addChildButton(refresh);
			ButtonObject sub = new ButtonObject("子项", "子项", -1, "sub");
			sub.addChildButton(new ButtonObject("三级", "三级", -1, "third"));
			more.addChildButton(sub);
			// Ctrl+N on add is the hotkey the first test presses.
			add.setHotKey("N");
			add.setModifiers(InputEvent.CTRL_DOWN_MASK);
			// 还没有 FramePanel 时设置的按钮
			setButtons(new ButtonObject[] { edit, more, add });
		}

		public String getTitle() {
			return "测试节点";
		}

		/**
		 * Each click is recorded by code. The status-bar hint is what the first test waits on.
		 */
		public void onButtonClicked(ButtonObject bo) {
			clicked.add(bo.getCode());
			showHintMessage("clicked " + bo.getCode());
		}
	}

	/**
	 * The registration names Node as its class, so opening it builds a Node.
	 */
	private static FuncRegisterVO vo(String code, String pk) {
		FuncRegisterVO vo = new FuncRegisterVO();
		vo.setFunCode(code);
		vo.setFunName("测试");
		vo.setPrimaryKey(pk);
		vo.setClassName(Node.class.getName());
		return vo;
	}

	@Test
	public void nodeFrameShowsTitleButtonsAndStatusAndPassesClicksKeysAndHotkeys() throws Exception {
		// Each run gets a fresh client home folder.
		System.setProperty("nc.client.home", Files.createTempDirectory("nchome").toString());
		// 在事件线程之外打开：返回时窗口已登记
		FuncNodeStarter.openFrame(vo("990101", "F990101"), -1, null, null, true);
		IFuncWindow w = SFClientUtil.findOpenedFuncWindow("990101");
		FuncNodeFrame frame = (FuncNodeFrame) w;
		Node node = Node.last;
		// Robot keys go to the focused window, so the test waits until the frame has focus.
		Gui.waitFor(frame::isFocused);
		assertTrue(Gui.onEdt(() -> Gui.findAll(frame, JLabel.class).stream().anyMatch(l -> "测试节点".equals(l.getText()))));
		Gui.onEdt(() -> {
			node.updateButtons(); // 三级按钮
			// The mouse click is the first of the three "add" clicks.
			Gui.button(frame, "新增").doClick();
			return null;
		});
		Gui.waitFor(() -> "clicked add".equals(w.getFuncPanel().getStatusBar().getHintLabel().getText()));
		// F10 进入按钮栏(第一个按钮)，右移到"更多"、再到"新增"，回车执行；再按快捷键 Ctrl+N
		Robot robot = new Robot();
		// The 60 ms pause between Robot events gives the event thread time to move focus along the
		// bar.
		robot.setAutoDelay(60);
		for (int key : new int[] { KeyEvent.VK_F10, KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER }) {
			robot.keyPress(key);
			robot.keyRelease(key);
		}
		// Ctrl+N gives the third click.
		robot.keyPress(KeyEvent.VK_CONTROL);
		robot.keyPress(KeyEvent.VK_N);
		robot.keyRelease(KeyEvent.VK_N);
		robot.keyRelease(KeyEvent.VK_CONTROL);
		Gui.waitFor(() -> node.clicked.size() == 3);
		// All three paths, mouse, bar navigation and hotkey, reach the same add button.
		assertEquals(Arrays.asList("add", "add", "add"), node.clicked);
		Gui.onEdt(() -> {
			node.showProgressBar(true);
			return null;
		});
		// Showing the progress bar adds exactly one progress bar to the frame.
		assertEquals(1, (int) Gui.onEdt(() -> Gui.findAll(frame, JProgressBar.class).size()));
		Gui.onEdt(() -> {
			w.forceCloseWindow();
			return null;
		});
		// After forceCloseWindow, the window is no longer found under its code.
		assertTrue(SFClientUtil.findOpenedFuncWindow("990101") == null);
	}

	@Test
	public void theTitlesStatusImageIsRepaintedWhenItHasLoaded() throws Exception {
		AtomicBoolean loaded = new AtomicBoolean();
		// ALLBITS marks the image as fully loaded. The super call keeps the normal repaint.
		TitlePanel title = Gui.onEdt(() -> new TitlePanel() {
			public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
				if ((flags & ALLBITS) != 0)
					loaded.set(true);
				return super.imageUpdate(img, flags, x, y, w, h);
			}
		});
		Gui.onEdt(() -> {
			title.setImageType(title.IMAGE_EXPORT);
			// Painting into an offscreen image starts the export image loading, which the
			// imageUpdate above then reports.
			title.paint(new BufferedImage(859, 81, BufferedImage.TYPE_INT_RGB).getGraphics());
			return null;
		});
		Gui.waitFor(loaded::get);
	}

	@Test
	public void usersSeeOnlyTheButtonsTheyHoldAndFilteredButtonsComeBack() throws Exception {
		Seed.login(Seed.USER2, "user2", "1001"); // 流程维护节点(F100102)的按钮中 user2 只有"刷新"
		ClientEnvironment ce = ClientEnvironment.getInstance();
		try {
			FramePanel fp = Gui.onEdt(() -> {
				FramePanel p = new FramePanel();
				p.setFuncRegisterVO(vo("100102", "F100102"));
				p.addClientPanel(new Node());
				return p;
			});
			Node node = (Node) fp.getToftPanel();
			// delete is denied and refresh is granted, yet the bar still lists edit, more and add.
			assertFalse(node.delete.isPower());
			assertTrue(node.refresh.isPower());
			assertEquals(Arrays.asList(node.edit, node.more, node.add), Arrays.asList(fp.getButtonBar().getValidateBtnArray()));
			// A power result that grants both child buttons. Applying it and setting the buttons
			// again brings delete back.
			PowerResultVO all = new PowerResultVO();
			all.setPowerId(new String[] { "删除", "刷新" });
			all.setPowerControl(true);
			Gui.onEdt(() -> {
				fp.getButtonBar().setVoPowerButton(all);
				node.setButtons(new ButtonObject[] { node.edit, node.more, node.add });
				return null;
			});
			assertTrue(node.delete.isPower());
			// The first item of the 维护 popup, the delete button, is visible again.
			assertTrue(Gui.onEdt(() -> ((MenuButton) Gui.button(fp, "维护")).getPopupMenu().getComponent(0).isVisible()));
		} finally {
			// ClientEnvironment is a shared instance, so user2's login is undone even if an
			// assertion fails.
			ce.setUserType(0);
			ce.setUser(null);
			ce.setCorporation(null);
		}
	}
}
