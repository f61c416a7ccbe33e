package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Easemob's EMContactManager: the contacts kept on this machine (no call here adds
 * one, so the list stays empty).
 */
public class EMContactManager {

    private static final EMContactManager INSTANCE = new EMContactManager();

    private final List<String> contacts = new ArrayList<>();

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<String> getContactUserNames() {
        return new ArrayList<>(contacts);
    }
}
