package nc.itf.uap.pf;

import nc.vo.pub.BusinessException;
import nc.vo.pub.msg.CommonMessageVO;

/**
 * The platform's messages.
 */
public interface IPFMessage {

	/** Stores the message in corp pkCorp for each of its receivers. */
	void insertCommonMsg(CommonMessageVO msg, String pkCorp) throws BusinessException;

	/**
	 * The messages the user received, newest first: those sent to him and the public bulletins of
	 * corp pkCorp.
	 */
	CommonMessageVO[] queryReceivedMsgs(String userPK, String pkCorp) throws BusinessException;
}
