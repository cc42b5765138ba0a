package com.telritec.mobile.news.factory.builder;

import com.telritec.mobile.news.factory.interfaces.IUrlBuilderFactory;
import com.telritec.mobile.news.manager.FactoryManager;

/**
 * Gives the IUrlBuilderFactory bound by FactoryManager, already initialised with a Context.
 */
public class UrlBuilderFactory {

    public static IUrlBuilderFactory getInstance() {
        return FactoryManager.getUrlBuilderFactory();
    }

}
