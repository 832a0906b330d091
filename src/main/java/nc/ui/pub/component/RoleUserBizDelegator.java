/*
 * Client-side wrapper around the role and user query services looked up through NCLocator, plus
 * the server environment service for logged-in users. Each query catches and logs its exception
 * and returns null instead of throwing. The value objects are turned into OrganizeUnit arrays
 * sorted with OrganizeUnitComparator. getLocalUserVOByPKCorp feeds the company-level list with
 * roles first and users after. getLocalUserVOByRolePK and getOnlineUser fill a role node or the
 * online-users node when the tree asks for them.
 */
package nc.ui.pub.component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import nc.bs.framework.common.NCLocator;
import nc.bs.framework.exception.ComponentException;
import nc.bs.logging.Logger;
import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.itf.uap.rbac.IRoleManageQuery;
import nc.itf.uap.rbac.IUserManageQuery;
import nc.vo.pub.BusinessException;
import nc.vo.pub.services.ServerEnvironment;
import nc.vo.sm.UserVO;
import nc.vo.sm.login.LoginSessBean;
import nc.vo.uap.pf.OrganizeUnit;
import nc.vo.uap.pf.OrganizeUnitComparator;
import nc.vo.uap.rbac.RoleVO;

/**
 * 角色，用户 查询操作 Delegator
 *
 */
public class RoleUserBizDelegator {
    /**
     * Shared instance created lazily by getInstance; it keeps no other state, since services are
     * looked up on every call.
     */
    private static RoleUserBizDelegator biz = null;

    /**
     * 获得实例
     */
    public static RoleUserBizDelegator getInstance() {
        if (RoleUserBizDelegator.biz == null) {
            RoleUserBizDelegator.biz = new RoleUserBizDelegator();
        }
        return RoleUserBizDelegator.biz;
    }

    /**
     * 根据角色主键，查询用户列表
     *
     * @param pkcorp
     * @return
     */
    public UserVO[] getUserVOByRolePK(String pkrole, String pkcorp) {
        UserVO[] uservos = null;
        try {
            // Any exception, including a failed service lookup, is logged and gives a null result.
            uservos = this.getRoleManageQry().getUsers(pkrole, pkcorp);
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }
        return uservos;
    }

    /**
     * 根据公司主键，取得有效角色列表
     *
     * @param pkcorp
     * @return
     */
    public RoleVO[] getPowerRoleVOByPKCorp(String pkcorp) {
        RoleVO[] rolevos = null;
        try {
            // A BusinessException is logged and turned into a null result.
            rolevos = this.getRoleManageQry().getRoleOfOwnAndAlloc(pkcorp);
        } catch (BusinessException e) {
            Logger.error(e.getMessage(), e);
        }
        return rolevos;
    }

    /**
     * 根据公司主键，取得 用户数组
     *
     * @param pkcorp
     * @return
     */
    public UserVO[] getPowerUserVOByPKCorp(String pkcorp) {
        UserVO[] usrvos = null;
        try {
            usrvos = this.getUserManageQry().queryAllUsersByRight(pkcorp);
        } catch (BusinessException e) {
            Logger.error(e.getMessage(), e);
        }
        return usrvos;
    }

    /**
     * 取得 用户操作对象。
     *
     * @return
     * @throws ComponentException
     */
    private IUserManageQuery getUserManageQry() throws ComponentException {
        // Looked up fresh on each call; the result is not cached.
        return NCLocator.getInstance().lookup(
                IUserManageQuery.class);
    }

    /**
     * 根据公司pk,取得该公司所有的本地用户列表。
     *
     * @param pkcorp
     * @return
     */

    public OrganizeUnit[] getLocalUserVOByPKCorp(String pkcorp) {
        ArrayList<OrganizeUnit> aryLocalUservos = new ArrayList<OrganizeUnit>();
        // Either converted array may be null, and a null one is skipped below instead of failing.
        OrganizeUnit[] uservos = OrganizeUnit
                .fromUserVOs(this.getPowerUserVOByPKCorp(pkcorp));
        OrganizeUnit[] rolevos = OrganizeUnit
                .fromRoleVOs(this.getPowerRoleVOByPKCorp(pkcorp));
        // Roles go in before users, and each group is sorted on its own; for example, 2 roles and
        // 3 users give [r1, r2, u1, u2, u3].
        if (rolevos != null) {
            Arrays.sort(rolevos, new OrganizeUnitComparator());
            aryLocalUservos.addAll(Arrays.asList(rolevos));
        }
        if (uservos != null) {
            Arrays.sort(uservos, new OrganizeUnitComparator());
            aryLocalUservos.addAll(Arrays.asList(uservos));
        }
        // Never null: when both queries fail, the result is an empty array.
        return aryLocalUservos.toArray(new OrganizeUnit[aryLocalUservos.size()]);
    }

    /**
     * 根据公司pk,取得该公司有权限的用户列表。
     *
     * @param pkcorp
     * @return
     */

    public OrganizeUnit[] queryPowerUserByCorp(String pkcorp) {
        // 临时变量 -- 存放用户
        ArrayList<OrganizeUnit> aryLocalUservos = new ArrayList<OrganizeUnit>();
        // Same assembly as getLocalUserVOByPKCorp, but with users only and no roles.
        OrganizeUnit[] uservos = OrganizeUnit
                .fromUserVOs(this.getPowerUserVOByPKCorp(pkcorp));
        if (uservos != null) {
            // 排序
            Arrays.sort(uservos, new OrganizeUnitComparator());
            aryLocalUservos.addAll(Arrays.asList(uservos));
        }
        return aryLocalUservos.toArray(new OrganizeUnit[aryLocalUservos.size()]);
    }

    /**
     * 根据角色pk，取得该角色下所有用户列表。
     *
     * @param pkrole
     * @return
     */
    public OrganizeUnit[] getLocalUserVOByRolePK(String pkrole, String pkcorp) {
        UserVO[] uservos = null;
        try {
            uservos = this.getRoleManageQry().getUsers(pkrole, pkcorp);
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }

        // Unlike the company-level methods, this returns null whenever the conversion yields null;
        // expandRoleGroup stores that as sub-units, and initTreeByNode then adds no children.
        OrganizeUnit[] orgunits = OrganizeUnit.fromUserVOs(uservos);
        if (orgunits != null) {
            Arrays.sort(orgunits, new OrganizeUnitComparator());
        }
        return orgunits;
    }

    /**
     * 取得角色操作。
     *
     * @return
     * @throws ComponentException
     */
    private IRoleManageQuery getRoleManageQry() throws ComponentException {
        return NCLocator.getInstance().lookup(
                IRoleManageQuery.class);
    }

    public OrganizeUnit[] getOnlineUser(String corppk) {
        ServerEnvironment se = null;
        try {
            // Any failure to get the company's server environment is logged and returns null at
            // once.
            se = SFServiceFacility.getServiceProviderService()
                    .getServerEnvByCorp(corppk);
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
            return null;
        }
        if (se != null) {
            Map<String, LoginSessBean> loginUsrMap = se.getLoginUsers();
            Iterator<String> it = loginUsrMap.keySet().iterator();
            ArrayList<OrganizeUnit> users = new ArrayList<OrganizeUnit>();
            while (it.hasNext()) {
                // Each key's session is looked up, and only sessions whose isLogin is true become
                // units. As a result, no logged-in users gives an empty array, while a missing
                // environment gives null.
                Object key = it.next();
                LoginSessBean lsb = loginUsrMap.get(key);
                if (lsb.isLogin()) {
                    users.add(this.convertLSB2OrgUnit(lsb));
                }
            }
            return users.toArray(new OrganizeUnit[0]);
        }
        return null;
    }

    /**
     * 将登录信息转为用户信息。
     *
     * @param lsb
     *            LoginSessBean
     * @return OrganizeUnit
     */
    private OrganizeUnit convertLSB2OrgUnit(LoginSessBean lsb) {
        OrganizeUnit orgUnit = new OrganizeUnit();
        // Type 1 marks a plain user, which the tree treats as a leaf and never expands.
        orgUnit.setOrgUnitType(1);
        orgUnit.setCode(lsb.getUserCode());
        orgUnit.setName(lsb.getUserName());
        orgUnit.setPk(lsb.getUserId());
        return orgUnit;
    }
}
