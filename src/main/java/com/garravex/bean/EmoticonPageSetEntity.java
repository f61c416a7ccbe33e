/*
 * Builds one tab model of the emoticon keyboard: callers set line, row, icon, emoticon list and
 * page listener on a Builder and then call build, which slices the list into EmoticonPageEntity
 * pages and hands them, with the icon, to an entity with final fields. The setters must come
 * before build, because build reads them only at that point. The built entity keeps the builder's
 * own page list rather than a copy.
 */
package com.garravex.bean;

import com.garravex.initerfaces.PageViewInstantiateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of emoticon pages (one tab of the keyboard), built from one list of emoticons that is cut
 * into pages of line x row emoticons each.
 */
public class EmoticonPageSetEntity<T> {

    private final int iconUri;
    private final List<EmoticonPageEntity<T>> pageEntityList;

    /**
     * Private, so instances come only from Builder.build; the entity takes the builder's list
     * itself, so a second build on the same Builder appends pages to a list that this entity
     * already holds.
     */
    private EmoticonPageSetEntity(Builder<T> builder) {
        this.iconUri = builder.iconUri;
        this.pageEntityList = builder.pageEntityList;
    }

    public int getIconUri() {
        return iconUri;
    }

    public List<EmoticonPageEntity<T>> getPageEntityList() {
        return pageEntityList;
    }

    public static class Builder<T> {

        private int line;
        private int row;
        private int iconUri;
        private List<T> emoticonList;
        private PageViewInstantiateListener pageViewInstantiateListener;
        private final List<EmoticonPageEntity<T>> pageEntityList = new ArrayList<>();

        public Builder<T> setLine(int line) {
            this.line = line;
            return this;
        }

        public Builder<T> setRow(int row) {
            this.row = row;
            return this;
        }

        public Builder<T> setEmoticonList(List<T> emoticonList) {
            this.emoticonList = emoticonList;
            return this;
        }

        public Builder<T> setIPageViewInstantiateItem(PageViewInstantiateListener pageViewInstantiateListener) {
            this.pageViewInstantiateListener = pageViewInstantiateListener;
            return this;
        }

        public Builder<T> setIconUri(int iconUri) {
            this.iconUri = iconUri;
            return this;
        }

        public EmoticonPageSetEntity<T> build() {
            int perPage = line * row;
            // A null list counts as empty, so build returns a set with no pages instead of
            // failing.
            int count = emoticonList == null ? 0 : emoticonList.size();
            // With 21 per page and 50 emoticons, start takes the values 0, 21 and 42, giving pages
            // of 21, 21 and 8; no empty trailing page is made.
            for (int start = 0; perPage > 0 && start < count; start += perPage) {
                EmoticonPageEntity<T> page = new EmoticonPageEntity<>();
                page.setLine(line);
                page.setRow(row);
                // subList gives a view of the caller's list, not a copy, so later changes to that
                // list show through, and structural changes to it leave the pages' behaviour
                // undefined.
                page.setEmoticonList(emoticonList.subList(start, Math.min(start + perPage, count)));
                // Every page gets the same listener, which is null if none was set.
                page.setIPageViewInstantiateItem(pageViewInstantiateListener);
                pageEntityList.add(page);
            }
            return new EmoticonPageSetEntity<>(this);
        }
    }
}
