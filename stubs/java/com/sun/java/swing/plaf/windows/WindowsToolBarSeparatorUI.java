/*
 * Stand-in for the JDK's Windows-only toolbar separator look, which JDKs on other systems lack.
 * It draws the separator as the basic look does.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicToolBarSeparatorUI;

public class WindowsToolBarSeparatorUI extends BasicToolBarSeparatorUI {
}
