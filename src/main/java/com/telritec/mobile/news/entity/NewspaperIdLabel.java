/*
 * Pairs an id with an optional label; equality and hashing rest on the trimmed id, while ordering
 * rests on the label. The static helpers turn a list into arrays of labels and of ids in the same
 * order, so position i in one matches position i in the other.
 */
package com.telritec.mobile.news.entity;

import java.util.List;

public class NewspaperIdLabel implements Comparable<NewspaperIdLabel>
{
	private String id;
	private String label = null;
	
	public NewspaperIdLabel(String id)
	{
		super();
		this.id = id;
	}
	
	public NewspaperIdLabel(String id, String label)
	{
		super();
		this.id = id;
		this.label = label;
	}
	
	public String getId()
	{
		return id;
	}
	
	public void setId(String id)
	{
		this.id = id;
	}
	
	public String getLabel()
	{
		return label;
	}
	
	public void setLabel(String label)
	{
		this.label = label;
	}
	
	/**
	 * Returns an empty array for a null list; a null label becomes a null entry.
	 */
	public static CharSequence[] toArray(List<NewspaperIdLabel> idLabelList)
	{
		CharSequence[] array;
		if (idLabelList == null)
		{
			array = new CharSequence[0];
		}
		else
		{
			array = new String[idLabelList.size()];
			for (int i = 0; i < idLabelList.size(); i++)
			{
				array[i] = idLabelList.get(i).getLabel();
			}
		}
		return array;
	}
	
	public static CharSequence[] toArrayIds(List<NewspaperIdLabel> idLabelList)
	{
		CharSequence[] array;
		if (idLabelList == null)
		{
			array = new CharSequence[0];
		}
		else
		{
			array = new String[idLabelList.size()];
			for (int i = 0; i < idLabelList.size(); i++)
			{
				array[i] = idLabelList.get(i).getId();
			}
		}
		return array;
	}
	
	@Override
	public int hashCode()
	{
		// Hashing uses the trimmed id only, as equals does; the label plays no part.
		return this.id.trim().hashCode();
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (this.id != null)
		{
			// Both ids are trimmed before the comparison, so "a" and "a " are equal either way. A
			// plain String equal to the id also matches.
			if (o instanceof NewspaperIdLabel && this.id.trim().equals(((NewspaperIdLabel) o).getId().trim()))
			{
				return true;
			}
			// A String is matched against the id without trimming, so an id of "a " does not equal
			// the String "a".
			if (o instanceof String && this.id.equals(o))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Orders by label with null labels first: two nulls give 0, a label against null gives 1, null
	 * against a label gives -1, and two labels use String ordering.
	 */
	@Override
	public int compareTo(NewspaperIdLabel another)
	{
		int result;
		if (this.label == null && another.getLabel() == null) return 0;
		if (this.label != null && another.getLabel() == null) return 1;
		if (this.label != null)
			result = this.label.compareTo(another.getLabel());
		else
			result = -1;
		return result;
	}
	
	public String toString()
	{
		return "NewspaperIdLabel{" +
				  "id='" + this.id + '\'' +
				  ", label='" + this.label + '\'' +
			   '}';
	}
}
