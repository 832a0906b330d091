/*
 * Finds, creates and removes TaskGroup panels in one JLayeredPane, matching groups by title. New
 * groups are centred in the pane and added on its popup layer, so they float over the normal
 * content. main builds a demo frame in which a button adds an action to the group named in a text
 * field.
 */
package nc.ui.sm.task;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JTextField;

import nc.ui.pub.style.Style;

public class TaskGroupFactory {
	private JLayeredPane layeredPane = null;

	public TaskGroupFactory(JLayeredPane layeredPane) {
		this.layeredPane = layeredPane;
	}

	/**
	 * Returns the first group whose title ends with the given text, so a suffix of an existing
	 * title reuses that group; otherwise a new one is made.
	 */
	public TaskGroup getTaskGroup(String title) {
		Component[] comps = layeredPane.getComponents();
		int count = comps == null ? 0 : comps.length;
		for (int i = 0; i < count; i++)
			if (comps[i] instanceof TaskGroup
					&& ((TaskGroup) comps[i]).getTaskGroupTitleStr().endsWith(
							title))
				return (TaskGroup) comps[i];

		// create new TaskGroup
		TaskGroup tg = new TaskGroup(title);

		// set location to center
		Dimension paneSize = layeredPane.getSize();
		Dimension groupSize = tg.getSize();
		// Centres the group using its initial size; an 800 by 600 pane and a 200 by 100 group put
		// it at (300, 250).
		tg.setLocation((paneSize.width - groupSize.width) / 2, (paneSize.height - groupSize.height) / 2);
		layeredPane.add(tg, JLayeredPane.POPUP_LAYER);
		return tg;
	}

	public void removeTaskGroup(String title) {
		Component[] comps = layeredPane.getComponents();
		int count = comps == null ? 0 : comps.length;
		// Every matching group is removed, not just the first; the loop runs over the array taken
		// before any removal.
		for (int i = 0; i < count; i++)
			if (comps[i] instanceof TaskGroup
					&& ((TaskGroup) comps[i]).getTaskGroupTitleStr().endsWith(
							title))
				layeredPane.remove(comps[i]);
		layeredPane.repaint();
	}

	public void removeAllTaskGroup() {
		Component[] comps = layeredPane.getComponents();
		int count = comps == null ? 0 : comps.length;
		for (int i = 0; i < count; i++)
			if (comps[i] instanceof TaskGroup)
				layeredPane.remove(comps[i]);
		layeredPane.repaint();
	}

	public static void main(String... strings) {
		Style.refreshStyle();

		JFrame frame = new JFrame("test");
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().setBackground(Color.green);

		final TaskGroupFactory factory = new TaskGroupFactory(frame
				.getLayeredPane());

		JButton btn = new JButton("click");
		frame.getContentPane().add(btn, BorderLayout.NORTH);
		final JTextField tf = new JTextField("defaulttitle");
		frame.getContentPane().add(tf, BorderLayout.SOUTH);
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String title = tf.getText();
				TaskGroup tg = factory.getTaskGroup(title);

				tg.addAction(new AbstractAction("add action2243") {
					public void actionPerformed(ActionEvent e) {
						System.out.println("clicked");
					}
				});

			}
		});

		frame.setSize(800, 600);
		frame.setVisible(true);

	}
}
