/*
 * Carries one match's status, link and the two sides' names and scores, all as strings with no
 * parsing or checks, so any of them can be any text, empty or null.
 */
package com.telritec.mobile.news.entity;

public class IdalgoMatch
{
	private String status;
	private String link;
	/**
	 * Scores are kept as String, so they must be parsed before being compared or added as numbers.
	 */
	private String localTeamScore;
	private String localTeam;
	private String visitorTeamScore;
	private String visitorTeam;
	
	public String getStatus()
	{
		return status;
	}
	public void setStatus(String status)
	{
		this.status = status;
	}
	public String getLink()
	{
		return this.link;
	}
	public void setLink(String link)
	{
		this.link = link;
	}
	public String getLocalTeamScore()
	{
		return localTeamScore;
	}
	public void setLocalTeamScore(String localTeamScore)
	{
		this.localTeamScore = localTeamScore;
	}
	public String getLocalTeam()
	{
		return localTeam;
	}
	public void setLocalTeam(String localTeam)
	{
		this.localTeam = localTeam;
	}
	public String getVisitorTeamScore()
	{
		return visitorTeamScore;
	}
	public void setVisitorTeamScore(String visitorTeamScore)
	{
		this.visitorTeamScore = visitorTeamScore;
	}
	public String getVisitorTeam()
	{
		return visitorTeam;
	}
	public void setVisitorTeam(String visitorTeam)
	{
		this.visitorTeam = visitorTeam;
	}
	
	/**
	 * Prints all six fields with each value quoted; a null field shows as 'null'.
	 */
	public String toString()
	{
		return "IdalgoMatch{" +
				  "status='" + this.status + '\'' +
				  ", link='" + this.link + '\'' +
				  ", localTeamScore='" + this.localTeamScore + '\'' +
				  ", localTeam='" + this.localTeam + '\'' +
				  ", visitorTeamScore='" + this.visitorTeamScore + '\'' +
				  ", visitorTeam='" + this.visitorTeam + '\'' +
			   '}';
	}
}
