package nc.vo.pub.bizflow;

import java.io.Serializable;

/**
 * Marks a step as a block, by its block id.
 */
public class Block implements Serializable {

	private static final long serialVersionUID = -3857920745169934312L;

	private String blockId;

	public Block() {
	}

	public String getBlockId() {
		return blockId;
	}

	public void setBlockId(String blockId) {
		this.blockId = blockId;
	}
}
