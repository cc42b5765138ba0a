/*
 * Lets callers reach the data-provider factory without knowing which implementation is bound; each
 * call asks FactoryManager again.
 */
package com.telritec.mobile.news.factory.builder;

import com.telritec.mobile.news.factory.interfaces.IDataProviderFactory;
import com.telritec.mobile.news.manager.FactoryManager;

/**
 * Gives the IDataProviderFactory bound by FactoryManager.
 */
public class DataProviderFactory {

    public static IDataProviderFactory getInstance() {
        return FactoryManager.getDataProviderFactory();
    }

}
