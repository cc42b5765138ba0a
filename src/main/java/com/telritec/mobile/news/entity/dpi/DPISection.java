/*
 * Models a node in a tree of news sections: each section can hold child sections and points back
 * to its parent. Gson fills the fields from the annotated keys, and Parcel carries a whole
 * subtree. writeToParcel writes a version number first, then the scalar fields, then the children
 * recursively. The Parcel constructor uses that version to skip fields that older parcels lack,
 * then restores the parent links, which are never written. Building from a Context picks a default
 * template from the screen size. Equality and hashing use feed and id only.
 */
package com.telritec.mobile.news.entity.dpi;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.news.app.AppManager;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class DPISection implements Parcelable, Serializable {

	private static final long serialVersionUID = -7036651600498017465L;

    public enum DPISectionContentType {
        DPI, RSS
    }

	public enum DPISectionTemplate {
		SMARTPHONE, FIL_INFO, GALLERY, NUMERIC_EDITION, SPORT_RESULT, TILE, TIMELINE_LIVE
	}

	/**************************************************************
	 * --------------------- VARIABLES ---------------------
	 **************************************************************/
	
	/** The DPI Section mVersion is write into the parcelable to be able to deserialize section even if the object has changed. */
	private int mVersion = 3;

	@SerializedName(value = "id")
	private String id;

    @SerializedName(value = "content_type")
    private DPISectionContentType contentType;

	@SerializedName(value = "label")
	private String label;

	@SerializedName(value = "feed")
	private String feed;

	@SerializedName(value = "color")
	private String color;

	@SerializedName(value = "template")
	private DPISectionTemplate template;

	@SerializedName(value = "level")
	private int level;

    @SerializedName(value = "parent")
    private DPISection parent = null;

    @SerializedName(value = "children")
    private List<DPISection> children = new ArrayList<DPISection>();

	@SerializedName(value = "is_free")
	private boolean isFree;
	
	@SerializedName(value = "wallytags_context")
	private String wallyTagsContext;

	/**************************************************************
	 * --------------------- CONSTRUCTOR(S) ----------------------
	 **************************************************************/

	/**
	 * (Default) Constructor
	 */
	public DPISection(final Context context) {
		// A large or extra-large screen gets TILE and anything else gets SMARTPHONE. A later
		// setTemplate call replaces this choice.
		DPISection.setDefaultTemplate(context, this);
	}

	/**
	 * Constructor with Parcel
	 * 
	 * @param in
	 *            the parcel
	 */
	public DPISection(final Parcel in) {
        // The writer's version is kept only in this local, so mVersion keeps its initializer value
        // 3. Writing this section again therefore emits the current layout.
        int version = in.readInt();

		this.id = in.readString();

        // Version 1 parcels have no content-type int here, so DPI is assumed and no int is read.
        if (version >= 2) {
            this.contentType = DPISectionContentType.values()[in.readInt()];
        } else {
            this.contentType = DPISectionContentType.DPI;
        }

		this.feed = in.readString();
		this.label = in.readString();
		this.color = in.readString();
		// The template is stored by ordinal, so reordering DPISectionTemplate constants changes
		// what stored parcels decode to.
		this.template = DPISectionTemplate.values()[in.readInt()];
		this.level = in.readInt();
		// Any nonzero int reads as true.
		this.isFree = in.readInt() != 0;
		// Parcels from before version 3 have no tags context.
		if (version >= 3) {
			this.wallyTagsContext = in.readString();
		}

        // Reading is recursive: each child goes through CREATOR, which calls this constructor, so
        // a whole subtree is rebuilt.
        in.readTypedList(this.children, DPISection.CREATOR);

        // Parent references are not written to the parcel, so they are rebuilt here from the tree
        // structure.
        for (DPISection section : this.children)
            section.setParent(this);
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

    public DPISectionContentType getContentType() {
        return contentType;
    }

    public void setContentType(final DPISectionContentType contentType) {
        this.contentType = contentType;
    }
	
	public String getLabel() {
		return label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public String getFeed() {
		return feed;
	}

	public void setFeed(final String feed) {
		this.feed = feed;
	}

	public String getColor() {
		return color;
	}

	public void setColor(final String color) {
		this.color = color;
	}

	public DPISectionTemplate getTemplate() {
		return template;
	}

	public void setTemplate(final DPISectionTemplate template) {
		this.template = template;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(final int level) {
		this.level = level;
	}
	
	public String getWallyTagsContext() {
        // A null or empty value becomes "/". Any other value has its Java escapes undone before it
        // is returned.
        return StringEscapeUtils.unescapeJava(!TextUtils.isEmpty(wallyTagsContext) ? wallyTagsContext : "/");
    }

    public void setWallyTagsContext(final String context) {
        this.wallyTagsContext = context;
    }

    public boolean isFree() {
		return isFree;
	}

	public void setFree(final boolean isFree) {
		this.isFree = isFree;
	}

    /**
     * Returns the live list, so adding to it does not set the added child's parent.
     */
    public List<DPISection> getChildren() {
        return children;
    }

    /**
     * The list is stored as given, and the parent of each child in it is not updated.
     */
    public void setChildren(List<DPISection> children) {
        this.children = children;
    }

    public DPISection getParent() {
        return parent;
    }

    public void setParent(DPISection parent) {
        this.parent = parent;
    }

	/**************************************************************
	 * --------------------- PRIVATE ---------------------
	 **************************************************************/

    private static void setDefaultTemplate(final Context context, final DPISection section) {
        // Sets the DPISectionTemplate based on the screen size of the device.
        if (AppHelper.isLargeOrXLargeScreen(context)) {
            // TILE is chosen when AppHelper reports a large or extra-large screen.
            section.setTemplate(DPISectionTemplate.TILE);
        } else {
            section.setTemplate(DPISectionTemplate.SMARTPHONE);
        }
    }

	/**************************************************************
	 * --------------------- OVERRIDE ---------------------
	 **************************************************************/

    @Override
    public int hashCode() {
        // Combines feed and then id with the factor 31, the same two fields that equals compares.
        // With both null the result is 31 * (31 * 1 + 0) + 0 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((feed == null) ? 0 : feed.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The classes must match exactly, so an instance of a subclass never equals a plain
        // DPISection.
        if (getClass() != obj.getClass()) {
            return false;
        }
        DPISection other = (DPISection)obj;
        if (feed == null) {
            if (other.feed != null) {
                return false;
            }
        } else if (!feed.equals(other.feed)) {
            return false;
        }
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        return true;
    }

	@Override
	public String toString() {
        StringBuilder childrenText = new StringBuilder();
        // Each child's toString is called, which recurses through that child's own children. Every
        // entry is prefixed with a tab and its index, as in "\t[0]: DPISection{...}".
        for (int i = 0; i < children.size(); ++i)
            childrenText.append(String.format(AppManager.getLocale(), "\t[%d]: %s\n", i, children.get(i).toString()));

		return "DPISection{" + "mVersion=" + mVersion + ", id='" + id + '\'' + ", contentType=" + contentType + ", label='" + label + '\'' + ", feed='"
				+ feed + '\'' + ", color='" + (color != null ? color : "NULL") + '\'' + ", template=" + template
                + ", level=" + level  + ", parent=" + (parent != null ? parent.getId() : "NULL") + ", isFree=" + isFree + ", children ("
                + (children != null ? children.size() : 0) + "=\n" + childrenText + '}';
	}

	// #MARK Parcelable
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
        out.writeInt(mVersion);

        out.writeString(id);

        // A null content type is written as DPI, so every parcel carries the int that version 2
        // readers expect.
        if (contentType != null) {
            out.writeInt(contentType.ordinal());
        } else {
            out.writeInt(DPISectionContentType.DPI.ordinal());
        }

		out.writeString(feed);
		out.writeString(label);
		out.writeString(color);
		// template must be non-null here. The Context constructor always sets one, so it holds
		// unless setTemplate(null) was called.
		out.writeInt(template.ordinal());
		out.writeInt(level);
		out.writeInt(isFree ? 1 : 0);
		// Always written, which matches the reader's version >= 3 branch for parcels from this
		// class.
		out.writeString(wallyTagsContext);

        // Children go last and recursively, through each child's writeToParcel. The reader expects
        // them after every scalar field.
        out.writeTypedList(children);
	}

	/**
	 * DPISection passes this CREATOR to readTypedList for its own children, and Android uses it to
	 * rebuild sections from a Parcel.
	 */
	public static final Creator<DPISection> CREATOR = new Creator<DPISection>() {
		@Override
		public DPISection createFromParcel(final Parcel source) {
			return new DPISection(source);
		}

		@Override
		public DPISection[] newArray(final int size) {
			return new DPISection[size];
		}
	};

}
