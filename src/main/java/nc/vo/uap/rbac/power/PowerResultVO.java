package nc.vo.uap.rbac.power;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The buttons of a node for a user: the codes the user may use, the codes closed for everyone,
 * and whether the node's buttons are under rights control at all.
 */
public class PowerResultVO implements Serializable {

	private String[] powerId = new String[0];

	private ArrayList<String> alForbidId = new ArrayList<String>();

	private boolean powerControl = false;

	public String[] getPowerId() {
		return powerId;
	}

	public void setPowerId(String[] powerId) {
		this.powerId = powerId;
	}

	public ArrayList<String> getAlForbidId() {
		return alForbidId;
	}

	public boolean isPowerControl() {
		return powerControl;
	}

	public void setPowerControl(boolean powerControl) {
		this.powerControl = powerControl;
	}
}
