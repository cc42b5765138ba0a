package com.telritec.mobile.news.manager;

import android.content.Context;

import com.telritec.mobile.news.factory.impl.abstractstore.V1AbstractStoreFactoryImpl;
import com.telritec.mobile.news.factory.impl.accessmanager.DefaultAccessManagerImpl;
import com.telritec.mobile.news.factory.impl.dataprovider.DPIDataProviderImpl;
import com.telritec.mobile.news.factory.impl.urlbuilder.DefaultUrlBuilderImpl;
import com.telritec.mobile.news.factory.interfaces.IAbstractStoreFactory;
import com.telritec.mobile.news.factory.interfaces.IAccessManagerFactory;
import com.telritec.mobile.news.factory.interfaces.IDataProviderFactory;
import com.telritec.mobile.news.factory.interfaces.IRegistrationFactory;
import com.telritec.mobile.news.factory.interfaces.IUrlBuilderFactory;
import com.telritec.mobile.news.helper.ExceptionHelper;

/**
 * Binds the factories of the configured title. init installs the defaults; each setter then
 * replaces one of them. A class that cannot be instantiated leaves the bound factory in place.
 */
public class FactoryManager {

    private static final String TAG = FactoryManager.class.getSimpleName();

    private static IUrlBuilderFactory mUrlBuilderFactory;
    private static IDataProviderFactory mDataProviderFactory;
    private static IAccessManagerFactory mAccessManagerFactory;
    private static IAbstractStoreFactory mAbstractStoreFactory;

    /**
     * Installs the default factories. Must run before any setter.
     */
    public static void init(Context context) {
        DefaultUrlBuilderImpl urlBuilderFactory = new DefaultUrlBuilderImpl();
        urlBuilderFactory.init(context);
        mUrlBuilderFactory = urlBuilderFactory;
        mDataProviderFactory = new DPIDataProviderImpl();
        mAccessManagerFactory = new DefaultAccessManagerImpl();
        mAbstractStoreFactory = new V1AbstractStoreFactoryImpl();
    }

    public static void setAccessManagerFactory(Class<? extends IAccessManagerFactory> factoryClass) {
        IAccessManagerFactory factory = newInstance(factoryClass);
        if (factory != null) {
            mAccessManagerFactory = factory;
        }
    }

    /**
     * Nothing reads a registration factory (the interface has no member): none is kept.
     */
    public static void setRegistrationFactory(Class<? extends IRegistrationFactory> factoryClass) {
    }

    /**
     * The builder is initialised with the context before it is bound.
     */
    public static void setUrlBuilderFactory(Context context, Class<? extends IUrlBuilderFactory> factoryClass) {
        IUrlBuilderFactory factory = newInstance(factoryClass);
        if (factory != null) {
            factory.init(context);
            mUrlBuilderFactory = factory;
        }
    }

    public static void setAbstractStoreFactory(Class<? extends IAbstractStoreFactory> factoryClass) {
        IAbstractStoreFactory factory = newInstance(factoryClass);
        if (factory != null) {
            mAbstractStoreFactory = factory;
        }
    }

    public static void setDataProviderFactory(Class<? extends IDataProviderFactory> factoryClass) {
        IDataProviderFactory factory = newInstance(factoryClass);
        if (factory != null) {
            mDataProviderFactory = factory;
        }
    }

    public static IUrlBuilderFactory getUrlBuilderFactory() {
        return mUrlBuilderFactory;
    }

    public static IDataProviderFactory getDataProviderFactory() {
        return mDataProviderFactory;
    }

    public static IAccessManagerFactory getAccessManagerFactory() {
        return mAccessManagerFactory;
    }

    public static IAbstractStoreFactory getAbstractStoreFactory() {
        return mAbstractStoreFactory;
    }

    /**
     * @return a new instance through the public no-arg constructor, or null when it fails
     */
    private static <T> T newInstance(Class<T> factoryClass) {
        T factory = null;
        try {
            factory = factoryClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        return factory;
    }
}
