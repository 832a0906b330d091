package nc.vo.pub.msg;

import nc.vo.pub.ValueObject;
import nc.vo.pub.lang.UFDateTime;

/**
 * A message for IPFMessage.insertCommonMsg. Type 1 is a point-to-point message to the receivers;
 * type -1 is a public bulletin, whose one receiver has the user PK "public_message". The sender
 * is a user code. An attachment travels as fileContent, its file name in mailAddress. A message
 * read back from the store also has its key, the sender's name and key, and its send time.
 */
public class CommonMessageVO extends ValueObject {

	private int priority = 0;
	private String sender = null;
	private String title = null;
	private String messageContent = null;
	private String titleColor = null;
	private byte[] fileContent = null;
	private String mailAddress = null;
	private int type = 0;
	private UserNameObject[] receiver = null;
	private String senderName = null;
	private String senderPK = null;
	private UFDateTime sendDate = null;

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	public byte[] getFileContent() {
		return fileContent;
	}

	public void setFileContent(byte[] fileContent) {
		this.fileContent = fileContent;
	}

	public String getMailAddress() {
		return mailAddress;
	}

	public void setMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public UserNameObject[] getReceiver() {
		return receiver;
	}

	public void setReceiver(UserNameObject[] receiver) {
		this.receiver = receiver;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	/** The sender's user key; null when the sender is no user (as "#ACCOUNTMGR#"). */
	public String getSenderPK() {
		return senderPK;
	}

	public void setSenderPK(String senderPK) {
		this.senderPK = senderPK;
	}

	public UFDateTime getSendDate() {
		return sendDate;
	}

	public void setSendDate(UFDateTime sendDate) {
		this.sendDate = sendDate;
	}
}
