package com.garravex.bean;

public class CourseRecord {
}
