/*
 * Holds the navigation and action links of a resource: self, the paging links first, prev, next
 * and last, and the create, share, delete and edit actions as Herf values, plus a
 * CreateFormIModel. Each stays null until set.
 */
package com.garravex.sdk.api.models;

public class Link implements Cloneable {

	private Herf self;
	private Herf next;
	private Herf last;
	private Herf first;
	private Herf prev;
	private Herf create;
	private Herf share;
	private Herf delete;
	private Herf edit;
	private CreateFormIModel create_form;

	public Herf getShare() {
		return share;
	}

	public void setShare(Herf share) {
		this.share = share;
	}

	public Herf getDelete() {
		return delete;
	}

	public void setDelete(Herf delete) {
		this.delete = delete;
	}

	public Herf getEdit() {
		return edit;
	}

	public void setEdit(Herf edit) {
		this.edit = edit;
	}

	public CreateFormIModel getCreate_form() {
		return create_form;
	}

	public void setCreate_form(CreateFormIModel create_form) {
		this.create_form = create_form;
	}

	public Herf getFirst() {
		return first;
	}

	public void setFirst(Herf first) {
		this.first = first;
	}

	public Herf getPrev() {
		return prev;
	}

	public void setPrev(Herf prev) {
		this.prev = prev;
	}

	public Herf getCreate() {
		return create;
	}

	public void setCreate(Herf create) {
		this.create = create;
	}

	public Herf getSelf() {
		return self;
	}

	public void setSelf(Herf self) {
		this.self = self;
	}

	public Herf getNext() {
		return next;
	}

	public void setNext(Herf next) {
		this.next = next;
	}

	public Herf getLast() {
		return last;
	}

	public void setLast(Herf last) {
		this.last = last;
	}

	@Override
	public String toString() {
		return "Link [self=" + self + ", next=" + next + ", last=" + last
				+ ", first=" + first + ", prev=" + prev + ", create=" + create
				+ ", create_form=" + create_form + "]";
	}

	/**
	 * Object.clone makes a shallow copy: the copy refers to the same Herf and CreateFormIModel
	 * objects, though replacing a field with a setter on one leaves the other unchanged. Because
	 * the class implements Cloneable, super.clone succeeds instead of throwing.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
