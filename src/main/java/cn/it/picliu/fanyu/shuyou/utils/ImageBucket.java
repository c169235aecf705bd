/*
 * Groups a named list of ImageItem objects with a separately maintained count.
 */
package cn.it.picliu.fanyu.shuyou.utils;

import java.util.List;

public class ImageBucket {
  public int count = 0;
  public String bucketName;
  public List<ImageItem> imageList;

}
