package com.telritec.mobile.news.entity;

/**
 * Scores are kept as strings and never parsed here. A blank or non-numeric score is stored as it
 * is given, so parse it before any arithmetic.
 */
public class IdalgoMatch
{
	private String status;
	private String link;
	private String localScore;
	private String localTeam;
	private String visitorScore;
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
	/**
	 * The accessors say TeamScore while the field and toString say localScore.
	 */
	public String getLocalTeamScore()
	{
		return localScore;
	}
	public void setLocalTeamScore(String localScore)
	{
		this.localScore = localScore;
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
		return visitorScore;
	}
	public void setVisitorTeamScore(String visitorTeamScore)
	{
		this.visitorScore = visitorTeamScore;
	}
	public String getVisitorTeam()
	{
		return visitorTeam;
	}
	public void setVisitorTeam(String visitorTeam)
	{
		this.visitorTeam = visitorTeam;
	}
	
	public String toString()
	{
		return "IdalgoMatch{" +
				  "status='" + this.status + '\'' +
				  ", link='" + this.link + '\'' +
				  ", localScore='" + this.localScore + '\'' +
				  ", localTeam='" + this.localTeam + '\'' +
				  ", visitorScore='" + this.visitorScore + '\'' +
				  ", visitorTeam='" + this.visitorTeam + '\'' +
			   '}';
	}
}
