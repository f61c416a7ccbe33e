/*
 * Declares no fields or methods of its own, so instances differ only by identity.
 */
package com.garravex.sdk.api.models;

public class UpdateThreadModel {
}
