/*
 * Serializable holder of a block's id and name. blockName starts as "" and blockId as 0.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class BlockInfos implements Serializable {

	private static final long serialVersionUID = 1L;

	private String blockName = "";
	private int blockId;

	public String getBlockName() {
		return blockName;
	}

	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}

	public int getBlockId() {
		return blockId;
	}

	public void setBlockId(int blockId) {
		this.blockId = blockId;
	}

}
