/*
 * Keeps the logged-in user's groups in memory by primary key, in step with ITroopService. The
 * constructor loads all groups once; add, update and delete call the service first and change the
 * map only if that call returns. Each change then notifies Observers with a TroopUpdateContent
 * naming the kind of change and the group. When the service throws, the error is only logged and
 * observers are still notified, with null as the argument. getTroopList builds a new list on each
 * call, so callers can't change the map through it.
 */
package nc.ui.pub.component.message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.itf.uap.troopservice.ITroopService;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.usergroup.UserTroopVO;
import nc.vo.pub.BusinessException;

public final class MessageTroopModel extends Observable {

    /**
     * Keyed by group primary key; putting a group under a key already present replaces the earlier
     * entry.
     */
    private HashMap<String, UserTroopVO> troopsByPk = new HashMap<String, UserTroopVO>();

    public MessageTroopModel() {
        super();
        initData();
    }

    /**
     * A service failure is logged and leaves the map empty instead of failing construction.
     */
    private void initData() {
        List<UserTroopVO> troopList = null;
        try {
            troopList = NCLocator.getInstance().lookup(ITroopService.class).getAllTroop(ClientEnvironment.getInstance().getUser().getPrimaryKey());
        } catch (BusinessException ex) {
            Logger.error(ex.getMessage(), ex);
        }
        if (troopList != null && troopList.size() > 0) {
            UserTroopVO[] troops = troopList.toArray(new UserTroopVO[0]);
            for (int i = 0; i < troops.length; i++) {
                troopsByPk.put(troops[i].getPk_group(), troops[i]);
            }
        }
    }

    public void addTroop(UserTroopVO troopVO) {
        String troopPK = null;
        TroopUpdateContent updateContent = null;
        try {
            // The key comes from the service and is written into the caller's VO before it is
            // stored, so that same object now carries its key.
            troopPK = NCLocator.getInstance().lookup(ITroopService.class).insertTroop(troopVO);
            troopVO.setPk_group(troopPK);
            troopsByPk.put(troopPK, troopVO);
            updateContent = new TroopUpdateContent(
                    TroopUpdateContent.UpdateTypeContent.INSERT, troopVO);
        } catch (BusinessException ex) {
            Logger.error(ex.getMessage(), ex);
        }
        notifyUpdate(updateContent);

    }

    public void updateTroop(UserTroopVO troopVO) {
        TroopUpdateContent updateContent = null;
        try {
            NCLocator.getInstance().lookup(ITroopService.class).updateTroop(troopVO);
            // Stored under its existing key, replacing the earlier entry.
            troopsByPk.put(troopVO.getPk_group(), troopVO);
            updateContent = new TroopUpdateContent(
                    TroopUpdateContent.UpdateTypeContent.UPDATE, troopVO);
        } catch (BusinessException ex) {
            Logger.error(ex.getMessage(), ex);
        }
        notifyUpdate(updateContent);
    }

    public void delTroop(UserTroopVO troopVO) {
        // Cancel is the default button, and only OK goes on
        if (MessageDialog.showOkCancelDlg(null, NCLangRes.getInstance().getStrByID("sysframev5",
                "UPPsysframev5-000099"),
                NCLangRes.getInstance().getStrByID("sysframev5",
                        "UPPsysframev5-000116"),
                MessageDialog.ID_CANCEL) != MessageDialog.ID_OK) {
            return;
        }
        TroopUpdateContent updateContent = null;
        try {
            NCLocator.getInstance().lookup(ITroopService.class).delTroop(troopVO);
            troopsByPk.remove(troopVO.getPk_group());
            updateContent = new TroopUpdateContent(
                    TroopUpdateContent.UpdateTypeContent.DELETE, troopVO);
        } catch (BusinessException ex) {
            Logger.error(ex.getMessage(), ex);
        }
        notifyUpdate(updateContent);
    }

    /**
     * setChanged is needed because Observable.notifyObservers does nothing unless the changed flag
     * is set; the flag is cleared again after notifying.
     */
    private void notifyUpdate(TroopUpdateContent updateContent) {
        super.setChanged();
        super.notifyObservers(updateContent);
    }

    /**
     * Order follows HashMap iteration, not insertion; the contains check leaves out any value that
     * equals one already listed.
     */
    public List<UserTroopVO> getTroopList() {
        List<UserTroopVO> list = new ArrayList<UserTroopVO>();
        UserTroopVO[] troops = troopsByPk.values().toArray(new UserTroopVO[0]);
        if (troops != null && troops.length > 0) {
            for (int i = 0; i < troops.length; i++) {
                if (!list.contains(troops[i])) {
                    list.add(troops[i]);
                }
            }
        }
        return list;
    }
}
