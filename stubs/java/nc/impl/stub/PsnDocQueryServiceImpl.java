/*
 * Stand-in for the server's person-record queries (IPsnDocQueryService): reads bd_psndoc with the
 * person's corp, department and job.
 */
package nc.impl.stub;

import nc.itf.uap.bd.psndoc.IPsnDocQueryService;
import nc.vo.bd.psndoc.PsnMainJobVO;
import nc.vo.pub.BusinessException;

public class PsnDocQueryServiceImpl implements IPsnDocQueryService {

	public PsnMainJobVO queryPsnMainJobVOByUserID(String userId) throws BusinessException {
		return Store.queryOne("SELECT p.pk_corp, c.unitname, p.pk_deptdoc, d.deptname, p.psncode, p.pk_om_job, j.jobname,"
				+ " p.mobile, p.email, p.officephone FROM bd_psndoc p LEFT JOIN bd_corp c ON c.pk_corp = p.pk_corp"
				+ " LEFT JOIN bd_deptdoc d ON d.pk_deptdoc = p.pk_deptdoc LEFT JOIN om_job j ON j.pk_om_job = p.pk_om_job"
				+ " WHERE p.cuserid = ?", rs -> {
					PsnMainJobVO vo = new PsnMainJobVO();
					vo.setPk_corp(rs.getString("pk_corp"));
					vo.setUnitname(rs.getString("unitname"));
					vo.setPk_deptdoc(rs.getString("pk_deptdoc"));
					vo.setDeptname(rs.getString("deptname"));
					vo.setPsncode(rs.getString("psncode"));
					vo.setPk_om_job(rs.getString("pk_om_job"));
					vo.setJobname(rs.getString("jobname"));
					vo.setMobile(rs.getString("mobile"));
					vo.setEmail(rs.getString("email"));
					vo.setOfficephone(rs.getString("officephone"));
					return vo;
				}, userId);
	}
}
