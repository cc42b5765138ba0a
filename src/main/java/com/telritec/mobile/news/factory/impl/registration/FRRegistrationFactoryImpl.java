package com.telritec.mobile.news.factory.impl.registration;

import com.telritec.mobile.news.factory.interfaces.IRegistrationFactory;

/**
 * Registration rules of the French titles.
 */
public class FRRegistrationFactoryImpl implements IRegistrationFactory {

}
