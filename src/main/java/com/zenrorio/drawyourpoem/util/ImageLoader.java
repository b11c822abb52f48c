package com.zenrorio.drawyourpoem.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.security.InvalidParameterException;

/**
 * ImageLoader is the main purpose to load picture form file.
 *
 */
public class ImageLoader {

  /**
   * Decodes the image at the given file path.
   *
   * @param pathToFile is path to the picture file.
   *
   * @return bitmap of obtained picture.
   *
   * @throws InvalidParameterException if were no pictures.
   */
  public static Bitmap loadBitmapByFile(
      final String pathToFile) throws InvalidParameterException {
      // decodeFile returns null instead of throwing when the path is missing or not a decodable
      // image. That null is turned into an InvalidParameterException.
      final Bitmap bmp = BitmapFactory.decodeFile(pathToFile, null);
      if (bmp == null) {
          throw new InvalidParameterException("On the specified path exists no image!");
      }
    return bmp;
  }
}
