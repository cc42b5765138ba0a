package com.telritec.mobile.news.entity;

/**
 * One row of a standings group: team name, rank and points, kept as the XML gives them.
 */
public class IdalgoTeam {

    private String name;
    private String rank;
    private String points;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    @Override
    public String toString() {
        return "IdalgoTeam{" + "name='" + name + '\'' + ", rank='" + rank + '\'' + ", points='" + points + '\'' + '}';
    }
}
