package com.telritec.mobile.news.factory.impl.abstractstore;

import com.telritec.mobile.news.factory.interfaces.IAbstractStoreFactory;

/**
 * First store look: list rows on the shelf background.
 */
public class V1AbstractStoreFactoryImpl implements IAbstractStoreFactory {

    @Override
    public boolean hasListItemLineBackground() {
        return true;
    }
}
