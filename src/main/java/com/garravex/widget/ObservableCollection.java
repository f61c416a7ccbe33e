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
    public T remove(int index) {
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
