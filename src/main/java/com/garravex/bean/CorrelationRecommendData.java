/*
 * Wraps a read-only list of CorrelationRecommendModel entries; getData returns null when the list
 * is unset.
 */
package com.garravex.bean;

import java.util.List;

public class CorrelationRecommendData {

    private List<CorrelationRecommendModel> data;

    public List<CorrelationRecommendModel> getData() {
        return data;
    }
}
