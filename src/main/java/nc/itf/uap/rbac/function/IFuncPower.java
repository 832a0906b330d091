package nc.itf.uap.rbac.function;

import nc.vo.pub.BusinessException;
import nc.vo.uap.rbac.power.PowerResultVO;

/**
 * Users' rights to functions.
 * <p>
 * The queryLoginFunc_ methods return {version, powerdata}: powerdata is a user's menu in the
 * format of nc.bs.sm.login2.LoginPowerUtil (rows "funcPK,dispCode,dsName" of the openable nodes
 * and of the directories above them, ordered by dispCode, parents first), and version names that
 * content. When the caller's version equals it, powerdata is null: the caller's copy is current.
 */
public interface IFuncPower {

	/** The account administrator's menu. */
	String[] queryLoginFunc_Account(boolean canDoBusi, String version) throws BusinessException;

	/** The user's menu in the corp. */
	String[] queryLoginFunc_Group(String userId, String pkCorp, String version) throws BusinessException;

	/**
	 * The user's menu in the corp for an accounting period: without the nodes of modules the
	 * corp has not enabled by then.
	 */
	String[] queryLoginFunc_Corp(String year, String month, String userId, String pkCorp, String pkGlorgbook,
			String version) throws BusinessException;

	/** The buttons of a node (by its function id) for the user in the corp. */
	PowerResultVO queryButtonCodeOfFunc(String userId, String funcId, String pkCorp, String pkGlorgbook)
			throws BusinessException;

	/** Whether the user holds a right to the function in the corp. */
	boolean isPowerByUserFunc(String userId, String pkCorp, String funCode) throws BusinessException;
}
