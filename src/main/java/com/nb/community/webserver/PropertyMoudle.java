/*
 * Maps one JSON object's TreeText and NodeID keys onto two fields and skips any other keys; the
 * setters return this, so calls chain.
 */
package com.nb.community.webserver;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PropertyMoudle {

	@JsonProperty("TreeText")
	private String treeText;

	@JsonProperty("NodeID")
	private Integer nodeId;
	public String getTreeText() {
		return treeText;
	}

	public PropertyMoudle setTreeText(String treeText) {
		this.treeText = treeText;
		return this;
	}

	public Integer getNodeId() {
		return nodeId;
	}

	public PropertyMoudle setNodeId(Integer nodeId) {
		this.nodeId = nodeId;
		return this;
	}

}
