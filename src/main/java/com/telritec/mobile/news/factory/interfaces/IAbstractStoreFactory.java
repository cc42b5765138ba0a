package com.telritec.mobile.news.factory.interfaces;

/**
 * Look of the store screens (purchases, supplements).
 */
public interface IAbstractStoreFactory {

    /**
     * @return true when the list rows get the shelf background
     */
    public boolean hasListItemLineBackground();

}
