/*
 * Logs the desktop out once more than m_autoLogoutTime milliseconds pass without the start time
 * being reset, checking every 500 ms; a value of zero or less disables it. The start time is
 * static, so setStartTime from any code resets the clock, and pending remote calls reset it too.
 * Event dispatch is replaced on start and restored by kill.
 */
package nc.ui.sm.cmenu;

import nc.bs.framework.comn.cli.RemoteCallStatistic;

public class AutoLogoutThread extends Thread{
	public final static Object lock = new Object();
	private int m_autoLogoutTime = 0;//自动退出的时间,单位为毫秒
	private static long m_timestart = 0;
	private boolean m_isAlive = true;
	
	public AutoLogoutThread(int autoLogoutTime){
		this.m_autoLogoutTime = autoLogoutTime;
	}
	
	public void kill(){
		m_isAlive = false;
		MyEventDispatch.resumeSystemEvent();
	}
	
	public void run(){		
		if(m_autoLogoutTime>0){
			try{
				System.out.println("-------自动退出桌面的线程启动:"+this.getId()+"---------");
				MyEventDispatch.replaceSystemEvent();
				m_timestart = System.currentTimeMillis();
				while(!interrupted() && m_isAlive){
					sleep(500);
					//判断是否有服务器调用，有的话不退出
					int remoteCount = 0;
					
					synchronized(lock){
						remoteCount = RemoteCallStatistic.getRemoteCount();
					}
					if(remoteCount>0){
						sleep(1000);
						setStartTime(System.currentTimeMillis());
						continue;
					}
					long timeNow = System.currentTimeMillis();
					
					if(timeNow - m_timestart > m_autoLogoutTime){
						Desktop.getApplet().logout();
						break;
					}
				}
			} catch(Throwable e){
				System.out.println("-------自动退出桌面的线程Interrupted:"+this.getId()+"---------");
				// An unexpected error while still alive restarts monitoring in a fresh thread with
				// the same timeout.
				if(m_isAlive){
					this.kill();
					AutoLogoutThread newThread = new AutoLogoutThread(m_autoLogoutTime);
					newThread.start();
				}
			} finally{
				System.out.println("-------自动退出桌面的线程结束"+this.getId()+"--------");
			}
		}
	}

	public static void setStartTime(long startTime){
		m_timestart = startTime;
	}
	
}
