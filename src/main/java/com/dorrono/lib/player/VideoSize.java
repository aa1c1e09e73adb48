/*
 * Mutable holder for video width, height and pixel aspect ratio, whose fields are updated in place
 * when the size changes.
 */
package com.dorrono.lib.player;

/**
 * 视频尺寸的实体类
 */
public class VideoSize {
  public int videoWidth;
  public int videoHeight;
  public float pixelWidthHeightRatio;

  @Override public String toString() {
    return "VideoSize{" +
        "videoWidth=" + videoWidth +
        ", videoHeight=" + videoHeight +
        ", pixelWidthHeightRatio=" + pixelWidthHeightRatio +
        '}';
  }
}
