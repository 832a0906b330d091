/*
 * Opens client function nodes as a separate frame, a dialog or a tab, given a node code or ID, and
 * can hand linked data and a listener to the opened node. Many entry points first look the code up
 * in the current user's function menu tree through findFRVOFromMenuTree, so only nodes on that
 * menu open. The NoPowerCheck variants, openLinkedDialogByCorpCheck and the cross-corporation path
 * of openDialog2 fall back to the function registry instead. Public overloads funnel through
 * openFrame1, openDialog1/openDialog2 and openTabbedPane1 before reaching FuncNodeStarter, with
 * the open mode taken from the caller or from getFuncnodeOpenMode. The class keeps no state of its
 * own; open windows are read back from ClientEnvironment's open-module list.
 */
package nc.ui.uap.sf;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.itf.uap.rbac.function.IFuncPower;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.FuncNodeStarter;
import nc.ui.pub.IFuncWindow;
import nc.ui.pub.LinkListener;
import nc.ui.pub.ToftPanel;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.linkoperate.ILinkAddData;
import nc.ui.pub.linkoperate.ILinkApproveData;
import nc.ui.pub.linkoperate.ILinkMaintainData;
import nc.ui.pub.linkoperate.ILinkQueryData;
import nc.ui.sm.clientsetup.ClientSetup;
import nc.ui.sm.clientsetup.ClientSetupCache;
import nc.ui.sm.cmenu.CMenuItem;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.login.ClientAssistant;
import nc.ui.sm.power.FuncRegister;
import nc.vo.pub.BusinessException;
import nc.vo.sm.funcreg.FuncRegisterVO;

/**
 * 
 * 节点简单工具类（添加查询 审批）
 * 
 */
public class SFClientUtil {

    /**
     * 获得节点的打开方式
     * 
     * @return 节点打开的方式：0、独立窗口；1、对话框；2、功能页签
     */
    public static int getFuncnodeOpenMode() {
        // The setting is read afresh on each call rather than being stored in this class.
        ClientSetup cs = ClientSetupCache.getCurrentClientSetup();
        // 2 is passed as the fallback value, so with no stored setting showNode(code) behaves as
        // showNode(code, 2) and opens a tab. Methods in this class compare the result only with 0,
        // 1 and 2, and any other stored value makes them open nothing.
        return cs.getInt("funcnode.open.mode", 2);
    }

    /**
     * 打开功能节点,根据当前用户参数的设置打开功能节点
     * 
     * @param nodeCode
     *            功能节点代码
     * @return ToftPanel 已打开的功能节点的toftPanel，供调用者使用；找不到时返回null
     */
    public static ToftPanel showNode(String nodeCode) {
        return showNode(nodeCode, getFuncnodeOpenMode());
    }

    /**
     * 打开功能节点,可以指定打开的方式
     * 
     * @param nodeCode
     *            功能节点代码
     * @param openType
     *            打开方式，可以是 0, 1, 2
     * @return ToftPanel 已打开的功能节点的toftPanel，供调用者使用；找不到时返回null
     */
    public static ToftPanel showNode(String nodeCode, int openType) {
        // A null code returns null at once, without the error dialog that an unknown code
        // produces.
        if (nodeCode == null)
            return null;
        // Only nodes on the current user's menu tree are found, so a registered node that is
        // missing from that tree leads to the error dialog below.
        FuncRegisterVO frVO = SFClientUtil.findFRVOFromMenuTree(nodeCode);
        // In the same argument positions where open(parent, frVO, mode) passes a parent and false,
        // the three branches here pass a null parent and true.
        if (frVO != null) {
            // 独立窗体方式
            if (openType == 0) {
                FuncNodeStarter.openFrame(frVO, -1, null, null, true);
                // 对话框方式
            } else if (openType == 1) {
                FuncNodeStarter.openDialog(frVO, -1, null, null, true, false);
                // 功能页签方式
            } else if (openType == 2) {
                // An openType other than 0, 1 or 2 opens nothing, but the scan below still runs
                // and can return the panel of a window already open for this code.
                FuncNodeStarter.openNodeInTabbedPane(frVO, null, true);
            }
            // The open-module list is scanned for the first window whose module code equals
            // nodeCode. With several windows for one code the first in list order wins, whereas
            // findOpenedFuncWindow picks the last.
            ClientEnvironment ce = ClientEnvironment.getInstance();
            List modules = ce.getOpenModules();
            Iterator it = modules.iterator();
            while (it.hasNext()) {
                // Every element is cast to IFuncWindow; calling equals on nodeCode means a module
                // with a null code simply does not match.
                IFuncWindow frame = (IFuncWindow) it.next();
                if (nodeCode.equals(frame.getModuleCode())) {
                    return frame.getFuncPanel().getToftPanel();
                }
            }
        } else {
            // Reached only when the code is not on the menu tree. The title and message come from
            // NCLangRes resources, and the code is appended to the message text.
            MessageDialog.showErrorDlg(ClientAssistant.getApplet(), NCLangRes
                    .getInstance().getStrByID("sysframev5",
                            "UPPsysframev5-000062") /* @res "错误" */,
                    NCLangRes.getInstance()
                            .getStrByID("sysframev5",
                                    "UPPsysframev5-000095") /* @res "节点编码不存在:" */
                            + nodeCode);
        }
        // Null here means the code was unknown, or that no open module carried the code after the
        // open step.
        return null;
    }

    /**
     * 用 NODE_TYPE_CHARGEAPPROVE 类型打开连查功能节点，使用模式对话框方式打开。
     * 
     * @param funCode
     *            功能节点代码
     * @param parent
     * @param data
     *            ILinkApproveData
     */
    public static void openLinkedApproveDialog(String funCode,
            java.awt.Component parent, ILinkApproveData data) {
        // Approve variants pass 1 as the operation type, with synOpen false and modal true. Going
        // through openDialog1 means a null corporation, so only the menu tree is searched and
        // there is no registry fallback.
        openDialog1(parent, 1,
                data, funCode, false, true, null);
    }

    /**
     * 用 NODE_TYPE_CHARGEAPPROVE 类型打开连查功能节点，使用模式对话框方式打开。
     * 
     * @param funCode
     *            功能节点代码
     * @param parent
     * @param data
     *            ILinkApproveData
     * @param linkListener
     */
    public static void openLinkedApproveDialog(String funCode,
            java.awt.Component parent, ILinkApproveData data,
            LinkListener linkListener) {
        // Same call as the overload above, except that the listener is forwarded to the opened
        // node.
        openDialog1(parent, 1,
                data, funCode, false, true, linkListener);
    }

    /**
     * 用 NODE_TYPE_CHARGEAPPROVE 类型打开连查功能节点，使用模式对话框方式打开(跨公司)。
     * 
     * @param funCode
     *            功能节点代码
     * @param parent
     * @param data
     *            ILinkApproveData
     * @param linkListener
     */
    public static void openLinkedApproveDialogSpanCorp(String pkCorp,
            String funCode, java.awt.Component parent,
            ILinkApproveData data, LinkListener linkListener) {
        // Calls openDialog2 directly with pkCorp, so a code missing from the menu tree can still
        // open when the server reports that the user holds power for it in pkCorp. With pkCorp
        // null this behaves exactly like openLinkedApproveDialog.
        openDialog2(parent, 1,
                data, funCode, false, true, linkListener, pkCorp);
    }

    /**
     * 用 NODE_TYPE_CHARGEAPPROVE 类型打开连查功能节点，使用模式对话框方式打开，
     * 不进行节点的权限检查，可以打开菜单栏没有的节点。
     * 
     * @param funCode
     *            功能节点代码
     * @param parent
     * @param data
     *            ILinkApproveData
     * @param linkListener
     */
    public static void openLinkedApproveDialogNoPowerCheck(String funCode,
            java.awt.Component parent, ILinkApproveData data,
            LinkListener linkListener) {
        if (funCode != null) {
            // Uses the function registry instead of the menu tree, so any registered code opens
            // whether or not it is on the user's menu. No power query is made. The dialog is modal
            // with operation type 1, as in the other approve methods.
            FuncRegisterVO frVO = FuncRegister
                    .getFuncRegisterVOByCode(funCode);
            if (frVO != null) {
                FuncNodeStarter.openLinkedDialog(frVO,
                        1, data,
                        parent, false, true, linkListener);
            } else {
                MessageDialog.showErrorDlg(ClientAssistant.getApplet(),
                        NCLangRes.getInstance()
                                .getStrByID("sysframev5",
                                        "UPPsysframev5-000062") /* @res "错误" */,
                        NCLangRes.getInstance()
                                .getStrByID("sysframev5",
                                        "UPPsysframev5-000095") /*
                                                                 * @res "节点编码不存在:"
                                                                 */
                                + funCode);
            }
        } else {
            // A null code only prints a line to standard output; no dialog is shown.
            System.out.println("funcCode is null, can't open funnode");
        }
    }

    /**
     * 不进行权限检查打开查询节点，可以打开菜单栏没有的节点。
     * 
     * @param funCode
     *            功能节点代码
     * @param parent
     * @param data
     *            ILinkQuery
     * @param linkListener
     */
    public static void openLinkedQueryDialogNoPowerCheck(String funCode,
            java.awt.Component parent, ILinkQueryData data,
            LinkListener linkListener) {
        if (funCode != null) {
            // Same registry lookup as the approve variant above, but with operation type 3, the
            // value the query methods use.
            FuncRegisterVO frVO = FuncRegister
                    .getFuncRegisterVOByCode(funCode);
            if (frVO != null) {
                FuncNodeStarter.openLinkedDialog(frVO,
                        3, data, parent,
                        false, true, linkListener);
            } else {
                MessageDialog.showErrorDlg(ClientAssistant.getApplet(),
                        NCLangRes.getInstance()
                                .getStrByID("sysframev5",
                                        "UPPsysframev5-000062") /* @res "错误" */,
                        NCLangRes.getInstance()
                                .getStrByID("sysframev5",
                                        "UPPsysframev5-000095") /*
                                                                 * @res "节点编码不存在:"
                                                                 */
                                + funCode);
            }
        } else {
            System.out.println("funcCode is null, can't open funnode");
        }
    }

    /**
     * Generic form of the two NoPowerCheck methods above. The caller chooses linkType, synOpen and
     * modal, and data is untyped, so it is up to the caller to make the data object match
     * linkType.
     */
    public static void openLinkedDialogNoPowerCheck(String funCode,
            java.awt.Component parent, int linkType, Object data,
            LinkListener linkListener, boolean synOpen, boolean modal) {
        if (funCode != null) {
            FuncRegisterVO frVO = FuncRegister
                    .getFuncRegisterVOByCode(funCode);
            if (frVO != null) {
                FuncNodeStarter.openLinkedDialog(frVO, linkType, data,
                        parent, synOpen, modal, linkListener);
            } else {
                MessageDialog.showErrorDlg(ClientAssistant.getApplet(),
                        NCLangRes.getInstance()
                                .getStrByID("sysframev5",
                                        "UPPsysframev5-000062") /* @res "错误" */,
                        NCLangRes.getInstance()
                                .getStrByID("sysframev5",
                                        "UPPsysframev5-000095") /*
                                                                 * @res "节点编码不存在:"
                                                                 */
                                + funCode);

            }
        } else {
            System.out.println("funcCode is null, can't open funnode");
        }
    }

    /**
     * 用 NODE_TYPE_QUERY 类型打开连查查询功能节点，使用模式对话框方式打开。
     * 
     * @param funCode
     *            功能节点代码
     * @param parent
     * @param data
     *            ILinkQuery
     */
    public static void openLinkedQueryDialog(String funCode,
            java.awt.Component parent, ILinkQueryData data) {
        // Query dialogs pass 3 as the operation type and are always modal with synOpen false. The
        // lookup uses the menu tree only.
        openDialog1(parent, 3, data,
                funCode, false, true, null);
    }

    /**
     * 用 NODE_TYPE_QUERY 类型打开连查查询功能节点，使用模式对话框方式打开。
     * 
     * @param funCode
     *            功能节点代码
     * @param parent
     * @param data
     *            ILinkQuery
     * @param linkListener
     */
    public static void openLinkedQueryDialog(String funCode,
            java.awt.Component parent, ILinkQueryData data,
            LinkListener linkListener) {
        openDialog1(parent, 3, data,
                funCode, false, true, linkListener);
    }

    /**
     * 用 NODE_TYPE_QUERY 类型打开连查查询功能节点，使用模式对话框方式打开(跨公司)。
     * 
     * @param funCode
     *            功能节点代码
     * @param parent
     * @param data
     *            ILinkQuery
     * @param linkListener
     */
    public static void openLinkedQueryDialogSpanCorp(String pkCorp,
            String funCode, java.awt.Component parent, ILinkQueryData data,
            LinkListener linkListener) {
        // Same cross-corporation path as openLinkedApproveDialogSpanCorp, but with operation type
        // 3.
        openDialog2(parent, 3, data, funCode,
                false, true, linkListener, pkCorp);
    }

    /**
     * 用 NODE_TYPE_BUSINESS_ADD 类型打开连查查询功能节点，使用独立窗口方式打开。
     * 
     * @param funCode
     *            功能节点代码
     * @param data
     *            ILinkAddData
     * @param linkListener
     */
    private static void openLinkedADDFrame(String funCode,
            ILinkAddData data, LinkListener linkListener) {
        // Add frames pass 0 as the operation type, and openFrame1 supplies no parent. This private
        // method is reached only from openNodeLinkedADD when the mode is 0.
        openFrame1(funCode, 0,
                data, false, linkListener);
    }

    /**
     * 用 NODE_TYPE_BUSINESS_ADD 类型打开连查查询功能节点，使用模式对话框方式打开。
     * 
     * @param funCode
     *            功能节点代码
     * @param parent
     * @param data
     *            ILinkAddData
     */
    public static void openLinkedADDDialog(String funCode,
            java.awt.Component parent, ILinkAddData data) {
        // Modal add dialog with operation type 0 and no listener; through openDialog1 there is no
        // cross-corporation fallback.
        openDialog1(parent, 0,
                data, funCode, false, true, null);
    }

    /**
     * 用 NODE_TYPE_BUSINESS_ADD 类型打开连查查询功能节点，使用模式对话框方式打开。
     * 
     * @param funCode
     *            功能节点代码
     * @param parent
     * @param data
     *            ILinkAddData
     * @param linkListener
     */
    public static void openLinkedADDDialog(String funCode,
            java.awt.Component parent, ILinkAddData data,
            LinkListener linkListener) {
        openDialog1(parent, 0,
                data, funCode, false, true, linkListener);
    }

    /**
     * 用 NODE_TYPE_BUSINESS_ADD 类型打开连查查询功能节点，使用按节点设置的打开方式打开。
     * 
     * @param funCode
     *            功能节点代码
     * @param data
     *            ILinkAddData
     */
    public static void openNodeLinkedADD(String funCode,
            ILinkAddData data) {
        // No parent and no listener are given, and the mode comes from the user setting; for
        // example, the default setting 2 opens the node in a tab.
        openNodeLinkedADD(funCode, null, data, null,
                getFuncnodeOpenMode());
    }

    /**
     * @param funCode
     * @param parent
     * @param data
     * @param linkListener
     */
    public static void openNodeLinkedADD(String funCode,
            java.awt.Component parent, ILinkAddData data,
            LinkListener linkListener) {
        openNodeLinkedADD(funCode, parent, data, linkListener,
                getFuncnodeOpenMode());
    }

    /**
     * Dispatches on openMode: 0 opens a frame and ignores parent, 1 opens a modal dialog, and 2
     * opens a tab. Any other value silently opens nothing. All three branches resolve the code
     * through the menu tree.
     */
    private static void openNodeLinkedADD(String funCode,
            java.awt.Component parent, ILinkAddData data,
            LinkListener linkListener, int openMode) {
        if (openMode == 0) {
            openLinkedADDFrame(funCode, data, linkListener);
        } else if (openMode == 1) {
            openLinkedADDDialog(funCode, parent, data, linkListener);
        } else if (openMode == 2) {
            // The tab path passes synOpen false and forwards the caller's parent and listener.
            openTabbedPane1(parent, 0,
                    data, funCode, false, linkListener);
        }
    }

    /**
     * Maintain frames pass 2 as the operation type. This method is reached only from the private
     * openNodeLinkedMaintain when the mode is 0.
     */
    private static void openLinkedMaintainFrame(String funCode,
            ILinkMaintainData data, LinkListener linkListener) {
        openFrame1(funCode, 2, data,
                false, linkListener);
    }

    /**
     * @param funCode
     *            功能节点代码
     * @param data
     *            ILinkMaintain
     */
    public static void openNodeLinkedMaintain(String funCode,
            ILinkMaintainData data) {
        openNodeLinkedMaintain(funCode, null, data, null,
                getFuncnodeOpenMode());
    }

    public static void openNodeLinkedMaintain(String funCode,
            java.awt.Component parent, ILinkMaintainData data,
            LinkListener linkListener) {
        openNodeLinkedMaintain(funCode, parent, data, linkListener,
                getFuncnodeOpenMode());
    }

    /**
     * Same dispatch as openNodeLinkedADD, but with operation type 2 and the maintain dialog. An
     * openMode outside 0 to 2 does nothing.
     */
    private static void openNodeLinkedMaintain(String funCode,
            java.awt.Component parent, ILinkMaintainData data,
            LinkListener linkListener, int openMode) {
        if (openMode == 0) {
            openLinkedMaintainFrame(funCode, data, linkListener);
        } else if (openMode == 1) {
            openLinkedMaintainDialog(funCode, parent, data,
                    linkListener);
        } else if (openMode == 2) {
            openTabbedPane1(parent, 2,
                    data, funCode, false, linkListener);
        }
    }

    /**
     * 用 NODE_TYPE_MAINTAIN 类型打开连查功能节点，使用模式对话框方式打开。
     * 
     * @param funCode
     *            功能节点代码
     * @param parent
     * @param data
     *            ILinkMaintain
     */
    public static void openLinkedMaintainDialog(String funCode,
            java.awt.Component parent, ILinkMaintainData data) {
        // Modal maintain dialog with operation type 2 and no listener; the lookup uses the menu
        // tree only.
        openDialog1(parent, 2, data,
                funCode, false, true, null);
    }

    /**
     * 用 NODE_TYPE_MAINTAIN 类型打开连查功能节点，使用模式对话框方式打开。
     * 
     * @param funCode
     *            功能节点代码
     * @param parent
     * @param data
     *            ILinkMaintain
     * @param linkListener
     */
    public static void openLinkedMaintainDialog(String funCode,
            java.awt.Component parent, ILinkMaintainData data,
            LinkListener linkListener) {
        openDialog1(parent, 2, data,
                funCode, false, true, linkListener);
    }

    /**
     * 用 NODE_TYPE_OPERATE 类型打开功能节点，使用独立窗口方式打开。
     * 
     * @param funCode
     *            功能节点代码
     */
    public static void openFrame(String funCode) {
        // Passes -1 with null data, the same pair that open(parent, frVO, mode) uses for a node
        // opened without linked data.
        openFrame1(funCode, -1, null, false,
                null);
    }

    /**
     * 打开操作节点
     */
    public static void openFrame(String funCode, LinkListener linkListener) {
        openFrame1(funCode, -1, null, false, linkListener);
    }

    /**
     * Shared frame path. A null code is ignored without any message or printout, unlike the dialog
     * and tab paths, and the frame always gets a null parent.
     */
    private static void openFrame1(String funCode, int intBusiOperate,
            Object msgVo, boolean synOpen, LinkListener linkListener) {
        if (funCode != null) {
            FuncRegisterVO frVO = findFRVOFromMenuTree(funCode);
            if (frVO != null) {
                // 独立窗体方式
                FuncNodeStarter.openLinkedFrame(frVO, intBusiOperate, msgVo,
                        null, synOpen, linkListener);
            } else {
                MessageDialog.showErrorDlg(ClientAssistant.getApplet(),
                        NCLangRes.getInstance()
                                .getStrByID("sysframev5",
                                        "UPPsysframev5-000062") /* @res "错误" */,
                        NCLangRes.getInstance()
                                .getStrByID("sysframev5",
                                        "UPPsysframev5-000095") /*
                                                                 * @res "节点编码不存在:"
                                                                 */
                                + funCode);
            }
        }
    }

    /**
     * 用 NODE_TYPE_OPERATE 类型打开功能节点，使用对话框方式打开。
     */
    public static void openDialog(java.awt.Component parent, String funCode,
            boolean synOpen, boolean modal) {
        // Uses -1 with null data; synOpen and modal are taken from the caller, and the lookup uses
        // the menu tree only.
        openDialog1(parent, -1, null, funCode,
                synOpen, modal, null);
    }

    public static void openDialog(java.awt.Component parent, String funCode,
            boolean synOpen, boolean modal, LinkListener linkListener) {
        openDialog1(parent, -1, null, funCode,
                synOpen, modal, linkListener);
    }

    /**
     * Fixes pkCorp to null, which turns off the power-checked registry fallback in openDialog2.
     */
    private static void openDialog1(java.awt.Component parent,
            int intBusiOperate, Object msgVo, String funCode, boolean synOpen,
            boolean modal, LinkListener linkListener) {
        openDialog2(parent, intBusiOperate, msgVo, funCode, synOpen, modal,
                linkListener, null);
    }

    public static void openDialog2(java.awt.Component parent,
            int intBusiOperate, Object msgVo, String funCode, boolean synOpen,
            boolean modal, LinkListener linkListener, String pkCorp) {
        if (funCode != null) {
            // The menu tree is always searched first, even when a corporation is given.
            FuncRegisterVO frVO = findFRVOFromMenuTree(funCode);
            // The registry fallback needs all three conditions: the code is absent from the menu,
            // pkCorp is non-null, and the server grants power. Because of short-circuit
            // evaluation, the remote check in hasPower runs only when the first two hold. For
            // example, a node off the menu with pkCorp set and power granted opens from the
            // registry; if power is refused, the error dialog below is shown.
            if (frVO == null && pkCorp != null && hasPower(pkCorp, funCode)) {
                frVO = FuncRegister.getFuncRegisterVOByCode(funCode);
            }
            if (frVO != null) {
                FuncNodeStarter.openLinkedDialog(frVO, intBusiOperate, msgVo,
                        parent, synOpen, modal, linkListener);
            } else {
                MessageDialog.showErrorDlg(ClientAssistant.getApplet(),
                        NCLangRes.getInstance()
                                .getStrByID("sysframev5",
                                        "UPPsysframev5-000062") /* @res "错误" */,
                        NCLangRes.getInstance()
                                .getStrByID("sysframev5",
                                        "UPPsysframev5-000095") /*
                                                                 * @res "节点编码不存在:"
                                                                 */
                                + funCode);
            }
        } else {
            // A null code only prints to standard output.
            System.out.println("funcCode is null, can't open funnode");
        }
    }

    private static boolean hasPower(String pkCorp, String funCode) {
        boolean power = false;
        // The check is always made for the logged-in user's primary key, never for a user chosen
        // by the caller.
        String userId = ClientEnvironment.getInstance().getUser()
                .getPrimaryKey();
        try {
            // The IFuncPower service is obtained through NCLocator on every call; the result is
            // not cached.
            IFuncPower powerservice = (IFuncPower) NCLocator.getInstance()
                    .lookup(IFuncPower.class.getName());
            power = powerservice.isPowerByUserFunc(userId, pkCorp, funCode);
        } catch (BusinessException e) {
            e.printStackTrace();
            Logger.error(e.getMessage(), e);
        }
        return power;
    }

    private static void openTabbedPane1(java.awt.Component parent,
            int intBusiOperate, Object msgVo, String funCode, boolean synOpen,
            LinkListener linkListener) {
        if (funCode != null) {

            // Resolves the code through the menu tree like openFrame1. Unlike openFrame1, it
            // forwards the caller's parent and prints a line when the code is null.
            FuncRegisterVO frVO = findFRVOFromMenuTree(funCode);
            if (frVO != null) {
                FuncNodeStarter.openLinkedTabbedPane(frVO, intBusiOperate,
                        msgVo, parent, synOpen, linkListener);
            } else {
                MessageDialog.showErrorDlg(ClientAssistant.getApplet(),
                        NCLangRes.getInstance()
                                .getStrByID("sysframev5",
                                        "UPPsysframev5-000062") /* @res "错误" */,
                        NCLangRes.getInstance()
                                .getStrByID("sysframev5",
                                        "UPPsysframev5-000095") /*
                                                                 * @res "节点编码不存在:"
                                                                 */
                                + funCode);
            }
        } else {
            System.out.println("funcCode is null, can't open funnode");
        }
    }

    /**
     * 从功能菜单树上获取功能节点的注册VO
     * 
     * @param funCode
     *            功能节点代码
     * @return FuncRegisterVO，如果不存在就返回null
     */
    public static FuncRegisterVO findFRVOFromMenuTree(String funCode) {
        // Returns null both when no leaf matches and when anything during the search throws.
        FuncRegisterVO frVO = null;
        try {
            // The tree is reached through the desktop applet; if the desktop or one of its panels
            // is unavailable, the resulting exception is caught below and null is returned.
            DefaultMutableTreeNode root = Desktop.getApplet().getDesktopPanel()
                    .getFuncCtrlPanel().getFuncPowerTreeRoot();
            // Because the search is breadth-first, the leaf nearest the root wins when the same
            // code appears on several leaves.
            Enumeration nodes = root.breadthFirstEnumeration();
            while (nodes.hasMoreElements()) {
                // Every node, including the root and folders, is cast to CMenuItem, and each
                // leaf's user object is cast to FuncRegisterVO.
                CMenuItem item = (CMenuItem) nodes.nextElement();
                if (item.isLeaf()) {
                    FuncRegisterVO tempFRVO = (FuncRegisterVO) item
                            .getUserObject();
                    // A null funCode throws here at the first leaf; the exception is caught and
                    // null is returned, which callers report as an unknown code.
                    if (funCode.equals(tempFRVO.getFunCode())) {
                        frVO = tempFRVO;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // The exception only goes to standard error; nothing is passed to Logger, unlike in
            // hasPower.
            e.printStackTrace();
        }
        return frVO;
    }

    /**
     * Same breadth-first search as findFRVOFromMenuTree, but it matches funId against getFunID.
     * Null input and exceptions are handled the same way.
     */
    public static FuncRegisterVO findFRVOFromMenuTreeByFunid(String funId) {
        FuncRegisterVO frVO = null;
        try {
            DefaultMutableTreeNode root = Desktop.getApplet().getDesktopPanel()
                    .getFuncCtrlPanel().getFuncPowerTreeRoot();
            Enumeration nodes = root.breadthFirstEnumeration();
            while (nodes.hasMoreElements()) {
                CMenuItem item = (CMenuItem) nodes.nextElement();
                if (item.isLeaf()) {
                    FuncRegisterVO tempFRVO = (FuncRegisterVO) item
                            .getUserObject();
                    if (funId.equals(tempFRVO.getFunID())) {
                        frVO = tempFRVO;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return frVO;
    }

    /**
     * 查找已打开的功能节点窗口，有多个时返回最后一个
     */
    public static IFuncWindow findOpenedFuncWindow(String funCode) {
        // With several open windows for one code the last one is kept, unlike showNode, which
        // returns the first. Open modules whose code is null are passed over; funCode must not be
        // null.
        List openModules = ClientEnvironment.getInstance().getOpenModules();
        Iterator it = openModules.iterator();
        IFuncWindow window = null;
        while (it.hasNext()) {
            IFuncWindow tempWindow = (IFuncWindow) it.next();
            if (funCode.equals(tempWindow.getModuleCode())) {
                window = tempWindow;
            }
        }
        // Null when no open module carries the code; closeFuncWindow treats that as nothing to
        // close.
        return window;
    }

    /**
     * 关闭功能节点窗口
     * 
     * @param funcCode
     *            功能节点代码
     * @return 窗口关闭的结果；节点没有打开时返回true
     */
    public static boolean closeFuncWindow(String funcCode) {
        // Starts as true, so a code with no open window counts as closed; for example, calling
        // this for a node never opened returns true without touching any window.
        boolean succ = true;
        IFuncWindow window = findOpenedFuncWindow(funcCode);
        if (window != null) {
            // Only the last matching window found by findOpenedFuncWindow is closed; other windows
            // with the same code stay open. The result is whatever closeWindow reports.
            succ = window.closeWindow();
        }
        return succ;
    }

    /**
     * 根据指定的打开方式打开功能节点
     * 
     * @param parent
     *            父组件,当功能节点作为对话框显示时，此参数用于决定父 component 默认值 null，表示父 component 为活动窗体。
     * @param frVO
     *            FuncRegisterVO,已知的功能就点Vo
     * @param openMode
     *            打开方式：0、独立窗口；1、对话框；2、功能页签
     */
    public static void open(java.awt.Component parent, FuncRegisterVO frVO,
            int openMode) {
        // frVO is used as given, with no menu-tree lookup or null test, and the parent is
        // forwarded. synOpen is false in every branch, and a mode outside 0 to 2 opens nothing.
        if (openMode == 0) {
            FuncNodeStarter.openFrame(frVO, -1, null, parent, false);
        } else if (openMode == 1) {
            FuncNodeStarter.openDialog(frVO, -1, null, parent, false, false);
        } else if (openMode == 2) {
            FuncNodeStarter.openNodeInTabbedPane(frVO, parent, false);
        }
    }

    /**
     * 根据功能节点的代码和用户设置的打开方式打开功能节点
     * 
     * @param parent
     *            父组件,当功能节点作为对话框显示时，此参数用于决定父 component 默认值 null，表示父 component 为活动窗体。
     * @param funcode
     *            功能节点代码，这个代码必须存在于用户的功能菜单树上
     */
    public static void open(java.awt.Component parent, String funcode) {
        // A null code returns silently, with neither a dialog nor a printout.
        if (funcode != null) {
            FuncRegisterVO frVO = findFRVOFromMenuTree(funcode);
            if (frVO != null) {
                // The mode is read only after a successful lookup; with the default setting 2, the
                // node opens as a tab under the given parent.
                int openMode = SFClientUtil.getFuncnodeOpenMode();
                open(parent, frVO, openMode);
            } else {
                MessageDialog.showErrorDlg(ClientAssistant.getApplet(),
                        NCLangRes.getInstance()
                                .getStrByID("sysframev5",
                                        "UPPsysframev5-000062") /* @res "错误" */,
                        NCLangRes.getInstance()
                                .getStrByID("sysframev5",
                                        "UPPsysframev5-000095") /*
                                                                 * @res "节点编码不存在:"
                                                                 */
                                + funcode);
            }
        }
    }

    /**
     * 根据功能节点ID和用户设置的打开方式打开功能节点
     */
    public static void openFunNodebyFunId(java.awt.Component parent,
            java.lang.String funId) {
        if (funId != null) {
            // The ID is matched only against leaves of the user's menu tree, so an ID off that
            // menu ends in the error dialog.
            FuncRegisterVO frVO = findFRVOFromMenuTreeByFunid(funId);
            if (frVO != null) {
                int openMode = SFClientUtil.getFuncnodeOpenMode();
                open(parent, frVO, openMode);
            } else {
                // This message is a literal text rather than an NCLangRes lookup. It reports
                // missing permission instead of an unknown code and does not include funId.
                MessageDialog.showErrorDlg(ClientAssistant.getApplet(),
                        NCLangRes.getInstance()
                                .getStrByID("sysframev5",
                                        "UPPsysframev5-000062") /* @res "错误" */,
                        "没有权限打开节点");
            }
        }
    }

    public static void openLinkedDialogByCorpCheck(java.lang.String pkCorp,
            java.lang.String funCode, java.awt.Component parent,
            ILinkQueryData data, int linkType, LinkListener linkListener) {
        if (funCode != null) {
            FuncRegisterVO frVO = findFRVOFromMenuTree(funCode);
            // A normal linked dialog opens only when the node is on the menu tree and the current
            // corporation's key equals pkCorp. A null pkCorp never compares equal, so it always
            // takes the else branch.
            if (frVO != null
                    && ClientEnvironment.getInstance().getCorporation()
                            .getPk_corp().equals(pkCorp))
                FuncNodeStarter.openLinkedDialog(frVO, linkType, data, parent,
                        false, true, linkListener);
            else {
                // Otherwise the registry is searched without any power query, and a node found
                // there opens through openLinkedDialogNoButtonbar, modal and with synOpen false.
                // For example, a node that is on the menu but belongs to another corporation opens
                // this way.
                frVO = FuncRegister.getFuncRegisterVOByCode(funCode);
                if (frVO != null)
                    FuncNodeStarter.openLinkedDialogNoButtonbar(frVO, linkType,
                            data, parent, false, true, linkListener);
                else

                    System.out
                            .println("funcCode is invalidate, can't open funnode："
                                    + funCode);
            }
        } else {
            // A null code only prints to standard output, as in the other dialog paths.
            System.out.println("funcCode is null, can't open funnode");
        }

    }

}
