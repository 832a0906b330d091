package nc.vo.bd.access;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.itf.uap.bd.corp.ICorpQry;
import nc.vo.bd.CorpVO;

/**
 * Hands out the reader of a kind of base data by the kind's id. The client knows one kind: the
 * corps, "00010000000000000031", read through ICorpQry.
 */
public class AccessorManager {

	private static final String CORP = "00010000000000000031";

	/** The reader of that kind, or null for a kind this client does not know. */
	public static IBDAccessor getAccessor(String bdinfoId) {
		if (!CORP.equals(bdinfoId))
			return null;
		return new IBDAccessor() {
			public BddataVO getDocByPk(String pk) {
				try {
					CorpVO corp = NCLocator.getInstance().lookup(ICorpQry.class).findCorpVOByPK(pk);
					return corp == null ? null : new BddataVO(corp.getPk_corp(), corp.getUnitcode(), corp.getUnitname());
				} catch (Exception e) {
					Logger.error(e.getMessage(), e);
					return null;
				}
			}
		};
	}
}
