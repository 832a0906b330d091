/*
 * Generates identifiers as random UUID strings in the usual 36-character hyphenated form.
 */
package nc.ui.pub.bizflow;

import java.util.UUID;

/**
 * 流程、节点和连线的全局唯一标识。
 */
public class GUID {

	public static String generate() {
		return UUID.randomUUID().toString();
	}
}
