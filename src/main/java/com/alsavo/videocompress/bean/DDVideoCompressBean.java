/*
 * Holds one compression request (a quality level plus source and target paths) that can be checked
 * before use, mapped to the library's quality value and serialized to JSON.
 */
package com.alsavo.videocompress.bean;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.videocompress.def.DDVideoQuality;

import java.io.File;

public class DDVideoCompressBean {
    @DDVideoQuality.VideoQualityDef
    public int videoQuality;
    public String sourceVideoPath;
    public String targetVideoPath;

    public boolean verify() {
        if (TextUtils.isEmpty(sourceVideoPath) || TextUtils.isEmpty(targetVideoPath)) {
            return false;
        }
        File sourceVideo = new File(sourceVideoPath);
        return sourceVideo.exists();
    }

    /*此处把外部的压缩质量定义转换为库的压缩质量*/
    public int getInsideVideoQuality() {
        switch (videoQuality) {
            case 1:
                return 1;
            case 3:
                return 3;
        }
        // Any value other than 1 or 3, such as 0 or 2, falls back to 2.
        return 2;
    }

    public String toJson() {
        return DDJsonUtils.toJson(this);
    }
}
