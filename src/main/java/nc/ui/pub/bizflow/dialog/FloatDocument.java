package nc.ui.pub.bizflow.dialog;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FloatDocument extends PlainDocument {

  private static final long serialVersionUID = -3586334566622361262L;

  /**
   * Float.MIN_VALUE is the smallest positive float, so by default negative numbers are refused.
   */
  private float min_value = Float.MIN_VALUE;

  private float max_value = Float.MAX_VALUE;

  public FloatDocument() {
    super();
  }

  public FloatDocument(float min, float max) {
    super();
    if (min > max) {
      throw new IllegalArgumentException("min > max.");
    }
    min_value = min;
    max_value = max;
  }

  public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
    float value = 0.0f;
    boolean isError = false;
    try {
      // The whole resulting text is parsed: inserting "1" at offset 1 of "2.5" tests "21.5".
      String text = getText(0, offs) + str + getText(offs, getLength() - offs);
      // A lone minus is the start of a negative number and counts as -0.
      value = Float.parseFloat("-".equals(text) ? "-0" : text);
    } catch (Exception e) {
      isError = true;
    }
    // Each further digit moves the value away from zero, so only the bound on that side refuses
    // it: "1" can be typed on the way to 10 under a minimum of 5, and "-" on the way to -5.
    if (isError || (Float.compare(value, 0.0f) < 0 ? value < min_value : value > max_value)) {
      Toolkit.getDefaultToolkit().beep();
    } else {
      super.insertString(offs, str, a);
    }
  }
}
