package nc.ui.sm.cmenu;

import javax.swing.JOptionPane;

import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.ml.NCLangRes;
import nc.vo.logging.Debug;
import nc.vo.sm.login.LoginSessBean;

/**
 * Periodically checks the connection to the server and keeps the login session alive.
 */
public class TimerThread extends Thread {
	private int m_sleepTime = 180000;	// 180秒，3分钟
	private volatile boolean m_bAlive = true;

public TimerThread() {
	super();
	setName("Desktop_Timer");
}
/**
 * 返回睡眠的毫秒数。
 */
public int getSleepTime() {
	return m_sleepTime;
}
/**
 * Stops the thread and wakes it up.
 */
public synchronized void kill() {
	// notifyAll wakes the wait in run on the same monitor, so the loop ends without waiting out
	// the interval.
	m_bAlive = false;
	notifyAll();
}

public void run() {	
	Debug.debug("====TimerThread start=====");
	
	while (m_bAlive) {

		// 通知服务器，别将本用户的登录状态清掉
		Desktop desktop = Desktop.getApplet();
		String dsName = desktop.getParameter("DS_NAME");
		String sid = desktop.getParameter("SID");
		LoginSessBean lsb = desktop.getLoginSessBean();
		// -1 remains if connectTest throws. It is then handled like 2, by trying to resume the
		// session.
		int retr = -1;
		try {
			// Holds AutoLogoutThread.lock so this call never overlaps with work done under the
			// same lock.
			synchronized (AutoLogoutThread.lock) {
				retr = SFServiceFacility.getSMVerifyService().connectTest(dsName,sid);
			}
			
		}catch (Exception exp) {

		}
		if (retr != 0) {
			if (retr == 1) {
				JOptionPane.showMessageDialog(
						desktop,
						NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000216"),
						NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000130"),
						JOptionPane.PLAIN_MESSAGE
						);
						desktop.kill();
			}
			else if(retr == 2 || retr == -1){
				// 重试恢复登录会话，直到服务器有回应
				boolean retrying = true;
				// Retries every second until resumeLoginSessBean returns without throwing, or until
				// kill; false means the session could not be resumed, and the desktop is killed.
				while(retrying && m_bAlive){
					try{
						boolean succ = SFServiceFacility.getSMVerifyService().resumeLoginSessBean(lsb);
						retrying = false;
						if(succ==false){
							JOptionPane.showMessageDialog(
									desktop,
									NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000217")
									);
									desktop.kill();
						}
					}
					catch(Exception e){
						try{
							sleep(1000);
						}
						catch(Exception ee){}
					}
				}
			}
		}
		
		try {
			synchronized (this) {
				if (m_bAlive)
					wait(m_sleepTime);
			}
		}catch (InterruptedException exp) {
			// An interrupt only ends the current wait; only kill stops the loop.
			Debug.debug("==== TimerThread interrupted! ====");
		}
	}
	Debug.debug("========TimerThread end==========");
}
/**
 * 设置睡眠的毫秒数。
 */
public void setSleepTime(int newTime) {
	// Applies from the next wait onward.
	m_sleepTime = newTime;
	
	Debug.debug("=====================");
	Debug.debug("claiming time: " + newTime);
	Debug.debug("=====================");
}

}
