package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;
import nc.vo.sm.cmenu.CustomMenuIconVO;
import nc.vo.sm.cmenu.CustomMenuItemVO;
import nc.vo.sm.cmenu.CustomMenuShortcutVO;

/**
 * Queries of users' desktop icons and of the icon library.
 */
public interface ICustomMenuQueryService {

	/** The icon shown when an icon has none; null if the library has no default. */
	CustomMenuIconVO getDefaultIconVO() throws BusinessException;

	/** Every icon of the library, by path. */
	CustomMenuIconVO[] queryAllIconVOs() throws BusinessException;

	/**
	 * The shortcuts whose fields equal the condition's non-null fields: all of them (isAnd true) or
	 * any of them.
	 */
	CustomMenuShortcutVO[] queryShortcutsByVO(CustomMenuShortcutVO condition, Boolean isAnd) throws BusinessException;

	/** The custom items matching the condition, as queryShortcutsByVO. */
	CustomMenuItemVO[] queryButtonsByVO(CustomMenuItemVO condition, Boolean isAnd) throws BusinessException;

	/** Whether the user has a shortcut to the function funcId. */
	boolean isExistShortCut(String userId, String funcId) throws BusinessException;
}
