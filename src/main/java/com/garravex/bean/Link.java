/*
 * Groups ten optional link slots: nine Href values under action and paging names plus one
 * CreateFormIModel under create_form. Each slot starts null and is filled only through its setter;
 * the class neither checks nor relates the slots, so for example a next without prev or a self
 * without edit is allowed. EncryModel and ForumItemModel each hold one of these under _links.
 */
package com.garravex.bean;

import java.io.Serializable;

/**
 *
 * @Description:链接
 */
public class Link implements Serializable{
    /**
     * The only slot that is not an Href.
     */
    private CreateFormIModel create_form;
    private Href edit;
    private Href self;
    private Href delete;
    private Href create;
    private Href first;
    private Href last;
    private Href prev;
    private Href next;
    private Href share;

    /**
     * share is declared last but its accessors come first; accessor order here is arbitrary and
     * carries no meaning.
     */
    public Href getShare() {
        return share;
    }

    public void setShare(Href share) {
        this.share = share;
    }

    public Href getDelete() {
        return delete;
    }

    public void setDelete(Href delete) {
        this.delete = delete;
    }

    public Href getEdit() {
        return edit;
    }

    public void setEdit(Href edit) {
        this.edit = edit;
    }

    public Href getFirst() {
        return first;
    }

    public void setFirst(Href first) {
        this.first = first;
    }

    public CreateFormIModel getCreate_form() {
        return create_form;
    }

    public void setCreate_form(CreateFormIModel create_form) {
        this.create_form = create_form;
    }

    public Href getPrev() {
        return prev;
    }

    public void setPrev(Href prev) {
        this.prev = prev;
    }

    public Href getCreate() {
        return create;
    }

    public void setCreate(Href create) {
        this.create = create;
    }

    public Href getSelf() {
        return self;
    }

    public void setSelf(Href self) {
        this.self = self;
    }

    public Href getNext() {
        return next;
    }

    public void setNext(Href next) {
        this.next = next;
    }

    public Href getLast() {
        return last;
    }

    public void setLast(Href last) {
        this.last = last;
    }
}
