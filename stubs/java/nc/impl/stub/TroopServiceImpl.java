/*
 * Stand-in for the server's user groups: sm_usertroop with the members in sm_usertroop_member.
 */
package nc.impl.stub;

import java.util.List;

import nc.itf.uap.troopservice.ITroopService;
import nc.ui.pub.usergroup.UserTroopVO;
import nc.vo.pub.BusinessException;
import nc.vo.uap.pf.OrganizeUnit;

public class TroopServiceImpl implements ITroopService {

	public List<UserTroopVO> getAllTroop(String userPK) throws BusinessException {
		List<UserTroopVO> troops = Store.query("SELECT pk_group, group_code, group_name, owner FROM sm_usertroop WHERE owner = ? ORDER BY group_code", rs -> {
			UserTroopVO vo = new UserTroopVO();
			vo.setPk_group(rs.getString(1));
			vo.setGroup_code(rs.getString(2));
			vo.setGroup_name(rs.getString(3));
			vo.setOwner(rs.getString(4));
			return vo;
		}, userPK);
		for (UserTroopVO troop : troops)
			troop.setGroupMembers(OrganizeUnit.fromUserVOs(Rows.users("SELECT u.* FROM sm_user u JOIN sm_usertroop_member m ON m.cuserid = u.cuserid"
					+ " WHERE m.pk_group = ? ORDER BY u.user_code", troop.getPk_group())));
		return troops;
	}

	public String insertTroop(UserTroopVO troop) throws BusinessException {
		String pk = Store.newKey();
		Store.update("INSERT INTO sm_usertroop VALUES (?, ?, ?, ?)", pk, troop.getGroup_code(), troop.getGroup_name(), troop.getOwner());
		insertMembers(pk, troop.getGroupMembers());
		return pk;
	}

	public void updateTroop(UserTroopVO troop) throws BusinessException {
		Store.update("UPDATE sm_usertroop SET group_code = ?, group_name = ? WHERE pk_group = ?", troop.getGroup_code(), troop.getGroup_name(),
				troop.getPk_group());
		Store.update("DELETE FROM sm_usertroop_member WHERE pk_group = ?", troop.getPk_group());
		insertMembers(troop.getPk_group(), troop.getGroupMembers());
	}

	private static void insertMembers(String pk, OrganizeUnit[] members) throws BusinessException {
		for (int i = 0; members != null && i < members.length; i++)
			Store.update("MERGE INTO sm_usertroop_member KEY (pk_group, cuserid) VALUES (?, ?)", pk, members[i].getPk());
	}

	public void delTroop(UserTroopVO troop) throws BusinessException {
		Store.update("DELETE FROM sm_usertroop_member WHERE pk_group = ?", troop.getPk_group());
		Store.update("DELETE FROM sm_usertroop WHERE pk_group = ?", troop.getPk_group());
	}
}
