package nc.ui.pub;

/**
 * 联查打开功能节点的调用者交给节点的侦听器，节点通过 ToftPanel.getLinkListener() 取得。
 */
public interface LinkListener {
}
