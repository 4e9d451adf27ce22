/*
 * Packs drawable resources side by side into one bitmap strip and keeps each icon's
 * texture-coordinate rectangle and size by resource id. Icons are registered with addIcon, then
 * bake draws them once into the strip and creates the texture. After bake, adding icons or baking
 * again throws. getRectById and getSizeById return the stored objects themselves.
 */
package com.samsung.android.gear360manager.sgi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;
import com.samsung.android.sdk.sgi.render.SGTextureProperty;
import com.samsung.android.sdk.sgi.render.SGTextureWrapType;

import java.util.HashMap;
import java.util.Map;

public final class IconAtlas {
  /**
   * During bake, mTextRect holds pixel extents and is then turned into 0..1 texture coordinates. A
   * null mSize means the drawable's intrinsic size is used.
   */
  private static class Icon {
    RectF         mTextRect = new RectF();
    SGVector2f mSize = null;

    Icon() {}
    Icon(SGVector2f size) {
      mSize = size;
    }
  }

  private SGBitmapTexture2DProperty mTextureAtlas;
  private HashMap<Integer, Icon> mArray = new HashMap<>();
  /**
   * One transparent pixel column between neighbouring icons.
   */
  private static int GAP = 1;

  public void addIcon(int id) {
    if (mTextureAtlas != null) throw new RuntimeException("Atlas already baked");

    mArray.put(id, new Icon());
  }

  public void addIcon(int id, SGVector2f size) {
    if (mTextureAtlas != null) throw new RuntimeException("Atlas already baked");

    if (size == null) {
      addIcon(id);
    }

    mArray.put(id, new Icon(size));
  }

  public void addIcon(int id, Resources res, int widthId, int heightId) {
    addIcon(id, new SGVector2f(res.getDimension(widthId), res.getDimension(heightId)) );
  }

  public SGTextureProperty getTexture() {
    return mTextureAtlas;
  }

  public void bake(Context context) {
    if (mTextureAtlas != null) throw new RuntimeException("Atlas already baked");

    Drawable[] icons = new Drawable[mArray.size()];
    int index = 0;
    int width = 0;
    int height= 0;
    // First pass: the strip width is the sum of the icon widths and its height is the tallest
    // icon. The second loop walks the same unchanged map, so index stays aligned with the icons
    // array.
    for (Map.Entry<Integer, Icon> entry : mArray.entrySet()) {
      icons[index] = context.getDrawable(entry.getKey());

      Icon icon = entry.getValue();
      final int iconWidth = icon.mSize != null ? (int)icon.mSize.getX() : icons[index].getIntrinsicWidth();
      final int iconHeight = icon.mSize != null ? (int)icon.mSize.getY() : icons[index].getIntrinsicHeight();

      width += iconWidth;
      if (iconHeight > height) {
        height = iconHeight;
      }

      icon.mTextRect.right  = (float)iconWidth;
      icon.mTextRect.bottom = (float)iconHeight;
      if (icon.mSize == null) {
        icon.mSize = new SGVector2f(icon.mTextRect.right, icon.mTextRect.bottom);
      }

      index += 1;
    }

    // n icons need n - 1 gaps; for example, widths 24, 32 and 24 give 80 + 2 = 82.
    width += (mArray.size() - 1) * GAP;

    Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bmp);
    index = 0;
    float pos = 0.0f;
    for (Map.Entry<Integer, Icon> entry : mArray.entrySet()) {
      Icon icon = entry.getValue();
      // Second pass: places each icon left to right in pixels and draws it into the bitmap.
      icon.mTextRect.left  = pos;
      icon.mTextRect.right = pos + icon.mTextRect.right;

      pos = icon.mTextRect.right + GAP;

      icons[index].setBounds((int)icon.mTextRect.left , (int)icon.mTextRect.top,
              (int)icon.mTextRect.right, (int)icon.mTextRect.bottom);
      icons[index].draw(canvas);

      // normalize to texture coordinates
      icon.mTextRect.left   = icon.mTextRect.left / width;
      icon.mTextRect.right  = icon.mTextRect.right / width;
      icon.mTextRect.bottom = icon.mTextRect.bottom / height;

      index += 1;
    }

    mTextureAtlas = new SGBitmapTexture2DProperty(SGTextureWrapType.REPEAT, SGTextureWrapType.REPEAT);
    mTextureAtlas.setBitmap(bmp, true);
  }

  public RectF getRectById(int id) {
    // Id 0 is treated as "no icon" and gives null.
    if (id == 0)
      return null;

    Icon icon = mArray.get(id);
    return icon.mTextRect;
  }

  public SGVector2f getSizeById(int id) {
    if (id == 0)
      return null;

    Icon icon = mArray.get(id);
    return icon.mSize;
  }

}
