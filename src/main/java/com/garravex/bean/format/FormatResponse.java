/*
 * Generic wrapper of a list of T under data; the type argument is erased at run time.
 */
package com.garravex.bean.format;

import java.util.List;

public class FormatResponse<T> {

    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
