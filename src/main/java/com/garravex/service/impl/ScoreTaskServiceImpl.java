/*
 * Declares a BaseServiceImpl subclass that holds only a tag constant.
 */
package com.garravex.service.impl;

import com.garravex.service.BaseServiceImpl;

public class ScoreTaskServiceImpl extends BaseServiceImpl {
  private static final String TAG = "ScoreTaskServiceImpl";
}
