package com.telritec.mobile.news.factory.impl.urlbuilder;

/**
 * URL builder of the old VDN title: the same URLs as the default builder.
 */
public class OldVDNUrlBuilderImpl extends DefaultUrlBuilderImpl {

}
