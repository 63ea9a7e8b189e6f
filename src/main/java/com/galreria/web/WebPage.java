package com.galreria.web;

/**
 * A web page to open: its address and the title to show for it.
 */
public class WebPage {
    public String title;
    public String url;
}
