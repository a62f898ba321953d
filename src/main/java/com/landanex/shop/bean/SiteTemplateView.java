package com.landanex.shop.bean;

/**
 * A page template of the site (sys, module, code): its HTML content.
 */
public class SiteTemplateView {

    private String content;

    public String getContent() {
        return content;
    }
}
