package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;

/**
 * The platform's record of persons who are out.
 */
public interface IPfResource {

	/** Records the person who is the user userId as out. */
	void insertPersonByUserId(String userId) throws BusinessException;

	/** Records the person who is the user userId as back in. */
	void deletePersonByUserId(String userId) throws BusinessException;
}
