package nc.ui.pub.linkoperate;

/**
 * 联查新增时传给功能节点的数据。
 */
public interface ILinkAddData {
}
