/*
 * Holds one news article, filled by Gson from the JSON keys named in each @SerializedName, and
 * carries it between Android components through Parcel or Java serialization. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order. Dates travel as epoch
 * milliseconds, with 0 meaning absent, and enums travel as ints. The context getters fall back to
 * "/" when the value is empty. The formatted-date getters use the locale from AppManager. Equality
 * and hashing look only at the id.
 */
package com.telritec.mobile.news.entity.dpi;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telritec.mobile.news.app.AppManager;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class DPIArticle implements Parcelable, Serializable {

	private static final long serialVersionUID = -2827052154718677976L;

	/**************************************************************
	 * --------------------- ENUM ---------------------
	 **************************************************************/

	public enum Type {
		ARTICLE, GALLERY
	}

	public enum Layout {
		LARGE, LARGE_PLUS
	}

	/** The DPI Article mVersion is write into the parcelable to be able to deserialize article even if the object has changed. */
	private int mVersion = 2;

	@SerializedName(value = "type")
	private Type type = Type.ARTICLE;

	@SerializedName(value = "id")
	private String id;

	@SerializedName(value = "title")
	private String title;

	@SerializedName(value = "chapo")
	private String chapo;

	@SerializedName(value = "body")
	private String body;

	@SerializedName(value = "navigation_content")
	private String navigationContent;

	@SerializedName(value = "authors")
	private String authors;

	@SerializedName(value = "publication_date")
	private Date publicationDate;

	@SerializedName(value = "update_date")
	private Date updateDate;

	@SerializedName(value = "editorial_update_date")
	private Date editorialUpdateDate;

	@SerializedName(value = "url")
	private String url;

	@SerializedName(value = "external_url")
	private String externalUrl;

	/** Info layout of Article: LARGE or LARGE PLUS. */
	@SerializedName(value = "layout")
	private Layout layout;

	@SerializedName(value = "pictures")
	private List<DPIPicture> pictures = new ArrayList<DPIPicture>();

	@SerializedName(value = "videos")
	private List<DPIVideo> videos = new ArrayList<DPIVideo>();

	@SerializedName(value = "links_lists")
	private List<DPILinksList> linksLists = new ArrayList<DPILinksList>();

	/** Whether the article is freely accessible. */
	@SerializedName(value = "is_free_access")
	private boolean isFreeAccess;

	@SerializedName(value = "social_sharing_url")
	private String socialSharingUrl;

	@SerializedName(value = "number_of_facebook_comments")
	private int numberOfFacebookComments;

	@SerializedName(value = "section_context")
	private String sectionContext;

	@SerializedName(value = "article_context")
	private String articleContext;

	/**************************************************************
	 * --------------------- CONSTRUCTOR(S) ----------------------
	 **************************************************************/

	/**
	 * (Default) Constructor
	 */
	public DPIArticle() {

	}

	/**
	 * Constructor with Parcel
	 * 
	 * @param in
	 *            the parcel
	 */
	public DPIArticle(Parcel in) {
		// The value read here replaces the default 2, but no read below depends on it, so the
		// order of reads must match writeToParcel exactly.
		this.mVersion = in.readInt();

		// The enum is stored by ordinal, so reordering or inserting Type constants changes what
		// stored parcels decode to. An ordinal beyond the array throws
		// ArrayIndexOutOfBoundsException.
		this.type = Type.values()[in.readInt()];

		this.id = in.readString();
		this.title = in.readString();
		this.chapo = in.readString();
		this.body = in.readString();
		this.navigationContent = in.readString();
		this.authors = in.readString();

		// Zero marks a null date (see writeToParcel). A Date whose getTime() is exactly 0
		// therefore also reads back as null.
		final long publicationDateLong = in.readLong();
		if (publicationDateLong != 0) {
			this.publicationDate = new Date(publicationDateLong);
		}
		final long updateDateLong = in.readLong();
		if (updateDateLong != 0) {
			this.updateDate = new Date(updateDateLong);
		}
		final long editorialUpdateDateLong = in.readLong();
		if (editorialUpdateDateLong != 0) {
			this.editorialUpdateDate = new Date(editorialUpdateDateLong);
		}

		this.url = in.readString();
		this.externalUrl = in.readString();
		// Only 0 maps to LARGE and every other value maps to LARGE_PLUS. Because writeToParcel
		// writes 1 for a null layout, a null layout comes back as LARGE_PLUS.
		this.layout = in.readInt() == 0 ? Layout.LARGE : Layout.LARGE_PLUS;

		// readTypedList fills the existing lists created by the field initializers, using each
		// element type's CREATOR.
		in.readTypedList(this.pictures, DPIPicture.CREATOR);
		in.readTypedList(this.videos, DPIVideo.CREATOR);
		in.readTypedList(this.linksLists, DPILinksList.CREATOR);

		// Booleans are stored as 1 or 0, so only 1 reads back as true.
		this.isFreeAccess = in.readInt() == 1;
		this.socialSharingUrl = in.readString();
		this.numberOfFacebookComments = in.readInt();
		this.sectionContext = in.readString();
		this.articleContext = in.readString();

	}

	/**************************************************************
	 * --------------------- GETTERS & SETTERS ---------------------
	 **************************************************************/

	public int getVersion() {
		return mVersion;
	}

	public Type getType() {
		return type;
	}

	public void setType(final Type type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(final String nodeId) {
		this.id = nodeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getChapo() {
		return chapo;
	}

	public void setChapo(final String chapo) {
		this.chapo = chapo;
	}

	public String getBody() {
		return body;
	}

	public void setBody(final String body) {
		this.body = body;
	}

	public String getNavigationContent() {
		return navigationContent;
	}

	public void setNavigationContent(String navContent) {
		this.navigationContent = navContent;
	}

	/**
	 * @return the unescaped section context or "/" if not set
	 */
	public String getSectionContext() {
		// A null or empty context becomes "/". Otherwise the value has Java escapes undone, so a
		// stored backslash followed by n becomes a real newline.
		return StringEscapeUtils.unescapeJava(!TextUtils.isEmpty(sectionContext) ? sectionContext : "/");
	}

	public void setSectionContext(final String sectionContext) {
		this.sectionContext = sectionContext;
	}

	/**
	 * @return the article context or "/" if not set
	 */
	public String getArticleContext() {
		// Uses the same fallback and unescaping as getSectionContext, but reads articleContext.
		return StringEscapeUtils.unescapeJava(!TextUtils.isEmpty(articleContext) ? articleContext : "/");
	}

	/**
	 * Sets the article context.
	 * 
	 * @param articleContext
	 *            the article context
	 */
	public void setArticleContext(final String articleContext) {
		this.articleContext = articleContext;
	}

	public String getWallyTagsContext() {
		// Prefers articleContext, then sectionContext, then "/", and returns the raw value without
		// unescaping. For example, a null article context and a section context of "/sport" give
		// "/sport".
		return !TextUtils.isEmpty(articleContext) ? articleContext : !TextUtils.isEmpty(sectionContext) ? sectionContext : "/";
	}

	public boolean isFreeAccess() {
		return this.isFreeAccess;
	}

	public void setIsFreeAccess(boolean freeAccess) {
		this.isFreeAccess = freeAccess;
	}

	public String getAuthors() {
		return authors;
	}

	public void setAuthors(final String authors) {
		this.authors = authors;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public String getExternalUrl() {
		return externalUrl;
	}

	public void setExternalUrl(final String externalUrl) {
		this.externalUrl = externalUrl;
	}

	public Layout getLayout() {
		return layout;
	}

	public void setLayout(final Layout layout) {
		this.layout = layout;
	}

	/**
	 * @return the base social sharing URL.
	 */
	public String getSocialSharingBaseUrl() {
		return socialSharingUrl;
	}

	/**
	 * @param socialSharingBaseUrl
	 *            the socialSharingUrl to set
	 */
	public void setSocialSharingBaseUrl(final String socialSharingBaseUrl) {
		// Guarantees a trailing slash, so "share" is stored as "share/" and "share/" is kept as it
		// is. The argument must not be null, because endsWith is called on it.
		this.socialSharingUrl = !socialSharingBaseUrl.endsWith("/") ? String.format(AppManager.getLocale(), "%s/", socialSharingBaseUrl)
				: socialSharingBaseUrl;
	}

	public int getNumberOfFacebookComments() {
		return numberOfFacebookComments;
	}

	public void setNumberOfFacebookComments(final int numberOfFacebookComments) {
		this.numberOfFacebookComments = numberOfFacebookComments;
	}

	/**
	 * Returns the live list, so changes the caller makes show up in this article and in the next
	 * parcel.
	 */
	public List<DPIPicture> getPictures() {
		return pictures;
	}

	/**
	 * Null pictures are dropped. The same null check applies in addVideo and addLinksList below.
	 */
	public void addPicture(final DPIPicture picture) {
		if (picture != null) {
			pictures.add(picture);
		}
	}

	public List<DPIVideo> getVideos() {
		return videos;
	}

	public void addVideo(final DPIVideo video) {
		if (video != null) {
			videos.add(video);
		}
	}

	public List<DPILinksList> getLinksLists() {
		return linksLists;
	}

	public void addLinksList(final DPILinksList list) {
		if (list != null) {
			linksLists.add(list);
		}
	}

	public Date getPublicationDate() {
		return publicationDate;
	}

	/**
	 * @return the pretty date for publication or null if no publication set. Example: Samedi 18 janvier 2014
	 */
	public String getPublicationDateFormated() {
		// A new SimpleDateFormat is built on each call with the AppManager locale. The first
		// character is then upper-cased, because some locales give lowercase day names.
		return publicationDate == null ? null : capitalize(new SimpleDateFormat("EEEE dd MMMM yyyy", AppManager.getLocale()).format(publicationDate));
	}

	/**
	 * @return the pretty time for publication or null if no publication set. Example: 11:03
	 */
	public String getPublicationFilinfoDateFormatted() {
		// The pattern uses 24-hour time. capitalize has no effect here, because the result starts
		// with a digit.
		return publicationDate == null ? null : capitalize(new SimpleDateFormat("HH:mm", AppManager.getLocale()).format(publicationDate));
	}

	public void setPublicationDate(final Date publicationDate) {
		this.publicationDate = publicationDate;
	}

	public void setUpdateDate(final Date updateDate) {
		this.updateDate = updateDate;
	}

    public void setEditorialUpdateDate(final Date editorialUpdateDate) {
        this.editorialUpdateDate = editorialUpdateDate;
    }

    public Date getEditorialUpdateDate() {
        return editorialUpdateDate;
    }

	/**
	 * Upper-cases the first character of the given string.
	 */
	private static String capitalize(final String str) {
		// A null or empty string is returned unchanged, which avoids charAt(0) on an empty string.
		if (str == null || str.length() == 0) {
			return str;
		}
		return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}

	@Override
	public int hashCode() {
		// Only id feeds the hash, which keeps it consistent with equals. A null id gives 31 * 1 +
		// 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {

		if (obj instanceof DPIArticle) {
			// Two articles match when the other article's id is non-null and equal to this id.
			// Titles, dates and every other field are ignored.
			return ((DPIArticle) obj).getId() != null && ((DPIArticle) obj).getId().equals(getId());
		}

		// For objects that are not DPIArticle, Object.equals compares identity, so the result is
		// false.
		return super.equals(obj);
	}

	@Override
	public String toString() {
		return "DPIArticle{" + "mVersion=" + mVersion + ", type=" + type + ", id='" + id + '\'' + ", title='" + title + '\'' + ", chapo='" + chapo
				+ '\'' + ", body='" + body + '\'' + ", navigationContent='" + navigationContent + '\'' + ", authors='" + authors + '\''
				+ ", publicationDate=" + publicationDate + ", updateDate=" + updateDate + ", editorialUpdateDate=" + editorialUpdateDate + ", url='" + url
				+ '\'' + ", externalUrl='" + externalUrl + '\'' + ", layout=" + layout + ", pictures=" + pictures + ", videos=" + videos + ", linksLists="
				+ linksLists + ", isFreeAccess=" + isFreeAccess + ", socialSharingUrl='" + socialSharingUrl + '\'' + ", numberOfFacebookComments="
				+ numberOfFacebookComments + ", sectionContext='" + sectionContext + '\'' + ", articleContext='" + articleContext + '\'' + '}';
	}

	/**************************************************************
	 * --------------------- OVERRIDE ---------------------
	 **************************************************************/

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		// The version goes first so that the reader can take it before any field.
		out.writeInt(mVersion);

		out.writeInt(type.ordinal());

		out.writeString(id);
		out.writeString(title);
		out.writeString(chapo);
		out.writeString(body);
		out.writeString(navigationContent);
		out.writeString(authors);
		// A null date is written as 0, the sentinel that the Parcel constructor turns back into
		// null.
		out.writeLong(publicationDate != null ? publicationDate.getTime() : 0);
		out.writeLong(updateDate != null ? updateDate.getTime() : 0);
		out.writeLong(editorialUpdateDate != null ? editorialUpdateDate.getTime() : 0);

		out.writeString(url);
		out.writeString(externalUrl);
		// Any layout other than LARGE, including null, is written as 1.
		out.writeInt(Layout.LARGE == layout ? 0 : 1);

		// Each list is written as a count followed by its elements, using each element's own
		// writeToParcel.
		out.writeTypedList(pictures);
		out.writeTypedList(videos);
		out.writeTypedList(linksLists);

		out.writeInt(isFreeAccess ? 1 : 0);
		out.writeString(socialSharingUrl);
		out.writeInt(numberOfFacebookComments);
		out.writeString(sectionContext);
		out.writeString(articleContext);
	}

	/**
	 * Android looks up this static field to rebuild articles from a Parcel. newArray only
	 * allocates an array of nulls of the requested size.
	 */
	public static final Creator<DPIArticle> CREATOR = new Parcelable.Creator<DPIArticle>() {
		@Override
		public DPIArticle createFromParcel(final Parcel source) {
			return new DPIArticle(source);
		}

		@Override
		public DPIArticle[] newArray(final int size) {
			return new DPIArticle[size];
		}
	};

}
