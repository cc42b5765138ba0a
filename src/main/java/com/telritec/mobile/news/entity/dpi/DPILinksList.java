/*
 * Groups an id, a label and an ordered list of DPILink entries, filled by Gson from the id, label
 * and links keys. It moves through Parcel via CREATOR. The private Parcel constructor reads the
 * three values in the same order that writeToParcel writes them, and it rebuilds each link through
 * DPILink.CREATOR.
 */
package com.telritec.mobile.news.entity.dpi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A linksList wrap a list of links.
 * 
 */
public class DPILinksList implements Parcelable, Serializable {

	private static final long serialVersionUID = 2734788223652376835L;

	/**************************************************************
	 * --------------------- VARIABLES ---------------------
	 **************************************************************/

	@SerializedName(value = "id")
	private String id;

	@SerializedName(value = "label")
	private String label;

	@SerializedName(value = "links")
	private List<DPILink> links = new ArrayList<DPILink>();

	/**************************************************************
	 * --------------------- CONSTRUCTOR(S) ----------------------
	 **************************************************************/

	/**
	 * (Default) Constructor
	 */
	public DPILinksList() {

	}

	/**
	 * Constructor with Parcel
	 * 
	 * @param in
	 *            the parcel
	 */
	private DPILinksList(final Parcel in) {
		this.id = in.readString();
		this.label = in.readString();

		// Appends into the list created by the field initializer, so links is never null after
		// unparceling, though it may be empty.
		in.readTypedList(this.links, DPILink.CREATOR);
	}

	/**************************************************************
	 * --------------------- GETTERS & SETTERS ---------------------
	 **************************************************************/

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	/**
	 * Returns the live list, so callers can change this object's links through it.
	 */
	public List<DPILink> getLinks() {
		return links;
	}

	/**
	 * Null links are ignored, so the list never holds null through this method.
	 */
	public void addLink(final DPILink link) {
		if (link != null) {
			links.add(link);
		}
	}

	@Override
	public String toString() {
		return "DPILinksList{" + "id='" + id + '\'' + ", label='" + label + '\'' + ", links=" + links + '}';
	}

	/**************************************************************
	 * --------------------- OVERRIDE ---------------------
	 **************************************************************/

	// #MARK Parcelable
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		out.writeString(id);
		out.writeString(label);

		// Written last to match the read order in the private constructor.
		out.writeTypedList(links);
	}

	/**
	 * Code outside this class can only build an instance from a Parcel through this CREATOR,
	 * because the Parcel constructor is private.
	 */
	public static final Creator<DPILinksList> CREATOR = new Parcelable.Creator<DPILinksList>() {
		@Override
		public DPILinksList createFromParcel(final Parcel source) {
			return new DPILinksList(source);
		}

		@Override
		public DPILinksList[] newArray(final int size) {
			return new DPILinksList[size];
		}
	};

}
