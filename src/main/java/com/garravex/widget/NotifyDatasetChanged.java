package com.garravex.widget;

/**
 * Told when a list that it watches has changed.
 */
public interface NotifyDatasetChanged {

    void OnDatasetChanged();
}
