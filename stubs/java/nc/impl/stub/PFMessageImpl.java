/*
 * Stand-in for the platform's message service (IPFMessage): stores a message in pub_message, one
 * row for each receiver, and reads back the messages a user received.
 */
package nc.impl.stub;

import java.sql.Timestamp;

import nc.itf.uap.pf.IPFMessage;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDateTime;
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

	public CommonMessageVO[] queryReceivedMsgs(String userPK, String pkCorp) throws BusinessException {
		return Store.query("SELECT m.pk_message, m.sender, u.user_name, u.cuserid, m.title, m.content, m.priority, m.msgtype, m.titlecolor,"
				+ " m.filename, m.filecontent, m.senddate FROM pub_message m LEFT JOIN sm_user u ON u.user_code = m.sender"
				+ " WHERE m.receiver = ? OR (m.receiver = 'public_message' AND m.pk_corp = ?) ORDER BY m.senddate DESC, m.pk_message", rs -> {
					CommonMessageVO vo = new CommonMessageVO();
					vo.setPrimaryKey(rs.getString(1));
					vo.setSender(rs.getString(2));
					vo.setSenderName(rs.getString(3));
					vo.setSenderPK(rs.getString(4));
					vo.setTitle(rs.getString(5));
					vo.setMessageContent(rs.getString(6));
					vo.setPriority(rs.getInt(7));
					vo.setType(rs.getInt(8));
					vo.setTitleColor(rs.getString(9));
					vo.setMailAddress(rs.getString(10));
					vo.setFileContent(rs.getBytes(11));
					vo.setSendDate(new UFDateTime(rs.getTimestamp(12).getTime()));
					return vo;
				}, userPK, pkCorp).toArray(new CommonMessageVO[0]);
	}
}
