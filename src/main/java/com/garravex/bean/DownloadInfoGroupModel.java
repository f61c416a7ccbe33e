package com.garravex.bean;

import com.garravex.app.core.Downloader;

import java.util.List;

public class DownloadInfoGroupModel {

    private List<Downloader> downloadInfo;
    private String courseCover;
    private String courseName;
    private String title;

    public List<Downloader> getDownloadInfo() {
        return downloadInfo;
    }

    public String getCourseCover() {
        return courseCover;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getTitle() {
        return title;
    }
}
