package nc.itf.uap.troopservice;

import java.util.List;

import nc.ui.pub.usergroup.UserTroopVO;
import nc.vo.pub.BusinessException;

/**
 * Keeps users' own groups of message receivers.
 */
public interface ITroopService {

	/** The user's groups with their members, by code. */
	List<UserTroopVO> getAllTroop(String userPK) throws BusinessException;

	/** Stores a new group with its members; returns its new key. */
	String insertTroop(UserTroopVO troop) throws BusinessException;

	/** Stores the group's code, name and members. */
	void updateTroop(UserTroopVO troop) throws BusinessException;

	/** Deletes the group and its members. */
	void delTroop(UserTroopVO troop) throws BusinessException;
}
