package nc.vo.bd.access;

/**
 * Reads the records of one kind of base data.
 */
public interface IBDAccessor {

	/** The record with this key, or null. */
	BddataVO getDocByPk(String pk);
}
