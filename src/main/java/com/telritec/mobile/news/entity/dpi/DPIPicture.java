/*
 * Describes one image of an article: its id, title, credit and caption, four URLs for different
 * sizes, and a flag for whether the URL is usable. Gson fills these from the keys in the
 * annotations. The Parcel constructor reads the nine values in the same order that writeToParcel
 * writes them. getFormattedTitle builds the text shown under the image from the credit and the
 * caption.
 */
package com.telritec.mobile.news.entity.dpi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DPIPicture implements Parcelable, Serializable {

	private static final long serialVersionUID = 824706120171693339L;

	/**************************************************************
	 * --------------------- VARIABLES ---------------------
	 **************************************************************/

	@SerializedName(value = "id")
	private String id;

	@SerializedName(value = "title")
	private String title;

	@SerializedName(value = "credit")
	private String credit;

	@SerializedName(value = "caption")
	private String caption;

	@SerializedName(value = "url_thumbnail")
	private String urlThumbnail;

	@SerializedName(value = "url_medium")
	private String urlMedium;

	@SerializedName(value = "url_article")
	private String urlArticle;

	@SerializedName(value = "url_large")
	private String urlLarge;

	/**
	 * Defaults to true. Because the class has a public no-argument constructor, Gson builds
	 * through it, so the flag stays true when the JSON lacks is_valid_url.
	 */
	@SerializedName(value = "is_valid_url")
	private boolean isValidUrl = true;
	
	/**************************************************************
	 * --------------------- CONSTRUCTOR(S) ----------------------
	 **************************************************************/

	/**
	 * (Default) Constructor
	 */
	public DPIPicture() {

	}

	/**
	 * Constructor with Parcel
	 * 
	 * @param in
	 *            the parcel
	 */
	public DPIPicture(final Parcel in) {
		// The order of reads must match writeToParcel one for one, since Parcel values carry no
		// names.
		this.id = in.readString();
		this.title = in.readString();
		this.credit = in.readString();
		this.caption = in.readString();
		this.urlThumbnail = in.readString();
		this.urlMedium = in.readString();
		this.urlArticle = in.readString();
		this.urlLarge = in.readString();
		// Only 1 reads back as true, matching the 1/0 encoding in writeToParcel.
		this.isValidUrl = in.readInt() == 1;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(final String credit) {
		this.credit = credit;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(final String caption) {
		this.caption = caption;
	}

	public String getUrlThumbnail() {
		return urlThumbnail;
	}

	public void setUrlThumbnail(final String urlThumbnail) {
		this.urlThumbnail = urlThumbnail;
	}

	public String getUrlMedium() {
		return urlMedium;
	}

	public void setUrlMedium(final String urlMedium) {
		this.urlMedium = urlMedium;
	}

	public String getUrlArticle() {
		return urlArticle;
	}

	public void setUrlArticle(final String urlArticle) {
		this.urlArticle = urlArticle;
	}

	public String getUrlLarge() {
		return urlLarge;
	}

	public void setUrlLarge(final String urlLarge) {
		this.urlLarge = urlLarge;
	}
	
	public boolean isValidUrl() {
		return isValidUrl;
	}

	public void setIsValidUrl(final boolean validUrl) {
		isValidUrl = validUrl;
	}

	/**
	 * @return a formatted String to display below the picture.
	 */
	public String getFormattedTitle() {
		// Stays null when both credit and caption are null, and then null is returned.
		String str = null;
		if (caption != null || credit != null) {
			StringBuilder s = new StringBuilder();
			if (credit != null) {
				// The credit comes first, followed by three spaces. With credit "Photo X" and
				// caption "Harbor" the result is "Photo X   Harbor". With a credit only, the
				// result is "Photo X" followed by three trailing spaces.
				s.append(credit).append("   ");
			}
			if (caption != null) {
				// With a caption only, the result is just the caption, with no leading spaces.
				s.append(caption);
			}

			str = s.toString();
		}
		return str;
	}

	@Override
	public String toString() {
		return "DPIPicture{" + "id='" + id + '\'' + ", title='" + title + '\'' + ", credit='" + credit + '\'' + ", caption='" + caption + '\''
				+ ", urlThumbnail='" + urlThumbnail + '\'' + ", urlMedium='" + urlMedium + '\'' + ", urlArticle='" + urlArticle + '\'' + ", urlLarge='"
				+ urlLarge + '\'' + ", isValidUrl=" + isValidUrl + '}';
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
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(credit);
		dest.writeString(caption);
		dest.writeString(urlThumbnail);
		dest.writeString(urlMedium);
		dest.writeString(urlArticle);
		dest.writeString(urlLarge);
		// The boolean is stored as an int, because the reader compares it with 1.
		dest.writeInt(isValidUrl ? 1 : 0);
	}

	/**
	 * Android uses this static field to rebuild pictures from a Parcel. DPIArticle passes it to
	 * readTypedList.
	 */
	public static final Creator<DPIPicture> CREATOR = new Parcelable.Creator<DPIPicture>() {
		@Override
		public DPIPicture createFromParcel(final Parcel source) {
			return new DPIPicture(source);
		}

		@Override
		public DPIPicture[] newArray(final int size) {
			return new DPIPicture[size];
		}
	};

}
