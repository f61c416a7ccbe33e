package com.garravex.bean;

public class ProfessionSelectModel {

    private String name;

    public String getName() {
        return name;
    }
}
