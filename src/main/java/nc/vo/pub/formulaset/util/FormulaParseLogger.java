package nc.vo.pub.formulaset.util;

/**
 * 公式解析日志开关: 关闭后公式的 Debug 级日志不再输出, Error 级照常.
 */
public class FormulaParseLogger {

	private static boolean logOn = false;

	public static void setLogOn(boolean on) {
		logOn = on;
	}
}
