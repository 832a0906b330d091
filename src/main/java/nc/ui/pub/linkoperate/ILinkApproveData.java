package nc.ui.pub.linkoperate;

/**
 * 联查审批时传给功能节点的数据。
 */
public interface ILinkApproveData {
}
