/*
 * A color chooser that adds nothing to JColorChooser's own behaviour.
 */
package nc.ui.pub.beans;

import javax.swing.JColorChooser;

public class UIColorChooser extends JColorChooser {
}
