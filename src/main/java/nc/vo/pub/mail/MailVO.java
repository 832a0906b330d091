/*
 * Carries one mail's status, sender, receivers, subject and times as plain fields on top of
 * ValueObject's primary key. Every field starts null, and no setter checks its value.
 */
package nc.vo.pub.mail;

import nc.vo.pub.ValueObject;

/**
 * One mail of a mail list. Status: 0 new, 1 read, 2 deleted, 3 not sent, 4 sent.
 */
public class MailVO extends ValueObject {

	/**
	 * An Integer, so a status that was never set stays null and is not confused with 0, which the
	 * class comment gives as new.
	 */
	private Integer status = null;
	private String sender = null;
	private String receiver = null;
	private String cc = null;
	private String subject = null;
	/**
	 * Send and receive times are kept as text; nothing here parses or checks their form.
	 */
	private String sendtime = null;
	private String receivetime = null;

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getReceivetime() {
		return receivetime;
	}

	public void setReceivetime(String receivetime) {
		this.receivetime = receivetime;
	}
}
