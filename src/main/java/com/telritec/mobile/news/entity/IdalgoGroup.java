package com.telritec.mobile.news.entity;

import java.util.ArrayList;

/**
 * A named group that keeps its teams in insertion order; the list is created empty in the
 * constructor, so addTeam never meets a null list.
 */
public class IdalgoGroup
{
	private String groupName;
	private ArrayList<IdalgoTeam> teams;
	
	public IdalgoGroup()
	{
		this.teams = new ArrayList<IdalgoTeam>();
	}
	
	public String getGroupName()
	{
		return this.groupName;
	}
	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}
	/**
	 * Returns the group's own list, so changes a caller makes to it show in the group.
	 */
	public ArrayList<IdalgoTeam> getTeams()
	{
		return this.teams;
	}
	public void addTeam(IdalgoTeam team)
	{
		this.teams.add(team);
	}
	public String toString()
	{
		return "IdalgoGroup{" +
				  "groupName='" + this.groupName + '\'' +
				  ", teams=" + this.teams +
			   '}';
	}
}
