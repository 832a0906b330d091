/*
 * Carries the clicked button and its click time to button listeners; the one-argument constructor
 * stamps the current wall-clock time in milliseconds.
 */
package nc.ui.pub;

/**
 * 按钮栏的按钮事件。
 */
public class ButtonEvent {

	private ButtonObject m_button = null;

	private long m_when = 0;

	public ButtonEvent(ButtonObject bo) {
		this(bo, System.currentTimeMillis());
	}

	/**
	 * @param when 点击的时间
	 */
	public ButtonEvent(ButtonObject bo, long when) {
		m_button = bo;
		m_when = when;
	}

	/** 被点击的按钮，可能为null */
	public ButtonObject getButton() {
		return m_button;
	}

	public long getWhen() {
		return m_when;
	}
}
