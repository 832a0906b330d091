/*
 * Logs in as user1 of corp 1001 and checks the delegator's answers: four local units, the first
 * two of type 2 ahead of one of type 1, two users for one role pk, and one online user.
 */
package nc.ui.pub.component;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import nc.test.Seed;
import nc.vo.uap.pf.OrganizeUnit;

public class RoleUserBizDelegatorTest {

	@Test
	public void rolesComeBeforeUsersAndARoleListsItsUsers() throws Exception {
		Seed.login(Seed.USER1, "user1", "1001");
		RoleUserBizDelegator d = RoleUserBizDelegator.getInstance();
		OrganizeUnit[] units = d.getLocalUserVOByPKCorp("1001");
		assertEquals(4, units.length);
		assertEquals(2, units[0].getOrgUnitType());
		assertEquals(2, units[1].getOrgUnitType());
		assertEquals(1, units[2].getOrgUnitType());
		assertEquals(2, d.getLocalUserVOByRolePK("R0000000000000000002", "1001").length);
		assertEquals(1, d.getOnlineUser("1001").length);
	}
}
