/*
 * Stand-in for the platform's record of persons who are out (IPfResource): keeps pub_outperson.
 */
package nc.impl.stub;

import java.sql.Timestamp;

import nc.itf.uap.sf.IPfResource;
import nc.vo.pub.BusinessException;

public class PfResourceImpl implements IPfResource {

	public void insertPersonByUserId(String userId) throws BusinessException {
		Store.update("MERGE INTO pub_outperson (cuserid, outtime) KEY (cuserid) VALUES (?, ?)", userId,
				new Timestamp(System.currentTimeMillis()));
	}

	public void deletePersonByUserId(String userId) throws BusinessException {
		Store.update("DELETE FROM pub_outperson WHERE cuserid = ?", userId);
	}
}
