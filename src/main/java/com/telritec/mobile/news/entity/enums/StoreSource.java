package com.telritec.mobile.news.entity.enums;

/**
 * The store screen showing the newspapers.
 */
public enum StoreSource {
    KIOSK, PURCHASES, SUPPLEMENTS
}
