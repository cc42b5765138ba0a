package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.Bundle;

import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.entity.MenuElement;
import com.telritec.mobile.news.manager.dpi.MenuManager;
import com.telritec.mobile.news.manager.dpi.MenuManager.MenuContext;
import com.telritec.mobile.news.strategy.TemplateSmartphoneStrategy;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Configuration read from the app's resources: native-ad positions and the drawer menu.
 */
public class ConfigurationTest extends AppTestCase {

    @Test
    public void nativeAdsTakeTheConfiguredPositions() {
        Context context = RuntimeEnvironment.getApplication();

        assertEquals(3, TemplateSmartphoneStrategy.getAdapterNativeAdVisualPosition(context, 1));
        assertEquals(8, TemplateSmartphoneStrategy.getAdapterNativeAdVisualPosition(context, 2));
        assertEquals(14, TemplateSmartphoneStrategy.getAdapterNativeAdVisualPosition(context, 3));
        assertEquals("past the configured ads", TemplateSmartphoneStrategy.NO_POSITION,
                TemplateSmartphoneStrategy.getAdapterNativeAdVisualPosition(context, 4));
        assertEquals("positions are 1-based", TemplateSmartphoneStrategy.NO_POSITION,
                TemplateSmartphoneStrategy.getAdapterNativeAdVisualPosition(context, 0));
    }

    @Test
    public void menuHoldsTheConfiguredItemsInOrder() {
        List<MenuElement> menu = MenuManager.getMenu(RuntimeEnvironment.getApplication());

        List<String> labels = new ArrayList<>();
        List<MenuContext> contexts = new ArrayList<>();
        for (MenuElement element : menu) {
            labels.add(element.getLabel());
            contexts.add(element.getMenuContext());
        }
        assertEquals(Arrays.asList("Actualités", "Alerte info", "Ma ville", "Mes favoris", "Photos", "Les plus lus",
                "Kiosque", "Mes achats", "Édition numérique", "Alertes thématiques", "Twitter", "Paramètres", "Météo"), labels);
        assertEquals(Arrays.asList(MenuContext.NEWS, MenuContext.ALERT, MenuContext.CITY_SEARCH, MenuContext.FAVORITES,
                MenuContext.GALLERY, MenuContext.MOST_READ, MenuContext.KIOSK, MenuContext.PURCHASES,
                MenuContext.NUMERIC_EDITION, MenuContext.THEMATICS_PUSHS, MenuContext.TWITTER, MenuContext.SETTINGS,
                MenuContext.CUSTOM_1), contexts);

        MenuElement custom = menu.get(menu.size() - 1);
        assertEquals(WebViewActivity.class, custom.getActivityToLaunch());
        assertEquals("meteo", custom.getPushScreenName());
        assertNotNull("the configured icon is found", custom.getImageView().getBackground());
        Bundle extras = custom.getExtras();
        assertEquals("Météo", extras.getString(WebViewActivity.EXTRA__ACTIVITY_TITLE));
        assertEquals("http://news.example/pages/meteo.html", extras.getString(WebViewActivity.EXTRA__URL));
        assertEquals(MenuContext.CUSTOM_1.ordinal(), extras.getInt(WebViewActivity.EXTRA__MENU_CONTEXT));
    }
}
