/*
 * Describes one newspaper issue: its identifiers, date, edition and supplement names, thumbnail
 * and download URLs, local file paths, its pages, and nested supplements that are themselves
 * instances of this class. Instances move through Gson, Parcel or Java serialization. The parcel
 * constructor and writeToParcel must agree field by field, and the pages and supplements lists
 * recurse through REPPage.CREATOR and this class's own CREATOR. equals and hashCode look only at
 * date, edition id, edition name and id, and compareTo sorts newest first. getPageByThemes groups
 * runs of consecutive pages that share a folder name.
 */
package com.telritec.mobile.news.entity.replica;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class REPNewspaper implements Parcelable, Serializable, Comparable<REPNewspaper>, Cloneable {
    /**
     * Besides rebuilding top-level instances, this CREATOR also rebuilds each nested supplement
     * when the parcel constructor reads the supplements list.
     */
    public static final Parcelable.Creator<REPNewspaper> CREATOR = new Parcelable.Creator<REPNewspaper>() {
        public REPNewspaper createFromParcel(Parcel in) {
            return new REPNewspaper(in);
        }

        public REPNewspaper[] newArray(int size) {
            return new REPNewspaper[size];
        }
    };
    private static final long serialVersionUID = 7835261569616546617L;
    private static final String TAG = REPNewspaper.class.getSimpleName();
    @SerializedName("id") private String id;
    @SerializedName("date") private Date date;
    /**
     * Holds comma-separated parts; getEditionIdRefLivrable needs at least three of them.
     */
    @SerializedName("l_ext_ref") private String extRef;
    @SerializedName("edition_id") private String editionID;
    @SerializedName("edition_name") private String editionName;
    @SerializedName("supplement_id") private String supplementID;
    @SerializedName("supplement_name") private String mSupplementName;
    @SerializedName("thumbnail_full_url") private String thumbnailFullUrl;
    @SerializedName("thumbnail_half_url") private String mThumbnailHalfUrl;
    /**
     * When this is null or empty, getPurchaseId falls back to editionID.
     */
    @SerializedName("purchase_id") private String mPurchaseID;
    @SerializedName("full_pdf_url") private String fullPdfUrl;
    @SerializedName("full_pdf_absolute_path") private String fullPdfAbsolutePath;
    @SerializedName("zip_url") private String zipUrl;
    @SerializedName("zip_size") private String zipSize;
    @SerializedName("zip_absolute_path") private String zipAbsolutePath;
    @SerializedName("unzip_files_folder") private String unzippedFilesFolderAbsolutePath;
    /**
     * Because a no-argument constructor exists, Gson keeps these defaults when the JSON lacks the
     * keys, so access is granted unless the JSON says otherwise.
     */
    @SerializedName("is_supplement") private boolean isSupplement = false;
    @SerializedName("has_access") private boolean hasAccess = true;
    @SerializedName("download_reference") private long downloadReference;
    /**
     * Both lists start empty, so readTypedList in the parcel constructor has a list to fill and
     * addPage needs no null check.
     */
    @SerializedName("pages") private ArrayList<REPPage> pages = new ArrayList<REPPage>();
    @SerializedName("supplements") private ArrayList<REPNewspaper> supplements = new ArrayList<REPNewspaper>();

    public REPNewspaper() {
        super();
    }

    /**
     * The read order follows writeToParcel, not the order the fields are declared in: mPurchaseID
     * comes before thumbnailFullUrl on both sides.
     */
    private REPNewspaper(Parcel in) {
        id = in.readString();
        // A null date was written as 0, so 0 comes back as null.
        long time = in.readLong();
        date = time != 0 ? new Date(time) : null;
        extRef = in.readString();
        editionID = in.readString();
        editionName = in.readString();
        supplementID = in.readString();
        mSupplementName = in.readString();
        mPurchaseID = in.readString();
        thumbnailFullUrl = in.readString();
        mThumbnailHalfUrl = in.readString();
        fullPdfUrl = in.readString();
        fullPdfAbsolutePath = in.readString();
        zipUrl = in.readString();
        zipSize = in.readString();
        zipAbsolutePath = in.readString();
        unzippedFilesFolderAbsolutePath = in.readString();
        // Each boolean travels as one byte; only 1 reads back as true.
        isSupplement = in.readByte() == 1;
        hasAccess = in.readByte() == 1;
        downloadReference = in.readLong();
        // Each page rebuilds its own articles, and each supplement rebuilds its own pages and
        // supplements, so the whole tree comes back.
        in.readTypedList(pages, REPPage.CREATOR);
        in.readTypedList(supplements, REPNewspaper.CREATOR);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLExtRef() {
        return extRef;
    }

    public void setLExtRef(String lExtRef) {
        this.extRef = lExtRef;
    }

    public String getEditionId() {
        return editionID;
    }

    public void setEditionId(String id) {
        editionID = id;
    }

    public String getEditionName() {
        return editionName;
    }

    public void setEditionName(String name) {
        editionName = name;
    }

    public String getSupplementId() {
        return supplementID;
    }

    public void setSupplementId(String id) {
        supplementID = id;
    }

    public String getSupplementName() {
        return mSupplementName;
    }

    public void setSupplementName(String name) {
        mSupplementName = name;
    }

    /**
     * An empty or null purchase id falls back to the edition id. For example, mPurchaseID "" with
     * editionID "E,Z" returns "E,Z".
     */
    public String getPurchaseId() {
        return !TextUtils.isEmpty(mPurchaseID) ? mPurchaseID : editionID;
    }

    public void setPurchaseId(String purchaseId) {
        mPurchaseID = purchaseId;
    }

    public String getThumbnailFullUrl() {
        return thumbnailFullUrl;
    }

    public void setThumbnailFullUrl(String thumbnailFullUrl) {
        this.thumbnailFullUrl = thumbnailFullUrl;
    }

    public String getThumbnailHalfUrl() {
        return mThumbnailHalfUrl;
    }

    public void setThumbnailHalfUrl(String thumbnailHalfUrl) {
        mThumbnailHalfUrl = thumbnailHalfUrl;
    }

    public String getFullPdfUrl() {
        return fullPdfUrl;
    }

    public void setFullPdfUrl(String fullPdfUrl) {
        this.fullPdfUrl = fullPdfUrl;
    }

    public String getFullPdfAbsolutePath() {
        return fullPdfAbsolutePath;
    }

    public void setFullPdfAbsolutePath(String fullPdfAbsolutePath) {
        this.fullPdfAbsolutePath = fullPdfAbsolutePath;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getZipSize() {
        return zipSize;
    }

    public void setZipSize(String zipSize) {
        this.zipSize = zipSize;
    }

    public String getZipAbsolutePath() {
        return zipAbsolutePath;
    }

    public void setZipAbsolutePath(String zipPath) {
        zipAbsolutePath = zipPath;
    }

    public String getUnzippedFilesFolderAbsolutePath() {
        return unzippedFilesFolderAbsolutePath;
    }

    public void setUnzippedFilesFolderAbsolutePath(String unzippedFilesFolderPath) {
        unzippedFilesFolderAbsolutePath = unzippedFilesFolderPath;
    }

    public boolean isSupplement() {
        return isSupplement;
    }

    public void setIsSupplement(boolean isSupplement) {
        this.isSupplement = isSupplement;
    }

    public boolean hasAccess() {
        return hasAccess;
    }

    public void setHasAccess(boolean hasAccess) {
        this.hasAccess = hasAccess;
    }

    public long getDownloadReference() {
        return downloadReference;
    }

    public void setDownloadReference(long downloadReference) {
        this.downloadReference = downloadReference;
    }

    /**
     * Returns the live list, so a change a caller makes to it changes this newspaper.
     */
    public List<REPPage> getPages() {
        return pages;
    }

    /**
     * addPage and getPageByThemes use this list with no null check, so the list passed in must not
     * be null.
     */
    public void setPages(ArrayList<REPPage> pages) {
        this.pages = pages;
    }

    public void addPage(REPPage page) {
        pages.add(page);
    }

    public List<REPNewspaper> getSupplements() {
        return supplements;
    }

    public void setSupplements (ArrayList<REPNewspaper> supplements) {
        this.supplements = supplements;
    }

    /**
     * Unlike addPage, this recreates the list if it has been set to null.
     */
    public void addSupplement(REPNewspaper supplement) {
        if (null == supplements) {
            this.supplements = new ArrayList<>();
        }

        supplements.add(supplement);
    }

    /**
     * Walks the pages in order and starts a new group whenever a page's folder name differs from
     * the group before it. Folders A, A, B, A therefore give three groups: A with two pages, B
     * with one, and A with one. A folder that comes back later gets a second group rather than
     * joining the first. No pages gives an empty list.
     */
    public List<REPNewspaperTheme> getPageByThemes() {
        List<REPNewspaperTheme> themes = new ArrayList<>();

        REPNewspaperTheme currentTheme = null;
        for (REPPage page : pages) {
            if (currentTheme == null || !currentTheme.getTheme().equals(page.getFolderName())) {
                currentTheme = new REPNewspaperTheme(page.getFolderName());
                themes.add(currentTheme);
            }
            currentTheme.addPage(page);
        }

        return themes;
    }

    /**
     * super.clone copies field references, so the copy shares the pages and supplements lists with
     * the original. If cloning is refused, the exception goes to ExceptionHelper and null is
     * returned.
     */
    @Override
    public REPNewspaper clone() {
        REPNewspaper newspaper = null;

        try {
            newspaper = (REPNewspaper) super.clone();
        } catch (CloneNotSupportedException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }

        return newspaper;
    }

    /**
     * Splits extRef on commas and joins the first, third and second parts with semicolons, so
     * "a,b,c" gives "a;c;b". Parts after the third are dropped, and fewer than three parts gives
     * null.
     */
    public String getEditionIdRefLivrable(){
        String[] parts = extRef.split(",");

        if (parts.length >= 3) {
            return String.format("%s;%s;%s", parts[0], parts[2], parts[1]);
        }

        return null;
    }

    /**
     * Returns null when there is no date; otherwise a yyyy-MM-dd string in the locale from
     * AppManager, such as "2020-03-07".
     */
    public String getEditionDate() {
        String formattedDate = null;

        if (date != null) {
            // Format date
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", AppManager.getLocale());
            formattedDate = dateFormat.format(date);
        }

        return formattedDate;
    }

    /**
     * Returns the second comma-separated part of editionID, so "X,Y,Z" gives "Y"; with no comma
     * the result is null.
     */
    public String getEditionZone() {
        String[] parts = editionID.split(",");

        if (parts.length >= 2) {
            return parts[1];
        }

        return null;
    }

    /**
     * Later dates sort first, and the same date falls back to edition name in ascending order. If
     * either date is null the result is 0, which leaves that pair unordered.
     */
    @Override
    public int compareTo(REPNewspaper another) {
        int comp = 0;

        if ((date != null) && (another.date != null)) {
            // Opposite: we want a descending order
            comp = -date.compareTo(another.date);
            if (comp == 0) {
                comp = editionName.compareTo(another.getEditionName());
            }
        }

        return comp;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal newspapers always hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((date == null) ? 0 : date.hashCode());
        result = prime * result + ((editionID == null) ? 0 : editionID.hashCode());
        result = prime * result + ((editionName == null) ? 0 : editionName.hashCode());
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

        if (getClass() != obj.getClass()) {
            return false;
        }

        REPNewspaper other = (REPNewspaper) obj;
        if (date == null) {
            if (other.date != null) {
                return false;
            }
        } else if (!date.equals(other.date)) {
            return false;
        }

        if (editionID == null) {
            if (other.editionID != null) {
                return false;
            }
        } else if (!editionID.equals(other.editionID)) {
            return false;
        }

        if (editionName == null) {
            if (other.editionName != null) {
                return false;
            }
        } else if (!editionName.equals(other.editionName)) {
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
        return "REPNewspaper{" +
                "id='" + id + '\'' +
                ", date=" + date +
                ", extRef='" + extRef + '\'' +
                ", editionID='" + editionID + '\'' +
                ", editionName='" + editionName + '\'' +
                ", supplementID='" + supplementID + '\'' +
                ", mSupplementName='" + mSupplementName + '\'' +
                ", thumbnailFullUrl='" + thumbnailFullUrl + '\'' +
                ", mThumbnailHalfUrl='" + mThumbnailHalfUrl + '\'' +
                ", mPurchaseID='" + mPurchaseID + '\'' +
                ", fullPdfUrl='" + fullPdfUrl + '\'' +
                ", fullPdfAbsolutePath='" + fullPdfAbsolutePath + '\'' +
                ", zipUrl='" + zipUrl + '\'' +
                ", zipSize='" + zipSize + '\'' +
                ", zipAbsolutePath='" + zipAbsolutePath + '\'' +
                ", unzippedFilesFolderAbsolutePath='" + unzippedFilesFolderAbsolutePath + '\'' +
                ", isSupplement=" + isSupplement +
                ", hasAccess=" + hasAccess +
                ", pages=" + pages +
                ", supplements=" + supplements +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every value written here must match the read order of the parcel constructor, including the
     * position of mPurchaseID.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        // A null date is stored as 0, which the reading constructor turns back into null.
        out.writeLong(date == null ? 0 : date.getTime());
        out.writeString(extRef);
        out.writeString(editionID);
        out.writeString(editionName);
        out.writeString(supplementID);
        out.writeString(mSupplementName);
        out.writeString(mPurchaseID);
        out.writeString(thumbnailFullUrl);
        out.writeString(mThumbnailHalfUrl);
        out.writeString(fullPdfUrl);
        out.writeString(fullPdfAbsolutePath);
        out.writeString(zipUrl);
        out.writeString(zipSize);
        out.writeString(zipAbsolutePath);
        out.writeString(unzippedFilesFolderAbsolutePath);
        out.writeByte((byte) (isSupplement ? 1 : 0));
        out.writeByte((byte) (hasAccess ? 1 : 0));
        out.writeLong(downloadReference);
        // Writes each page's articles, then each supplement's own pages and supplements,
        // recursively.
        out.writeTypedList(pages);
        out.writeTypedList(supplements);
    }

    /**
     * One theme group: a folder name and the consecutive pages that share it. The constructor and
     * addPage are package-private, so only code in this package, such as getPageByThemes, can
     * build one.
     */
    public static class REPNewspaperTheme {
        private String mTheme;
        private List<REPPage> mPages = new ArrayList<>();

        REPNewspaperTheme(String theme) {
            mTheme = theme;
        }

        void addPage(REPPage page) {
            mPages.add(page);
        }

        public String getTheme() {
            return mTheme;
        }

        public List<REPPage> getPages() {
            return mPages;
        }

        @Override
        public String toString() {
            return "REPNewspaperTheme{" +
                    ", mTheme='" + mTheme + '\'' +
                    ", pages=" + mPages +
                    '}';
        }
    }
}
