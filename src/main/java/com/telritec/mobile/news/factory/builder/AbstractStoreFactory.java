/*
 * Lets callers reach the store factory without knowing which implementation is bound; each call
 * asks FactoryManager again.
 */
package com.telritec.mobile.news.factory.builder;

import com.telritec.mobile.news.factory.interfaces.IAbstractStoreFactory;
import com.telritec.mobile.news.manager.FactoryManager;

/**
 * Gives the IAbstractStoreFactory bound by FactoryManager.
 */
public class AbstractStoreFactory {

    public static IAbstractStoreFactory getInstance() {
        return FactoryManager.getAbstractStoreFactory();
    }

}
