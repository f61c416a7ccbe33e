/*
 * Declares no fields or methods; UserFollowedModel holds one as its isFriend value.
 */
package com.garravex.sdk.api.models;

public class FriendModel {
}
