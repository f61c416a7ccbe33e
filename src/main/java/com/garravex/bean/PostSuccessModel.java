/*
 * Class with no fields or methods, so an instance carries no data.
 */
package com.garravex.bean;

public class PostSuccessModel {
}
