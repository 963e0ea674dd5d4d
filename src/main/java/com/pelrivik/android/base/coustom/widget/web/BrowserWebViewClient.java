package com.pelrivik.android.base.coustom.widget.web;

/** The client of the app's in-app pages (privacy, terms, about, game centre). */
public class BrowserWebViewClient extends BaseWebViewClient {
}
