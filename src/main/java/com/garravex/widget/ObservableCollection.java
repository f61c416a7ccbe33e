/*
 * Wraps each mutating ArrayList method it overrides: ArrayList makes the change first and
 * OnDatasetChanged runs afterwards, so the subclass sees the new content. The adds, set, remove by
 * index and clear notify even when nothing changed, for example clear on an empty list or addAll
 * of an empty collection. removeAll, retainAll and remove(Object) notify only when they report a
 * change.
 */
package com.garravex.widget;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list that calls OnDatasetChanged after each change of its content.
 */
public abstract class ObservableCollection<T> extends ArrayList<T> implements NotifyDatasetChanged {

    @Override
    public boolean add(T t) {
        boolean changed = super.add(t);
        OnDatasetChanged();
        return changed;
    }

    @Override
    public void add(int index, T element) {
        // An out-of-range index throws before the notification, so a failed insert sends none.
        super.add(index, element);
        OnDatasetChanged();
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        boolean changed = super.addAll(c);
        OnDatasetChanged();
        return changed;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        boolean changed = super.addAll(index, c);
        OnDatasetChanged();
        return changed;
    }

    @Override
    public T set(int index, T element) {
        T previous = super.set(index, element);
        OnDatasetChanged();
        return previous;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        boolean changed = super.removeAll(c);
        if (changed)
            OnDatasetChanged();
        return changed;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        boolean changed = super.retainAll(c);
        if (changed)
            OnDatasetChanged();
        return changed;
    }

    @Override
    public T remove(int index) {
        // An out-of-range index throws here, so no notification is sent.
        T removed = super.remove(index);
        OnDatasetChanged();
        return removed;
    }

    @Override
    public boolean remove(Object o) {
        boolean changed = super.remove(o);
        if (changed)
            OnDatasetChanged();
        return changed;
    }

    @Override
    public void clear() {
        super.clear();
        OnDatasetChanged();
    }
}
