package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Easemob's EMGroupManager: the group chats kept on this machine, made, renamed,
 * joined and left here; what the real client asks its server for is read from them. There is no
 * other device to be told of a change, so the change listeners are kept and not called.
 */
public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final Map<String, EMGroup> groups = new LinkedHashMap<>();
    private final List<GroupChangeListener> listeners = new ArrayList<>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addGroupChangeListener(GroupChangeListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeGroupChangeListener(GroupChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Does nothing here, since groups live only in this object's memory; the real client loads
     * them from its local database.
     */
    public void loadAllGroups() {
    }

    public synchronized EMGroup createPrivateGroup(String groupName, String desc, String[] members,
                                                   boolean allowInvites) throws EaseMobException {
        String owner = EMChatManager.getInstance().getCurrentUser();
        if (owner == null) {
            throw new EaseMobException("not logged in");
        }
        EMGroup group = new EMGroup(UUID.randomUUID().toString(), groupName, owner);
        group.members.add(owner);
        addMembers(group, members);
        groups.put(group.getGroupId(), group);
        return group;
    }

    private static void addMembers(EMGroup group, String[] members) {
        for (String m : members) {
            if (m != null && !group.members.contains(m)) {
                group.members.add(m);
            }
        }
    }

    public synchronized void createOrUpdateLocalGroup(EMGroup group) {
        groups.put(group.getGroupId(), group);
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public synchronized List<EMGroup> getAllGroups() {
        return new ArrayList<>(groups.values());
    }

    private EMGroup known(String groupId) throws EaseMobException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new EaseMobException("no group " + groupId);
        }
        return group;
    }

    public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        return known(groupId);
    }

    public synchronized List<EMGroup> getGroupsFromServer() throws EaseMobException {
        return getAllGroups();
    }

    public synchronized void changeGroupName(String groupId, String name) throws EaseMobException {
        known(groupId).groupName = name;
    }

    public synchronized void addUsersToGroup(String groupId, String[] members) throws EaseMobException {
        addMembers(known(groupId), members);
    }

    /** The invited users join, as though each had accepted. */
    public synchronized void inviteUser(String groupId, String[] members, String reason) throws EaseMobException {
        addMembers(known(groupId), members);
    }

    public synchronized void removeUserFromGroup(String groupId, String member) throws EaseMobException {
        known(groupId).members.remove(member);
    }

    public synchronized void exitFromGroup(String groupId) throws EaseMobException {
        known(groupId).members.remove(EMChatManager.getInstance().getCurrentUser());
    }

    public synchronized void exitAndDeleteGroup(String groupId) throws EaseMobException {
        known(groupId);
        groups.remove(groupId);
    }

    public synchronized void deleteLocalGroup(String groupId) {
        groups.remove(groupId);
    }
}
