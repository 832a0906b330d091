/*
 * Holds one process-wide set of console switches in a static instance created when the class
 * loads. Only the write-to-file switch can be read back; the other four are only stored. None of
 * the fields is volatile and no method is synchronized.
 */
package nc.servlet.call;

/**
 * 控制台的输出开关, 全局共享一份: 数据传输量, 调用路径, 远程调用参数, 64k 拨号模拟, 写文件. 控制台设置它们;
 * 只有写文件有人读 (控制台自己), 远程调用层不按这些开关输出.
 */
public class OutputControlData {

	/**
	 * Created eagerly, so getShareInstance never returns null.
	 */
	private static OutputControlData shareInstance = new OutputControlData();

	private boolean dataTransfer = false;

	private boolean showLocalCall = false;

	private boolean outputRemoteCallDescription = false;

	private boolean simulate64k = false;

	private boolean writeToFile = false;

	public static OutputControlData getShareInstance() {
		return shareInstance;
	}

	public void setDataTransfer(boolean dataTransfer) {
		this.dataTransfer = dataTransfer;
	}

	public void setShowLocalCall(boolean showLocalCall) {
		this.showLocalCall = showLocalCall;
	}

	public void setOutputRemoteCallDescription(boolean outputRemoteCallDescription) {
		this.outputRemoteCallDescription = outputRemoteCallDescription;
	}

	public void setSimulate64k(boolean simulate64k) {
		this.simulate64k = simulate64k;
	}

	public boolean isWriteToFile() {
		return writeToFile;
	}

	public void setWriteToFile(boolean writeToFile) {
		this.writeToFile = writeToFile;
	}
}
