/*
 * Lets callers reach the access-manager factory without knowing which implementation is bound;
 * each call asks FactoryManager again.
 */
package com.telritec.mobile.news.factory.builder;

import com.telritec.mobile.news.factory.interfaces.IAccessManagerFactory;
import com.telritec.mobile.news.manager.FactoryManager;

/**
 * Gives the IAccessManagerFactory bound by FactoryManager.
 */
public class AccessManagerFactory {

    public static IAccessManagerFactory getInstance() {
        return FactoryManager.getAccessManagerFactory();
    }

}
