/*
 * Holds one picked media item: its original, compressed and cropped paths, duration, size, type
 * and selection order, together with upload-state fields. The setters return this, so an item can
 * be built in one chain, as the picker adapter does when it reads results. Parcelable support
 * writes and reads only the media fields, in a fixed order. The upload fields are not written, so
 * a copy rebuilt from a Parcel has a null file, tips and file_id, false upload flags and isFormat
 * true.
 */
package com.garravex.widget.photo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class PhotoMedia implements Parcelable {
    private String path;  //路径
    private String compressPath;  //压缩后路径
    private String cutPath;  //切割后路径
    private long duration;  //视频时长
    private boolean isChecked;

    private boolean isCut;  //是否裁剪过

    /**
     * Public as well as reachable through getPosition/setPosition; the picker adapter reads the
     * field directly.
     */
    public int position; //排序位置
    private int num; //显示在页面上的序号  1 2 3   ，  就是选了第几张照片
    private int mimeType;  //图片、视频、音频 image video audio
    private String pictureType; // 类型  image/gif
    private boolean compressed; //是否压缩过
    private int width; //宽
    private int height; //高

    /**
     * The constructors other than the Parcel one default pictureType to "image", so a new item
     * counts as an image until setPictureType changes it; showImg uses this type to choose its
     * preview.
     */
    public PhotoMedia() {
        this.pictureType = "image";
    }

    public PhotoMedia(boolean isChecked) {
        this.pictureType = "image";
        this.isChecked = isChecked;
    }

    public PhotoMedia(String path, String compressPath, String cutPath, boolean isChecked) {
        this.pictureType = "image";
        this.path = path;
        this.compressPath = compressPath;
        this.cutPath = cutPath;
        this.isChecked = isChecked;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one method but not the other shifts every later read. Booleans come back from a
     * byte, with any nonzero value meaning true.
     */
    protected PhotoMedia(Parcel in) {
        path = in.readString();
        compressPath = in.readString();
        cutPath = in.readString();
        duration = in.readLong();
        isChecked = in.readByte() != 0;
        isCut = in.readByte() != 0;
        position = in.readInt();
        num = in.readInt();
        mimeType = in.readInt();
        pictureType = in.readString();
        compressed = in.readByte() != 0;
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * The upload state from here down is not parceled, so it only exists on the instance it was
     * set on.
     */
    private File mFile;//上传的文件
    /**
     * Starts true for every instance, including ones rebuilt from a Parcel, because field
     * initializers run in each constructor.
     */
    private boolean isFormat = true;
    private String upLoadFailTips;//上传错误提示信息
    private boolean uploadSuccees;//上传是否成功
    private boolean isUploadLoading;//上传是否正在进行中
    private boolean isUploadFail;//上传是否失败
    private String file_id;


    public File getFile() {
        return mFile;
    }

    /**
     * Like every setter in this class, this returns this for chaining.
     */
    public PhotoMedia setFile(File mFile) {
        this.mFile = mFile;
        return this;
    }

    public boolean isFormat() {
        return isFormat;
    }

    public PhotoMedia setFormat(boolean format) {
        isFormat = format;
        return this;
    }

    public String getUpLoadFailTips() {
        return upLoadFailTips;
    }

    public PhotoMedia setUpLoadFailTips(String upLoadFailTips) {
        this.upLoadFailTips = upLoadFailTips;
        return this;
    }

    public boolean isUploadSuccees() {
        return uploadSuccees;
    }

    public PhotoMedia setUploadSuccees(boolean uploadSuccees) {
        this.uploadSuccees = uploadSuccees;
        return this;
    }

    public boolean isUploadLoading() {
        return isUploadLoading;
    }

    public PhotoMedia setUploadLoading(boolean uploadLoading) {
        isUploadLoading = uploadLoading;
        return this;
    }

    public boolean isUploadFail() {
        return isUploadFail;
    }

    public PhotoMedia setUploadFail(boolean uploadFail) {
        isUploadFail = uploadFail;
        return this;
    }

    public String getFile_id() {
        return file_id;
    }

    public PhotoMedia setFile_id(String file_id) {
        this.file_id = file_id;
        return this;
    }

    public String getPath() {
        return path;
    }

    public PhotoMedia setPath(String path) {
        this.path = path;
        return this;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public PhotoMedia setCompressPath(String compressPath) {
        this.compressPath = compressPath;
        return this;
    }

    public String getCutPath() {
        return cutPath;
    }

    public PhotoMedia setCutPath(String cutPath) {
        this.cutPath = cutPath;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public PhotoMedia setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public PhotoMedia setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }

    public boolean isCut() {
        return isCut;
    }

    public PhotoMedia setCut(boolean cut) {
        isCut = cut;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public PhotoMedia setPosition(int position) {
        this.position = position;
        return this;
    }

    public int getNum() {
        return num;
    }

    public PhotoMedia setNum(int num) {
        this.num = num;
        return this;
    }

    public int getMimeType() {
        return mimeType;
    }

    public PhotoMedia setMimeType(int mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public String getPictureType() {
        return pictureType;
    }

    public PhotoMedia setPictureType(String pictureType) {
        this.pictureType = pictureType;
        return this;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public PhotoMedia setCompressed(boolean compressed) {
        this.compressed = compressed;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public PhotoMedia setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public PhotoMedia setHeight(int height) {
        this.height = height;
        return this;
    }


    @Override
    public int describeContents() {
        // 0 because no special contents such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's reads; each boolean is stored as one
        // byte, 1 for true and 0 for false.
        dest.writeString(path);
        dest.writeString(compressPath);
        dest.writeString(cutPath);
        dest.writeLong(duration);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeByte((byte) (isCut ? 1 : 0));
        dest.writeInt(position);
        dest.writeInt(num);
        dest.writeInt(mimeType);
        dest.writeString(pictureType);
        dest.writeByte((byte) (compressed ? 1 : 0));
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * Required by the Parcelable contract so the platform can rebuild single items and arrays of
     * them from a Parcel.
     */
    public static final Creator<PhotoMedia> CREATOR = new Creator<PhotoMedia>() {
        @Override
        public PhotoMedia createFromParcel(Parcel in) {
            return new PhotoMedia(in);
        }

        @Override
        public PhotoMedia[] newArray(int size) {
            return new PhotoMedia[size];
        }
    };
}
