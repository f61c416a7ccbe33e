/*
 * Holds the state of one course video in the download cache: course data, edit and check flags for
 * the cache list, the chosen definition, progress and download status, plus the listener and
 * RequestHandle of its download request. setOpenPeriodModel and setVipPeriodModel each fill vid
 * and name from their period, so whichever non-null one is set last decides them. downloadStatus
 * takes the STATUS_ constants, and downloadStatus_pause_all_temp holds the status from before a
 * pause-all.
 */
package com.garravex.subject.model;

import android.text.TextUtils;

import com.loopj.android.http.RequestHandle;
import com.garravex.sdk.api.models.OpenPeriodModel;
import com.garravex.bean.VipPeriodModel;
import com.garravex.bean.PLVideoMsgModel;
import com.garravex.subject.service.DownloadCacheService;
import com.garravex.utils.XSVideoUtil;

public class DownloadItemModel {

	private int courseId;

	private String courseName;

	private String courseImage;

	private int courseType;

	/**
	 * Set only through setVip; setVipPeriodModel does not change it.
	 */
	private boolean isVip;

	// 是否为编辑状态
	private boolean edit;

	// 是否已勾选
	private boolean checked;

	// 下载视频所定义的下载质量
	private int definition;

	// 下载进度
	private int progress;
	
	// 下载方式
	private boolean append;
	
	// 视频详情
	private PLVideoMsgModel plVideoMsgModel;
	
	// 视频下载状态
	private int downloadStatus;
	/**
	 * Values of downloadStatus; an item that was never given a status reads as 0, which equals
	 * STATUS_SUCCESS.
	 */
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FAILURE = 1;
	public static final int STATUS_DOWNLOADING = 3;
	public static final int STATUS_WAITING = 4;
	public static final int STATUS_PAUSE = 5;
	private int downloadStatus_pause_all_temp; // 临时保存暂停下载前的状态

	// 视频下载监听
	private DownloadCacheService.DownloadListener downloadListener;

	private int index;

	// 课程名称
	private String subjectTitle;

	private OpenPeriodModel openPeriodModel;

	private VipPeriodModel vipPeriodModel;

	/**
	 * RequestHandle from the async HTTP client for this item's download request; null until
	 * setDownloadRequestHandle is called.
	 */
	private RequestHandle downloadRequestHandle;

	/**
	 * Video id taken from the period's video URL by setOpenPeriodModel or setVipPeriodModel, or
	 * the literal "failed" when that URL is null or empty.
	 */
	private String vid;

	/**
	 * Display name, taken from OpenPeriodModel.getName() or from VipPeriodModel.getSubject().
	 */
	private String name;

	/**
	 * @return the downloadStatus_pause_all_temp
	 */
	public int getDownloadStatus_pause_all_temp() {
		return downloadStatus_pause_all_temp;
	}

	/**
	 * @param downloadStatus_pause_all_temp the downloadStatus_pause_all_temp to set
	 */
	public void setDownloadStatus_pause_all_temp(int downloadStatus_pause_all_temp) {
		this.downloadStatus_pause_all_temp = downloadStatus_pause_all_temp;
	}

	public boolean isAppend() {
		return append;
	}

	public void setAppend(boolean append) {
		this.append = append;
	}

	public int getDefinition() {
		return definition;
	}

	public void setDefinition(int definition) {
		this.definition = definition;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseImage() {
		return courseImage;
	}

	public void setCourseImage(String courseImage) {
		this.courseImage = courseImage;
	}

	public int getCourseType() {
		return courseType;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public PLVideoMsgModel getPlVideoMsgModel() {
		return plVideoMsgModel;
	}

	public void setPlVideoMsgModel(PLVideoMsgModel plVideoMsgModel) {
		this.plVideoMsgModel = plVideoMsgModel;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public DownloadCacheService.DownloadListener getDownloadListener() {
		return downloadListener;
	}

	public void setDownloadListener(DownloadCacheService.DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getSubjectTitle() {
		return subjectTitle;
	}

	public void setSubjectTitle(String subjectTitle) {
		this.subjectTitle = subjectTitle;
	}

	public OpenPeriodModel getOpenPeriodModel() {
		return openPeriodModel;
	}

	/**
	 * A null model is stored as is, and vid and name keep their earlier values.
	 */
	public void setOpenPeriodModel(OpenPeriodModel openPeriodModel) {
		this.openPeriodModel = openPeriodModel;
		if (openPeriodModel != null) {
			setVid(getVidByUrl(openPeriodModel.getVideo_url()));
			setName(openPeriodModel.getName());
		}
	}

	/**
	 * A null or empty URL gives "failed" without calling XSVideoUtil.getVid; any other URL is
	 * passed to that utility to get the vid.
	 */
	private String getVidByUrl(String videoUrl) {
		return TextUtils.isEmpty(videoUrl) ? "failed" : XSVideoUtil.getVid(videoUrl);
	}

	public VipPeriodModel getVipPeriodModel() {
		return vipPeriodModel;
	}

	/**
	 * Works like setOpenPeriodModel but takes the name from getSubject(); if both models are set,
	 * vid and name come from the one set last.
	 */
	public void setVipPeriodModel(VipPeriodModel vipPeriodModel) {
		this.vipPeriodModel = vipPeriodModel;
		if (vipPeriodModel != null) {
			setVid(getVidByUrl(vipPeriodModel.getVideo_url()));
			setName(vipPeriodModel.getSubject());
		}
	}

	public RequestHandle getDownloadRequestHandle() {
		return downloadRequestHandle;
	}

	public void setDownloadRequestHandle(RequestHandle downloadRequestHandle) {
		this.downloadRequestHandle = downloadRequestHandle;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
