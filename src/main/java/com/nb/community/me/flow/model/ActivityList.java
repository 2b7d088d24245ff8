/*
 * Holds one coin activity as read from the server, together with its list of rules.
 */
package com.nb.community.me.flow.model;

import java.util.List;

/**
 * One coin activity with its rules (door-open days in a month and the coins they give).
 */
public class ActivityList {

	private String id;
	private String title;
	private String ruleDescription;
	private boolean isOver;
	private List<Rule> rules;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getRuleDescription() {
		return ruleDescription;
	}
	public boolean isOver() {
		return isOver;
	}
	public List<Rule> getRules() {
		return rules;
	}

	/**
	 * One tier of an activity: openDoorCount 20 with flow 50 means that opening the door on 20
	 * days of a month gives 50 coins.
	 */
	public static class Rule {

		private int openDoorCount;
		private int flow;

		public int getOpenDoorCount() {
			return openDoorCount;
		}
		public int getFlow() {
			return flow;
		}
	}
}
