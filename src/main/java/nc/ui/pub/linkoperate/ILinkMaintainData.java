package nc.ui.pub.linkoperate;

/**
 * 联查维护时传给功能节点的数据。
 */
public interface ILinkMaintainData {
}
