package com.telritec.mobile.news.factory.interfaces;

/**
 * Registration rules of a title.
 */
public interface IRegistrationFactory {

}
