package com.telritec.mobile.news.factory.impl.accessmanager;

/**
 * Shared paywall, no logo on paid articles.
 */
public class VDNAccessManagerImpl extends DefaultAccessManagerImpl {

}
