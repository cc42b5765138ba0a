/*
 * One page of an issue: its ids, the folder name used to group pages into themes, PDF and JPG file
 * names, the page number as text, an absolute index, and the articles placed on it.
 * getArticleForPosition resolves a point to the first article whose coordinates contain it,
 * through REPArticle.intersects. Fields are parceled in declaration order, with articles nested as
 * a typed list through REPArticle.CREATOR.
 */
package com.telritec.mobile.news.entity.replica;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class REPPage implements Parcelable, Serializable {
    private static final long serialVersionUID = -1811367253855069114L;
    /**
     * REPNewspaper uses this CREATOR when it reads back its list of pages.
     */
    public static final Parcelable.Creator<REPPage> CREATOR = new Parcelable.Creator<REPPage>() {
        public REPPage createFromParcel(Parcel in) {
            return new REPPage(in);
        }

        public REPPage[] newArray(int size) {
            return new REPPage[size];
        }
    };
    @SerializedName("id") private String id;
    @SerializedName("newspaper_id") private String newspaperId;
    @SerializedName("l_ext_ref") private String lExtRef;
    @SerializedName("edition_name") private String editionName;
    /**
     * REPNewspaper.getPageByThemes compares this value to decide where one theme group ends and
     * the next begins.
     */
    @SerializedName("folder_name") private String folderName;
    @SerializedName("pdf_file_name") private String pdfFileName;
    @SerializedName("jpg_file_name") private String jpgFileName;
    /**
     * Kept as text, separate from the int absoluteIndex below.
     */
    @SerializedName("page_number") private String pageNumber;
    @SerializedName("absolute_index") private int absoluteIndex;
    /**
     * Starts empty, so readTypedList in the parcel constructor has a list to fill and addArticle
     * needs no null check on the list.
     */
    @SerializedName("articles") private List<REPArticle> articles = new ArrayList<REPArticle>();

    public REPPage() {

    }

    /**
     * Reads the values back in the same order writeToParcel writes them.
     */
    private REPPage(Parcel in) {
        id = in.readString();
        newspaperId = in.readString();
        lExtRef = in.readString();
        editionName = in.readString();
        folderName = in.readString();
        pdfFileName = in.readString();
        jpgFileName = in.readString();
        pageNumber = in.readString();
        absoluteIndex = in.readInt();
        in.readTypedList(articles, REPArticle.CREATOR);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNewspaperId() {
        return newspaperId;
    }

    public void setNewspaperId(String newspaperId) {
        this.newspaperId = newspaperId;
    }

    public String getLExtRef() {
        return lExtRef;
    }

    public void setLExtRef(String lExtRef) {
        this.lExtRef = lExtRef;
    }

    public String getEditionName() {
        return editionName;
    }

    public void setEditionName(String editionName) {
        this.editionName = editionName;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getPdfFileName() {
        return pdfFileName;
    }

    public void setPdfFileName(String pdfFile) {
        pdfFileName = pdfFile;
    }

    public String getJpgFileName() {
        return jpgFileName;
    }

    public void setJpgFileName(String jpg) {
        jpgFileName = jpg;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String page) {
        pageNumber = page;
    }

    public int getAbsoluteIndex() {
        return absoluteIndex;
    }

    public void setAbsoluteIndex(int absoluteIndex) {
        this.absoluteIndex = absoluteIndex;
    }

    public List<REPArticle> getArticles() {
        return articles;
    }

    /**
     * addArticle and getArticleForPosition use the list without a null check, so the list passed
     * in must not be null.
     */
    public void setArticles(List<REPArticle> articles) {
        this.articles = articles;
    }

    /**
     * A null article is silently dropped, so this method never puts null into the list that
     * getArticleForPosition walks.
     */
    public void addArticle(REPArticle article) {
        if (article != null) {
            articles.add(article);
        }
    }

    /**
     * When articles overlap, the first match in list order wins; no match or no articles gives
     * null.
     */
    public REPArticle getArticleForPosition(float x, float y) {
        for (REPArticle article:articles) {
            if (article.intersects(x, y)) {
                return article;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return "REPPage{" +
                "id='" + id + '\'' +
                ", newspaperId='" + newspaperId + '\'' +
                ", lExtRef='" + lExtRef + '\'' +
                ", editionName='" + editionName + '\'' +
                ", folderName='" + folderName + '\'' +
                ", pdfFileName='" + pdfFileName + '\'' +
                ", jpgFileName='" + jpgFileName + '\'' +
                ", pageNumber='" + pageNumber + '\'' +
                ", absoluteIndex=" + absoluteIndex +
                ", articles=" + articles +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order, then the articles, each of which writes its own
     * articles and coordinates.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(newspaperId);
        out.writeString(lExtRef);
        out.writeString(editionName);
        out.writeString(folderName);
        out.writeString(pdfFileName);
        out.writeString(jpgFileName);
        out.writeString(pageNumber);
        out.writeInt(absoluteIndex);
        out.writeTypedList(articles);
    }
}
