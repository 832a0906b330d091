package nc.ui.bd.ref;

/**
 * A reference whose rows form a tree: each row names its father's key.
 */
public abstract class AbstractRefTreeModel extends AbstractRefModel {

	public abstract String getFatherField();

	public abstract String getChildField();
}
