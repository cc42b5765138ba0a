/*
 * Fills article and daily-newspaper views from entity data and stored preferences, and shows the
 * toast after an in-app purchase. The title, navigation and date methods set the text and make the
 * view visible when data is present, and otherwise set it GONE, so a recycled view does not keep a
 * stale visibility. Paid-article logos and purchase messages depend on settings read from
 * AccessManagerFactory and SSOManager on each call.
 */
package com.telritec.mobile.news.helper;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.common.helper.ImageLoaderHelper;
import com.telritec.mobile.common.util.StringUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.KioskActivity;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.factory.builder.AccessManagerFactory;
import com.telritec.mobile.news.factory.interfaces.IAccessManagerFactory;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Template Layout abstraction helper class
 */
public class TemplateLayoutHelper {

    // Constants

    private static final String PAID_SPACE_FORMAT = "      %s";

    // Methods


    /**
     * Call APIUpgradeHelper fromHtml method or set the view to visibility GONE
     *
     * @param dpiArticle DPIArticle
     * @param articleTitle TextView
     */
    public static void displayTitle(DPIArticle dpiArticle, TextView articleTitle) {
        // Shown again when set, since a view hidden once may be reused for an article with a title.
        if (dpiArticle != null && !TextUtils.isEmpty(dpiArticle.getTitle())) {
            articleTitle.setText(APIUpgradeHelper.fromHtml(dpiArticle.getTitle()));
            articleTitle.setVisibility(View.VISIBLE);
        } else {
            articleTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Call APIUpgradeHelper fromHtml method or set the view to visibility GONE
     *
     * @param dpiArticle DPIArticle
     * @param navigationContent TextView
     */
    public static void displayNavigationContent(DPIArticle dpiArticle, TextView navigationContent) {
        // A null article or empty navigation content hides the view. Otherwise the text is parsed
        // as HTML before display.
        if (dpiArticle != null && !TextUtils.isEmpty(dpiArticle.getNavigationContent())) {
            navigationContent.setText(APIUpgradeHelper.fromHtml(dpiArticle.getNavigationContent()));
            navigationContent.setVisibility(View.VISIBLE);
        } else {
            navigationContent.setVisibility(View.GONE);
        }
    }

    /**
     * Call APIUpgradeHelper fromHtml method or set the view to visibility GONE
     *
     * @param dpiArticle DPIArticle
     * @param publicationDate TextView
     * @param simpleDateFormat a simpleDateFormat
     */
    public static void displayPublicationDate(DPIArticle dpiArticle, TextView publicationDate,
            @Nullable SimpleDateFormat simpleDateFormat) {
        // A non-null date is needed even when the fallback string is used. With a format, the raw
        // date is formatted; otherwise the article's own pre-formatted string is shown. Both pass
        // through the HTML parser.
        if (dpiArticle != null && dpiArticle.getPublicationDate() != null) {
            if (simpleDateFormat != null) {
                publicationDate.setText(
                        APIUpgradeHelper.fromHtml(simpleDateFormat.format(dpiArticle.getPublicationDate())));
            } else {
                publicationDate.setText(APIUpgradeHelper.fromHtml(dpiArticle.getPublicationDateFormated()));
            }
            publicationDate.setVisibility(View.VISIBLE);
        } else {
            publicationDate.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first picture is checked, so an article whose first URL is invalid counts as having
     * no picture even if later ones are valid.
     */
    public static boolean isValidPicture(DPIArticle dpiArticle) {
        return dpiArticle != null
                && dpiArticle.getPictures() != null
                && dpiArticle.getPictures().size() > 0
                && dpiArticle.getPictures().get(0).isValidUrl();
    }

    /**
     * Expects a non-null article, since its title is read without a check. All three logos are
     * hidden first, so a free or untitled article shows none. For a paid one, the logo returned by
     * AccessManagerFactory decides which view appears. For UNION and EST_ECLAIR the title is
     * rewritten with a run of leading spaces, while LE_SOIR leaves the title text as it is.
     */
    public static void displayPayingView(DPIArticle dpiArticle, TextView articleTitle, View imageViewLeSoir,
            View imageViewUnion, View imageViewEstEclair) {
        imageViewLeSoir.setVisibility(View.GONE);
        imageViewUnion.setVisibility(View.GONE);
        imageViewEstEclair.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(dpiArticle.getTitle()) && !dpiArticle.isFreeAccess()) {
            if (IAccessManagerFactory.PaidArticleLogo.LE_SOIR == AccessManagerFactory.getInstance().getPaidArticleLogo()) {
                imageViewLeSoir.setVisibility(View.VISIBLE);
            } else if (IAccessManagerFactory.PaidArticleLogo.UNION == AccessManagerFactory.getInstance()
                    .getPaidArticleLogo()) {
                articleTitle.setText(String.format(PAID_SPACE_FORMAT, dpiArticle.getTitle()));
                imageViewUnion.setVisibility(View.VISIBLE);
            } else if (IAccessManagerFactory.PaidArticleLogo.EST_ECLAIR == AccessManagerFactory.getInstance()
                    .getPaidArticleLogo()) {
                articleTitle.setText(String.format(PAID_SPACE_FORMAT, dpiArticle.getTitle()));
                imageViewEstEclair.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void displayDailyNewspaperView(final Context context, ImageView coverImageView,
            TextView dateTextView, Button downloadButton) {
        // Nothing is shown or changed unless all three views exist and either a non-zero stored
        // date or a stored cover URL is present. With only a date stored, the image loader
        // receives a null URL.
        long storeCreationDate = PreferencesManager.getPrefsNewspapersDailyNewspaperDate(context);
        String coverFullUrl = PreferencesManager.getPrefsNewspapersDailyNewspaperFullUrl(context);
        if ((coverImageView != null) && (dateTextView != null) && (downloadButton != null) &&
                ((storeCreationDate != 0) || (coverFullUrl != null))) {
            // Shows the stored creation date, or the current date when none is stored.
            dateTextView.setText(new SimpleDateFormat("dd / MM / yyyy", AppManager.getLocale())
                    .format(storeCreationDate != 0 ? new Date(storeCreationDate) : new Date()));

            ImageLoader.getInstance().displayImage(coverFullUrl, coverImageView, ImageLoaderHelper.getBaseDisplayImageOptions());

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, KioskActivity.class);
                    // NEW_TASK lets the activity start even when the given context is not an
                    // Activity, such as the application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            // The label follows a priority order: a copy already on disk gets the read label, then
            // access rights or a recorded purchase get download, and only otherwise is the buy
            // label used.
            if (PreferencesManager.getPrefsNewspapersDailyNewspaperIsOnDisk(context)) {
                downloadButton.setText(context.getString(R.string.templateDailyNewspaper_button_read));
            } else if (SSOManager.hasAccessRights() || (PreferencesManager.getPrefsNewspapersDailyNewspaperIsPurchased(
                    context))) {
                downloadButton.setText(context.getString(R.string.templateDailyNewspaper_button_download));
            } else {
                downloadButton.setText(context.getString(R.string.templateDailyNewspaper_button_buy));
            }
        }
    }


    public static void displayToastOnInAppPurchaseSuccess(Context context, REPNewspaper repNewspaper) {
        // The message is chosen by overriding in order: the 24-hour text by default, the pass text
        // when passes are used, and the newspaper-specific text whenever in-app purchase is
        // active, which wins over both.
        String successMessage = context.getString(R.string.toast__iap__success_24hours);
        if (AccessManagerFactory.getInstance().usePass()) {
            successMessage = context.getString(R.string.toast__iap__success_until_5h);
        }
        // repNewspaper is read only on this branch, so it must be non-null only when in-app
        // purchase is active.
        if (SSOManager.isInAppPurchaseActive(context)) {
            DateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", AppManager.getLocale());
            String publicationDate = dateFormat.format(repNewspaper.getDate());
            // The French elision depends on the edition's first letter: "Namur" becomes "de Namur"
            // and "Arlon" becomes "d'Arlon". The resource's format then receives the "dd MMMM
            // yyyy" date followed by this edition text.
            String editionName =
                    (StringUtils.startsWithVowel(repNewspaper.getEditionName()) ? String.format("d'%s",
                            repNewspaper.getEditionName()) : String.format("de %s", repNewspaper.getEditionName()));
            successMessage = String.format(context.getString(R.string.toast__iap__success_newspaper), publicationDate,
                    editionName);
        }
        Toast.makeText(context, successMessage, Toast.LENGTH_LONG).show();
    }

}
