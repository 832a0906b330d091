package nc.ui.pub.linkoperate;

/**
 * 联查查询时传给功能节点的数据。
 */
public interface ILinkQueryData {
}
