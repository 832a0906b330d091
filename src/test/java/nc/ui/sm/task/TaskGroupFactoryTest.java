/*
 * Exercises TaskGroupFactory's demo. main shows a frame titled test, and that frame's click button
 * adds a TaskGroup to the layered pane. The group's title row holds an expand button and a close
 * button. The test checks the default title and an action button, collapses the group to its
 * minimum height, closes it and expects no group left.
 */
package nc.ui.sm.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Frame;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.Test;

import nc.test.Gui;

public class TaskGroupFactoryTest {

	@Test
	public void demoAddsAGroupThatCollapsesAndCloses() throws Exception {
		TaskGroupFactory.main();
		// Scans Frame.getFrames for the showing demo frame, since main does not return it.
		JFrame frame = Gui.waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && "test".equals(f.getTitle()))
					return (JFrame) f;
			return null;
		});
		Gui.onEdt(() -> {
			Gui.button(frame.getContentPane(), "click").doClick();
			return null;
		});
		// The group is looked for in the layered pane, not in the content pane.
		TaskGroup tg = Gui.onEdt(() -> Gui.findAll(frame.getLayeredPane(), TaskGroup.class).get(0));
		assertEquals("defaulttitle", tg.getTaskGroupTitleStr());
		assertNotNull(Gui.onEdt(() -> Gui.button(tg, "add action2243")));

		// Component 0 of the group is taken as its title row: the first button there expands and
		// the second closes, which the CloseIcon check confirms.
		List<JButton> titleButtons = Gui.onEdt(() -> Gui.findAll((java.awt.Container) tg.getComponent(0), JButton.class));
		AbstractButton expand = titleButtons.get(0);
		AbstractButton close = titleButtons.get(1);
		assertEquals(CloseIcon.class, close.getIcon().getClass());
		Gui.onEdt(() -> {
			expand.doClick();
			return null;
		});
		// The height change is polled for rather than asserted right after the click.
		Gui.waitFor(() -> tg.getHeight() == tg.getMinimumSize().height);
		Gui.onEdt(() -> {
			close.doClick();
			return null;
		});
		assertEquals(0, (int) Gui.onEdt(() -> Gui.findAll(frame.getLayeredPane(), TaskGroup.class).size()));
		Gui.onEdt(() -> {
			frame.dispose();
			return null;
		});
	}
}
