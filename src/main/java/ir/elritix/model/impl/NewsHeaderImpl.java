/*
 * Plain NewsHeader value holder; its fields are protected so that its Parcelable subclass can fill
 * them directly.
 */
package ir.elritix.model.impl;

import ir.elritix.model.NewsHeader;

public class NewsHeaderImpl implements NewsHeader {
    protected String key;
    protected String title;
    protected String date;
    protected String firstParagraph;

    public NewsHeaderImpl() {
    }

    /**
     * The parameters put firstParagraph before date, and both are Strings, so swapped arguments
     * still compile.
     */
    public NewsHeaderImpl(String key, String title, String firstParagraph, String date) {
        this.key=key;
        this.title=title;
        this.date=date;
        this.firstParagraph=firstParagraph;

    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getFirstParagraph() {
        return firstParagraph;
    }

    @Override
    public String getDate() {
        return date;
    }
}
