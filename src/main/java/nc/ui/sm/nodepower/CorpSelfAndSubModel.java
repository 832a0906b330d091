/*
 * Supplies a reference tree holding the current company and its subordinate companies. getData
 * builds one row per company in the order code, name, corp PK, father PK. That order matches
 * getFieldCode followed by getHiddenFieldCode, so the tree links rows through the "corp" child
 * field and the "fatherpk" father field. The current company is taken from the client environment
 * at construction and can be replaced through setCurrCorp.
 */
package nc.ui.sm.nodepower;

import java.util.Vector;

import nc.bs.framework.common.NCLocator;
import nc.itf.uap.bd.corp.ICorpQry;
import nc.ui.bd.ref.AbstractRefTreeModel;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.ClientEnvironment;
import nc.vo.bd.CorpVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.trade.voutils.VOUtil;

/**
 * 加入公司及子公司到参照模型
 */
public class CorpSelfAndSubModel extends AbstractRefTreeModel {
	
	private String cacheTag = null;
	private CorpVO currCorp = ClientEnvironment.getInstance().getCorporation();
	public CorpSelfAndSubModel() {
		this.cacheTag = "";
	}

	public CorpSelfAndSubModel(String cacheTag) {
		this.cacheTag = cacheTag;
	}

	public String getRefNodeName() {
		// The boolean is appended as "true" or "false", so the node name differs for each cache
		// tag and sealed-data setting. For example, tag "A" with sealed data hidden gives the
		// class name followed by "Afalse". An explicitly set m_strRefNodeName takes precedence
		// over this.
		String tag = cacheTag + isSealedDataShow();
		return m_strRefNodeName == null ? getClass().getName() + tag
				: m_strRefNodeName;
	}
	
	public String[] getFieldCode() {
		return new String[] { "code", "name" };
	}

	/**
	 * 功能：字段名称 返回：指定数组
	 */
	public String[] getFieldName() {
		return new String[] {
				NCLangRes.getInstance().getStrByID("common",
						"UC000-0000417"),
				NCLangRes.getInstance().getStrByID("common",
						"UC000-0000414") };
	}

	/**
	 * 功能：隐藏字段 返回：指定数组
	 */
	public String[] getHiddenFieldCode() {
		return new String[] { "corp", "fatherpk" };
	}

	/**
	 * 功能：对应父结点值的字段名称 返回：指定字符串
	 */
	public String getFatherField() {
		return "fatherpk";
	}

	/**
	 * 功能：对应结点值的字段名称 返回：指定字符串
	 */
	public String getChildField() {
		return "corp";
	}

	/**
	 * 功能：设置显示内容 返回：指定字符串
	 */
	public String getRefTitle() {
		return NCLangRes.getInstance().getStrByID("sysframev5",
				"UPPsysframev5-000079");
	}

	/**
	 * 功能：参照所用的数据表名 返回：指定字符串
	 */
	public String getTableName() {
		return null;
	}

	/**
	 * 功能：参照的主键域名 返回：指定字符串
	 */
	public String getPkFieldCode() {
		return "corp";
	}

	public Vector getData() {
		
		Vector dataVector = null;

		if (dataVector == null || dataVector.size() == 0) {
			
			dataVector = new Vector();
			
			// The current company's row goes first, with an empty father PK, which makes it the
			// root that its children attach under by fatherpk.
			CorpVO	voLoginCorp = getCurrCorp();
			String	sCorpPK = voLoginCorp.getPk_corp();
			Vector	vec = new Vector();
			vec.add(voLoginCorp.getUnitcode());
			vec.add(voLoginCorp.getUnitname());
			vec.add(sCorpPK);
			vec.add("");
			dataVector.add(vec);
			
			try {
				ICorpQry	iCorpQry = (ICorpQry)NCLocator.getInstance().lookup(ICorpQry.class.getName());
				// Children are sorted by showorder, then unitcode, before rows are added. If the
				// lookup or query throws, the trace is printed and the vector keeps only the
				// current company's row.
				CorpVO[]	voChild = iCorpQry.getAllChildCorp(sCorpPK, UFBoolean.TRUE);

				VOUtil.sort(voChild, new String[]{"showorder", "unitcode"}, new int[]{1, 1}, true);
				
				// A null result from the query counts as zero children.
				int	iLen = voChild == null ? 0 : voChild.length;
				for(int i=0; i<iLen; i++){
					 //封存数据仅在允许显示时加入
					 if(isSealedDataShow() || !voChild[i].getIsseal().booleanValue())
					 {
						vec = new Vector();
						vec.add(voChild[i].getUnitcode());
						vec.add(voChild[i].getUnitname());
						vec.add(voChild[i].getPrimaryKey());
						vec.add(voChild[i].getFathercorp());
						dataVector.add(vec);
					 }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.m_vecData = dataVector;
		return super.m_vecData;
	}
	
	public CorpVO getCurrCorp() {
		return currCorp;
	}

	/**
	 * Null falls back to the login company from the client environment.
	 */
	public void setCurrCorp(CorpVO currCorp) {
		if (currCorp == null)
			this.currCorp = ClientEnvironment.getInstance().getCorporation();
		else {
			this.currCorp = currCorp;
		}

		reloadData1();
	}
}
