/*
 * Builds the app's navigation menu and the list of downloaded news sections, keeps both in static
 * fields, and turns push screen names into intents. getMenu builds the static menu list once. It
 * matches each configured item key against a resource string to choose the activity, icon and
 * extras. Custom entries come from "=="-separated config strings and open WebViewActivity.
 * getMenuNews fills the section cache from the data provider and sets a five-minute next-update
 * time, which needToDownloadMenuNews checks. hasMenuElement, openScreen and getScreenIntent each
 * build the menu on demand before using it.
 */
package com.telritec.mobile.news.manager.dpi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.AlertActivity;
import com.telritec.mobile.news.activity.ArticlesNewsActivity;
import com.telritec.mobile.news.activity.CitySearchActivity;
import com.telritec.mobile.news.activity.FavoritesActivity;
import com.telritec.mobile.news.activity.GalleryActivity;
import com.telritec.mobile.news.activity.KioskActivity;
import com.telritec.mobile.news.activity.MostReadActivity;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.activity.NumericEditionActivity;
import com.telritec.mobile.news.activity.PurchasesActivity;
import com.telritec.mobile.news.activity.SettingsActivity;
import com.telritec.mobile.news.activity.ThematicsPushsActivity;
import com.telritec.mobile.news.activity.TwitterTimelineActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.entity.MenuElement;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.factory.builder.DataProviderFactory;
import com.telritec.mobile.news.factory.builder.UrlBuilderFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuManager {
	/**
	 * Added to the current time after a successful download: 5 × 60 × 1000 = 300000 ms.
	 */
	private static final long DPI_MENU_CACHE 	= 300000; /* 5 minutes (en milisecondes) */
	public static final int DPI_MENU_VERSION    = 2;

	// Singleton
	private static List<MenuElement> mMenu = new ArrayList<MenuElement>();
	/**
	 * Replaced as a whole on each successful load, never appended to, and handed out directly, so
	 * every caller shares the same list instance.
	 */
	private static List<DPISection> mSections = new ArrayList<DPISection>();
	/**
	 * Starts at 0 (the epoch), so needToDownloadMenuNews returns true until the first download
	 * returns a non-null list.
	 */
	private static long mMenuNewsNextUpdate = 0;

	// Enumerations
	public enum MenuContext {
		NONE,

		ALERT,
		CITY_SEARCH,
		FAVORITES,
		GALLERY,
		NEWS,
		KIOSK,
		MOST_READ,
		NUMERIC_EDITION,
		OFFERS,
		PURCHASES,
		SETTINGS,
		THEMATICS_PUSHS,
		TWITTER,

        /**
         * CUSTOM_1 to CUSTOM_5 take positions 0 to 4 of the parsed custom list. Their ordinals
         * (CUSTOM_1 is 14, CUSTOM_2 is 15) go into WebViewActivity extras, so reordering the
         * constants changes the values callers receive.
         */
        CUSTOM_1, CUSTOM_2, CUSTOM_3, CUSTOM_4, CUSTOM_5
	}

	// Methods
	public static List<MenuElement> getMenu(Context context) {
		// On a cache hit, every selection flag is reset so the caller starts with nothing
		// selected. The same shared list is returned, so changes made by one caller are seen by
		// all.
		if (mMenu.size() > 0) {
			for (MenuElement menuelement : mMenu) {
				menuelement.setSelected(false);
			}

			return mMenu;
		} else {
            // Custom strings are parsed on every build, even when no custom key is configured, so
            // a malformed custom string fails here.
            List<MenuElementCustom> menuElementsCustom = getMenuCustom(context);

			// Menu order follows the configured key order. Keys matching no branch are skipped,
			// and a repeated key adds a second element.
			String[] menuItems = AppManager.getMenuItems(context);
			for(String element : menuItems){
				// Each branch compares against a resource string. The final boolean argument is
				// true for every entry except the numeric edition.
				if (context.getString(R.string.conf__menu__ALERT).equals(element)) {
					mMenu.add(new MenuElement(context, context.getString(R.string.menu_alert), R.drawable.ic_menu_drawer_alert, MenuContext.ALERT, AlertActivity.class, context.getString(R.string.push__screen__alert), true));
				} else if (context.getString(R.string.conf__menu__CITY_SEARCH).equals(element)) {
					mMenu.add(new MenuElement(context, context.getString(R.string.menu_citySearch), R.drawable.ic_menu_drawer_town, MenuContext.CITY_SEARCH, CitySearchActivity.class, context.getString(R.string.push__screen__city), true));
				} else if (context.getString(R.string.conf__menu__FAVORITES).equals(element)) {
					mMenu.add(new MenuElement(context, context.getString(R.string.menu_favorites), R.drawable.ic_menu_drawer_favorites, MenuContext.FAVORITES, FavoritesActivity.class, context.getString(R.string.push__screen__favorites), true));
				} else if (context.getString(R.string.conf__menu__GALLERY).equals(element)) {
					// Gallery gets a section built locally rather than loaded from the provider:
					// id "1_1", level 1, gallery template. It is passed as a Parcelable under
					// ArticlesNewsActivity.EXTRA__SECTION.
					DPISection section = new DPISection(context);
					section.setId("1_1");
					section.setContentType(DPISection.DPISectionContentType.DPI);
					section.setTemplate(DPISection.DPISectionTemplate.GALLERY);
					section.setLabel(context.getString(R.string.activityTitle_galleryActivity));
					section.setFeed(UrlBuilderFactory.getInstance().getGalleryUrl());
					section.setLevel(1);

					Bundle extras = new Bundle();
					extras.putParcelable(ArticlesNewsActivity.EXTRA__SECTION, section);

					mMenu.add(new MenuElement(context, context.getString(R.string.menu_gallery), R.drawable.ic_menu_drawer_gallery, MenuContext.GALLERY, GalleryActivity.class, context.getString(R.string.push__screen__gallery), true, extras));
				} else if (context.getString(R.string.conf__menu__NEWS).equals(element)) {
					mMenu.add(new MenuElement(context, context.getString(R.string.menu_news), R.drawable.ic_menu_drawer_news, MenuContext.NEWS, NewsActivity.class, context.getString(R.string.push__screen__news), true));
				} else if (context.getString(R.string.conf__menu__KIOSK).equals(element)) {
					mMenu.add(new MenuElement(context, context.getString(R.string.menu_kiosk), R.drawable.ic_menu_drawer_kiosk, MenuContext.KIOSK, KioskActivity.class, context.getString(R.string.push__screen__kiosk), true));
				} else if (context.getString(R.string.conf__menu__MOST_READ).equals(element)) {
					// Same local section as the gallery but with id "1_3" and no template set.
					DPISection section = new DPISection(context);
					section.setId("1_3");
					section.setContentType(DPISection.DPISectionContentType.DPI);
					section.setLabel(context.getString(R.string.activityTitle_mostReadActivity));
					section.setFeed(UrlBuilderFactory.getInstance().getMostReadUrl());
					section.setLevel(1);

					Bundle extras = new Bundle();
					extras.putParcelable(ArticlesNewsActivity.EXTRA__SECTION, section);

					mMenu.add(new MenuElement(context, context.getString(R.string.menu_mostRead), R.drawable.ic_menu_drawer_most_read, MenuContext.MOST_READ, MostReadActivity.class, context.getString(R.string.push__screen__mostRead), true, extras));
				} else if (context.getString(R.string.conf__menu__NUMERIC_EDITION).equals(element)) {
					mMenu.add(new MenuElement(context, context.getString(R.string.menu_numericEdition), R.drawable.ic_menu_drawer_numeric_edition, MenuContext.NUMERIC_EDITION, NumericEditionActivity.class, context.getString(R.string.push__screen__ena), false));
				} else if (context.getString(R.string.conf__menu__PURCHASES).equals(element)) {
					mMenu.add(new MenuElement(context, context.getString(R.string.menu_purchases), R.drawable.ic_menu_drawer_purchases, MenuContext.PURCHASES, PurchasesActivity.class, context.getString(R.string.push__screen__purchases), true));
				} else if (context.getString(R.string.conf__menu__SETTINGS).equals(element)) {
					mMenu.add(new MenuElement(context, context.getString(R.string.menu_settings), R.drawable.ic_menu_drawer_settings, MenuContext.SETTINGS, SettingsActivity.class, context.getString(R.string.push__screen__settings), true));
				} else if (context.getString(R.string.conf__menu__THEMATICS_PUSHS).equals(element)) {
					mMenu.add(new MenuElement(context, context.getString(R.string.menu_thematics_pushs), R.drawable.ic_menu_drawer_thematics_pushs, MenuContext.THEMATICS_PUSHS, ThematicsPushsActivity.class, context.getString(R.string.push__screen__thematicPushs), true));
				} else if (context.getString(R.string.conf__menu__TWITTER).equals(element)) {
					mMenu.add(new MenuElement(context, context.getString(R.string.menu_twitter), R.drawable.ic_menu_drawer_twitter, MenuContext.TWITTER, TwitterTimelineActivity.class, context.getString(R.string.push__screen__twitter), true));
		        } else if (context.getString(R.string.conf__menu__CUSTOM_1).equals(element)) {
		            // CUSTOM_n reads index n−1. If fewer custom strings exist than the highest
		            // custom key configured, get throws IndexOutOfBoundsException.
		            mMenu.add(getMenuElementForCustom(context, MenuContext.CUSTOM_1, menuElementsCustom.get(0)));
                } else if (context.getString(R.string.conf__menu__CUSTOM_2).equals(element)) {
                    mMenu.add(getMenuElementForCustom(context, MenuContext.CUSTOM_2, menuElementsCustom.get(1)));
                } else if (context.getString(R.string.conf__menu__CUSTOM_3).equals(element)) {
                    mMenu.add(getMenuElementForCustom(context, MenuContext.CUSTOM_3, menuElementsCustom.get(2)));
                } else if (context.getString(R.string.conf__menu__CUSTOM_4).equals(element)) {
                    mMenu.add(getMenuElementForCustom(context, MenuContext.CUSTOM_4, menuElementsCustom.get(3)));
                } else if (context.getString(R.string.conf__menu__CUSTOM_5).equals(element)) {
                    mMenu.add(getMenuElementForCustom(context, MenuContext.CUSTOM_5, menuElementsCustom.get(4)));
                }
			}

			// If no key matched, the list stays empty and the next call tries to build it again.
			return mMenu;
		}
	}

    /**
     * Each custom string holds four "=="-separated parts: title, drawable name, push screen name
     * and URL. For example, "Meteo==ic_menu_meteo==meteo==page" yields title "Meteo" and push name
     * "meteo". A string with fewer than four parts throws ArrayIndexOutOfBoundsException, and
     * parts after the fourth are ignored.
     */
    private static List<MenuElementCustom> getMenuCustom(Context context) {
        String separator = "==";
        List<MenuElementCustom> menuElementsCustom = new ArrayList<MenuElementCustom>();
        for(String item : AppManager.getMenuItemsCustom(context)) {
            MenuElementCustom elem = new MenuElementCustom();
            String[] strings = item.split(separator);
            elem.setTitle(strings[0]);
            // getIdentifier returns 0 when no drawable with that name exists in the app package.
            elem.setMenuIconResID(context.getResources().getIdentifier(strings[1], "drawable", context.getPackageName()));
            elem.setPushScreenName(strings[2]);
            elem.setUrl(strings[3]);
            menuElementsCustom.add(elem);
        }
        return menuElementsCustom;
    }

    /**
     * The menu element's extras carry the title, the URL and the token ordinal, so WebViewActivity
     * knows what to load and which menu entry opened it.
     */
    private static MenuElement getMenuElementForCustom(Context context, MenuContext token, MenuElementCustom menuElement) {
        Bundle extras = new Bundle();
        extras.putString(WebViewActivity.EXTRA__ACTIVITY_TITLE, menuElement.getTitle());
        extras.putInt(AbstractBaseActivity.EXTRA__MENU_CONTEXT, token.ordinal());
        extras.putString(WebViewActivity.EXTRA__URL, menuElement.getUrl());
        return new MenuElement(context, menuElement.getTitle(), menuElement.getMenuIconResID(), token, WebViewActivity.class, menuElement.getPushScreenName(), true, extras);
    }

	/**
	 * Builds the menu first if it is empty, so the answer reflects the configured keys. A
	 * non-empty menu is scanned as it is, without resetting selections.
	 */
	public static boolean hasMenuElement(Context context, MenuContext token) {
		boolean hasMenuElement = false;

		if (mMenu.size() == 0) {
			getMenu(context);
		}

		for (MenuElement menuElement : mMenu) {
			if (menuElement.getMenuContext() == token) {
				hasMenuElement = true;
				break;
			}
		}

		return hasMenuElement;
	}

	/**
	 * With fromCache true, the method returns a non-empty cache as it is. With fromCache false, it
	 * always asks the provider to download first. Both paths return the shared static list.
	 */
	public static List<DPISection> getMenuNews(Context context, boolean fromCache) {
		if (fromCache) {
			if (mSections.size() > 0) {
				return mSections;
			} else {
				// Loading from an empty cache reads whatever the data provider already holds
				// without downloading. It does not move the next-update time, so
				// needToDownloadMenuNews() still reports the old deadline. A provider without a
				// menu (null) leaves the empty cache in place.
				List<DPISection> sections = DataProviderFactory.getInstance().getMenu(context);
				mSections = sections != null ? sections : mSections;
			}
		} else {
			// The download's outcome is not checked here. Whether the cache changes depends only
			// on what getMenu returns next.
			DataProviderFactory.getInstance().downloadMenu(context);

			List<DPISection> sections = DataProviderFactory.getInstance().getMenu(context);

			// The next refresh is only scheduled when the provider returned a list. After a null
			// result, the cached list stays and needToDownloadMenuNews() keeps returning true.
			if (sections != null) {
				mSections = sections;
				// For a download finishing at t ms, the next update is set to t + 300000.
				Date date = new Date();
				date.setTime(date.getTime() + DPI_MENU_CACHE);

				putNextUpdateMenuNews(date.getTime());
			}
		}

		return mSections;
	}

	public static List<DPISection> getSections() {
		return mSections;
	}

	/**
	 * Returns true once the current time reaches the stored deadline. For example, with a deadline
	 * of t + 300000, it is false at t + 299999 and true at t + 300000.
	 */
	public static boolean needToDownloadMenuNews() {
		boolean needToDownload = false;
		Date date = new Date();

		if (date.getTime() >= mMenuNewsNextUpdate) {
			needToDownload = true;
		}

		return needToDownload;
	}

	private static void putNextUpdateMenuNews(long milis) {
		mMenuNewsNextUpdate = milis;
	}

	/**
	 * Finds the child section with this id among the cached groups. It returns the group index
	 * under NewsActivity.EXTRA__GROUP_POSITION and the child index under "extra.child_position".
	 * For example, a match on the second child of the first group gives group 0, child 1. An empty
	 * or null id, or no match, yields an empty map.
	 */
	public static Map<String, Integer> getBundleNewsActivityForId(Context context, String id) {
		Map<String, Integer> extras = new HashMap<String, Integer>(2);

		// Reads from the cache only, so this lookup never starts a download. An empty cache is
		// filled from what the provider already holds.
		List<DPISection> sections = getMenuNews(context, true);

		if (!TextUtils.isEmpty(id)) {
			for (DPISection dpiSection : sections) {
				for (DPISection childDPISection : dpiSection.getChildren()) {
					if(childDPISection.getId().equals(id)){
						// The loop continues after a match, so if two children share the id, the
						// last one found overwrites the earlier positions.
						extras.put(NewsActivity.EXTRA__GROUP_POSITION, sections.indexOf(dpiSection));
						extras.put("extra.child_position", dpiSection.getChildren().indexOf(childDPISection));
					}
				}
			}
		}

		return extras;
	}

    /**
     * Starts the first menu element whose push screen name matches. pushScreenName must not be
     * null, because equals is called on it.
     */
    public static void openScreen(Context context, String pushScreenName){
        boolean isOpenIntended = false;

        for(MenuElement element : getMenu(context)) {
            if(pushScreenName.equals(element.getPushScreenName())){
                Intent intent = new Intent(context, element.getActivityToLaunch());

                if(element.getExtras() != null){
                    intent.putExtras(element.getExtras());
                }

                // NEW_TASK is required by Android when starting an activity from a non-Activity
                // context. SINGLE_TOP reuses the activity if it is already on top of the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                context.startActivity(intent);
                isOpenIntended = true;
                break;
            }
        }

        // Unknown names fall back to the news screen, with NEW_TASK only and no extras.
        if(!isOpenIntended){
            Intent intent = new Intent(context, NewsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Same lookup as openScreen, but the intent is returned rather than started. Unknown names
     * fall back to a NewsActivity intent without extras, flagged NEW_TASK like the others.
     */
    public static Intent getScreenIntent(Context context, String pushScreenName) {
        Intent resultIntent = null;

        for (MenuElement element : getMenu(context)) {
            // As in openScreen, a null pushScreenName throws here, and only the first matching
            // element is used.
            if (pushScreenName.equals(element.getPushScreenName())) {
                Intent intent = new Intent(context, element.getActivityToLaunch());

                if (element.getExtras() != null) {
                    intent.putExtras(element.getExtras());
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                resultIntent = intent;
                break;
            }
        }

        if(resultIntent == null) {
            resultIntent = new Intent(context, NewsActivity.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return resultIntent;
    }

    /**
     * Holds one parsed custom string until getMenuElementForCustom turns it into a MenuElement.
     */
    private static class MenuElementCustom{
        private String mTitle;
        private int mMenuIconResID;
        private String mPushScreenName;
        private String mUrl;

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        int getMenuIconResID() {
            return mMenuIconResID;
        }

        void setMenuIconResID(int menuIconResID) {
            this.mMenuIconResID = menuIconResID;
        }

        String getPushScreenName() {
            return mPushScreenName;
        }

        void setPushScreenName(String pushScreenName) {
            this.mPushScreenName = pushScreenName;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }
    }
}
