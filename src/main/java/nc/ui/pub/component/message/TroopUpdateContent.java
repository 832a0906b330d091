/*
 * Carries one change to a user group, its kind and the group VO, as the argument of an Observer
 * notice; MessageUserChooseDilog.update switches on the kind to edit its tree.
 */
package nc.ui.pub.component.message;

import nc.ui.pub.usergroup.UserTroopVO;

/**
 * 用户组变化时发送给观察者的通知内容
 * 
 */
public class TroopUpdateContent {

	/**
	 * 更新类型:删除、更新、增加
	 * 
	 */
	private UpdateTypeContent eventType;

	/** 被更新的对象 */
	private UserTroopVO userTroopVO;

	/**
	 * 构造方法
	 * 
	 * @param updateType
	 *            更新类型
	 * @param userTroopVO
	 */
	public TroopUpdateContent(UpdateTypeContent updateType,
			UserTroopVO userTroopVO) {
		this.eventType = updateType;
		// For DELETE the dialog ignores this VO and removes its current group node.
		this.userTroopVO = userTroopVO;
	}

	/** 获得更新类型 */
	public UpdateTypeContent getUpdateType() {
		return eventType;
	}

	/** 设置更新类型 */
	public void setUpdateType(UpdateTypeContent updateType) {
		this.eventType = updateType;
	}

	/** 获得被更新对象 */
	public UserTroopVO getUserTroopVO() {
		return userTroopVO;
	}

	/** 设置被更新对象 */
	public void setUserTroopVO(UserTroopVO userTroopVO) {
		this.userTroopVO = userTroopVO;
	}

	/** 更新类型 */
	public enum UpdateTypeContent {
		/** 删除 */
		DELETE,
		/** 更新 */
		UPDATE,
		/** 新增 */
		INSERT;
	}
}
