/*
 * Builds a new two-element array on each call: type codes "1" and "2", each with a localized name
 * and the name of the reference list for that type.
 */
package nc.ui.sm.nodepower;

import nc.ui.ml.NCLangRes;
import nc.vo.sm.nodepower.OrgnizeTypeVO;

/**
 * 客户端的组织类型：公司("1")和主体账簿("2")，各带列出这类组织的参照名。
 */
public class OrgnizeType_client {

	public static OrgnizeTypeVO[] getTypeVO() {
		return new OrgnizeTypeVO[] {
				new OrgnizeTypeVO("1", NCLangRes.getInstance().getString("sysframev5", "公司", "OrgnizeType-000001"),
						NCLangRes.getInstance().getStrByID("common", "UC000-000000")),
				new OrgnizeTypeVO("2", NCLangRes.getInstance().getString("sysframev5", "主体账簿", "OrgnizeType-000002"),
						"主体账簿") };
	}
}
