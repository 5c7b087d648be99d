/*
 * Holds the metadata of one playable item. It is built field by field through the nested Builder
 * and passed between processes as a Parcelable. Identity rests on id when both sides have one, and
 * otherwise on uri, title, author and picUrl; hashCode follows the same split, so equal beans hash
 * alike.
 */
package com.alsavo.videoplayer;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * 媒体数据类型
 */

public class MediaBean implements Parcelable {

    /**
     * 播放uri
     */
    public String uri;
    /**
     * 播放标题
     */
    public String title;
    /**
     * 播放描述
     */
    public String desc;
    /**
     * 首页地址
     */
    public String picUrl;
    /**
     * 歌词文件
     */
    public String lyric;
    /**
     * 作者信息
     */
    public String author;
    /**
     * 唯一标识符
     */
    public String id;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediaBean)) {
            return false;
        }
        // When neither side has an id, identity falls back to four fields and ignores desc and
        // lyric, so two beans that differ only in those compare equal. A bean with an id never
        // equals one without, even if every other field matches.
        if (TextUtils.isEmpty(id) && TextUtils.isEmpty(((MediaBean) obj).id)) {
            return TextUtils.equals(uri, ((MediaBean) obj).uri) && TextUtils.equals(title, ((MediaBean) obj).title)
                    && TextUtils.equals(author, ((MediaBean) obj).author) && TextUtils.equals(picUrl, ((MediaBean) obj).picUrl);
        } else if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(((MediaBean) obj).id)) {
            return TextUtils.equals(id, ((MediaBean) obj).id);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        if (!TextUtils.isEmpty(id)) {
            return id.hashCode();
        }
        // Uses the same four fields that equals compares when ids are missing, which keeps equal
        // beans on equal hashes.
        return Arrays.hashCode(new Object[]{uri, title, author, picUrl});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly.
        // Strings are read back by position, so reordering one side shifts every later field.
        dest.writeString(this.uri);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.picUrl);
        dest.writeString(this.lyric);
        dest.writeString(this.author);
        dest.writeString(this.id);
    }

    public MediaBean() {
    }

    protected MediaBean(Parcel in) {
        this.uri = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.picUrl = in.readString();
        this.lyric = in.readString();
        this.author = in.readString();
        this.id = in.readString();
    }

    /**
     * Lets Parcel readers recreate beans through the protected constructor.
     */
    public static final Parcelable.Creator<MediaBean> CREATOR = new Parcelable.Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel source) {
            return new MediaBean(source);
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };

    /**
     * Collects values and copies them into a new bean on each build call, so one builder can
     * produce several beans; any field never set stays null.
     */
    public static class Builder {
        String uri;
        String title;
        String desc;
        String picUrl;
        String lyric;
        String author;
        String id;

        public Builder mediaUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder picUrl(String picUrl) {
            this.picUrl = picUrl;
            return this;
        }

        public Builder lyric(String lyric) {
            this.lyric = lyric;
            return this;
        }

        public Builder author(String author) {
            this.author = author;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public MediaBean build() {
            MediaBean mediaBean = new MediaBean();
            mediaBean.uri = uri;
            mediaBean.desc = desc;
            mediaBean.title = title;
            mediaBean.picUrl = picUrl;
            mediaBean.lyric = lyric;
            mediaBean.author = author;
            mediaBean.id = id;
            return mediaBean;
        }

    }
}
