/*
 * Declares the set of address builders the news app asks for each remote page, feed, media player
 * and web service, returning every address as a String. Methods fall into app content (menu,
 * gallery, articles, videos) and web services (login, purchases, comments, tracking, sports
 * results). init receives a Android Context; a few builders also take one directly.
 */
package com.telritec.mobile.news.factory.interfaces;

import android.content.Context;

import com.telritec.mobile.news.entity.dpi.DPIArticle;

import java.io.UnsupportedEncodingException;

public interface IUrlBuilderFactory {

	// GLOBAL //

	public void init(Context context);

	public String getBaseUrl();

	// APPS //

	public String getMenuUrl();

	public String getGalleryUrl();

	public String getMostReadUrl();

	public String getArticleUrlFromNid(String nid);

	public String getArticlesUrl(String feed, int page);

	public String getYoutubeUrl(String videoId);

	public String getServicesUrl();

	// WEBSERVICES //

	public String getLoginServerTimeUrl();

	public String getLoginUrl();

	public String getLoginIdUrl();

	public String getUpdatePurchaseUrl();

	public String getInsertPurchaseUrl();

	public String getNewspapersUrl();

	public String getCitySearchUrl(String cityName);

	/**
	 * Coordinates are passed as doubles, so the implementation chooses how they are formatted into
	 * the address.
	 */
	public String getLocateCityUrl(double latitude, double longitude);

	public String formatArticleFullUrl(String articleUrl);

	public String formatArticlePictureUrl(String pictureUrl);

	public String getCommentsUrl(String nodeId);

	public String getAddCommentUrl(String nodeId);

	public String getThematicsPushsUrl();

	/**
	 * Declares the checked UnsupportedEncodingException, so every caller must catch or rethrow it
	 * even when the encoding used always exists.
	 */
	public String getWallyTagsUrl(Context context, String scriptType, String wtPageType, String wtContext, String wtPosition) throws UnsupportedEncodingException;

	public String getGreenticVisitPingUrl(Context context, String sectionContext, String nodeId);

	public String getDailymotionUrl(String videoId);

	public String composeFeedForLocation(String location);

	public String getLogoutUrl();

	public String getLostPasswordUrl();

	public String getProfileUrl();

	public String getCreditsUrl();

	public String getRegistrationUrl();

	public String getIdalgoRankingUrl(String competition);

	public String getIdalgoResultsUrl(String competition);

	public String getRtlUrl(String rtlId);

	public String getFacebookCommentsUrl(DPIArticle article, int commentsCount);

    public String getMyVideoPlaceUrl(String videoId);

	public String getNumericEditionUrl();

}
