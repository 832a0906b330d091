package nc.vo.sm.cmenu;

/**
 * What a desktop icon shows: its text, its tooltip and its icon (a classpath image path).
 */
public interface IDesktopIconVO {

	String getIconText();

	String getIconHint();

	String getIconId();
}
