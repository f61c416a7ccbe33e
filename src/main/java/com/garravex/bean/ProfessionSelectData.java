/*
 * Holds a list of ProfessionSelectModel entries, with a getter only.
 */
package com.garravex.bean;

import java.util.List;

public class ProfessionSelectData {

    private List<ProfessionSelectModel> data;

    public List<ProfessionSelectModel> getData() {
        return data;
    }
}
