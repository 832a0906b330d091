/*
 * Stand-in for the platform's message service (IPFMessage): stores a message in pub_message, one
 * row for each receiver.
 */
package nc.impl.stub;

import java.sql.Timestamp;

import nc.itf.uap.pf.IPFMessage;
import nc.vo.pub.BusinessException;
import nc.vo.pub.msg.CommonMessageVO;
import nc.vo.pub.msg.UserNameObject;

public class PFMessageImpl implements IPFMessage {

	public void insertCommonMsg(CommonMessageVO msg, String pkCorp) throws BusinessException {
		UserNameObject[] receivers = msg.getReceiver();
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (int i = 0; i < receivers.length; i++)
			Store.update("INSERT INTO pub_message (pk_message, pk_corp, sender, receiver, title, content, priority, msgtype,"
					+ " titlecolor, filename, filecontent, senddate) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Store.newKey(),
					pkCorp, msg.getSender(), receivers[i].getUserPK(), msg.getTitle(), msg.getMessageContent(),
					msg.getPriority(), msg.getType(), msg.getTitleColor(), msg.getMailAddress(), msg.getFileContent(), now);
	}
}
