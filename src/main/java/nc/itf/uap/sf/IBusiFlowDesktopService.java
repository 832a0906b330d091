package nc.itf.uap.sf;

import java.util.HashMap;

import nc.vo.pub.BusinessException;
import nc.vo.sm.flowdesktop.BusiFlowVO;
import nc.vo.sm.flowdesktop.BusiNavigationVO;

/**
 * The business-flow tree: folders and flows, those the system ships and those users make.
 */
public interface IBusiFlowDesktopService {

	/**
	 * The tree's nodes a login sees (the folders, and the flows with a step of its menu or with
	 * no function step), folders first, each by name. login holds userid, corpid,
	 * logintype, admintype and, as the login has them, accountyear, accountmonth and glorgbook.
	 */
	BusiNavigationVO[] queryNavigationVOsByLogin(HashMap login) throws BusinessException;

	/** Makes a folder in the folder pk_parent (null: at the top); returns the new folder. */
	BusiNavigationVO insertDir(String pk_parent, String name) throws BusinessException;

	void renameDir(String pk_navigation, String name) throws BusinessException;

	/** Stores the flow (name and chart) in the folder pk_parent; returns its new tree node. */
	BusiNavigationVO insertFlow(String pk_parent, BusiFlowVO flow) throws BusinessException;

	/** Stores the flow's name and chart under its key. */
	void updateFlow(BusiFlowVO flow) throws BusinessException;

	/** Deletes the node: a folder with all it holds, or a flow node with its flow. */
	void deleteNavigation(String pk_navigation) throws BusinessException;
}
