/*
 * Builds Android background drawables from colors and radii, and loads images from zip files and
 * assets. Rounded shapes come in two forms: RoundRectShape-based ShapeDrawables, which can cut out
 * an inset to form a ring, and GradientDrawables, which handle solid fills, two-color gradients,
 * per-corner radii and strokes. The button helpers combine the GradientDrawable builders into
 * pressed/normal StateListDrawables. The loaders close their streams and return null when an entry
 * is missing or reading fails.
 */
package com.bz.moddownload.plugin.speedtool.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jalvino.DensityUtil;

public class DrawableUtil {
    /**
     * Makes a ring, not a filled box: the inset of dp2px(1) on every side removes the inner area,
     * so FILL paints only a 1dp band. radiu is used as given for both the outer and inner corners.
     */
    public static Drawable getRountRecdBorderDrawable(int radiu, int backgroundColor) {
        float outerRadian = radiu;
        float innerRadian = radiu;
        float width = DensityUtil.dp2px(1);
        // The eight values are x/y radius pairs for each corner, clockwise from the top-left.
        float[] round = {outerRadian, outerRadian, outerRadian, outerRadian, outerRadian, outerRadian, outerRadian, outerRadian};
        RectF inset = new RectF(width, width, width, width);
        float[] innerRadianFloat = {innerRadian, innerRadian, innerRadian, innerRadian, innerRadian, innerRadian, innerRadian, innerRadian};
        RoundRectShape rr = new RoundRectShape(round, inset, innerRadianFloat);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(backgroundColor);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }

    /**
     * Same as the one-pixel version, but the band width is the given value in pixels instead of
     * dp2px(1).
     */
    public static Drawable getRountRecdBorderDrawable(Context context, int width, int radiu, int backgroundColor) {
        float outerRadian = radiu;
        float innerRadian = radiu;
        float width1 = width;
        float[] round = {outerRadian, outerRadian, outerRadian, outerRadian, outerRadian, outerRadian, outerRadian, outerRadian};
        RectF inset = new RectF(width1, width1, width1, width1);
        float[] innerRadianFloat = {innerRadian, innerRadian, innerRadian, innerRadian, innerRadian, innerRadian, innerRadian, innerRadian};
        RoundRectShape rr = new RoundRectShape(round, inset, innerRadianFloat);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(backgroundColor);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }

    public static Drawable getRoundRectDrawable(Context context, int backgroundColor, float leftTopRadian, float leftBottomRadian,
                                                float rightTopRadian, float rightBottomRadian) {
        // The parameter order (left-top, left-bottom, right-top, right-bottom) differs from the
        // array order (TL, TR, BR, BL). For example, arguments 1, 2, 3, 4 give TL=1, TR=3, BR=4
        // and BL=2. The 1dp inset again makes this a ring with matching inner corners.
        float[] round = {leftTopRadian, leftTopRadian, rightTopRadian, rightTopRadian, rightBottomRadian, rightBottomRadian, leftBottomRadian, leftBottomRadian};
        float width = DensityUtil.dp2px(1);
        RectF inset = new RectF(width, width, width, width);
        float[] innerRadianFloat = {leftTopRadian, leftTopRadian, rightTopRadian, rightTopRadian, rightBottomRadian, rightBottomRadian, leftBottomRadian, leftBottomRadian};
        RoundRectShape rr = new RoundRectShape(round, inset, innerRadianFloat);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(backgroundColor);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }

    public static Drawable getRoundRectDrawable(int backgroundColor, float leftTopRadian, float leftBottomRadian,
                                                float rightTopRadian, float rightBottomRadian) {
        float[] round = {leftTopRadian, leftTopRadian, rightTopRadian, rightTopRadian, rightBottomRadian, rightBottomRadian, leftBottomRadian, leftBottomRadian};
        // Without an inset, the shape is a solid rounded rectangle filled with backgroundColor.
        RoundRectShape rr = new RoundRectShape(round, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(backgroundColor);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }

    public static Drawable getRectDrawable(int backgroundColor) {
        return new ColorDrawable(backgroundColor);
    }

    /**
     * 水平渐变色
     *
     * @param leftColor
     * @param rightColor
     * @return
     */
    public static GradientDrawable getHorizontalGradientDrawable(int leftColor, int rightColor) {
        // The colors run from leftColor at the left edge to rightColor at the right edge.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{leftColor, rightColor});
        return gradientDrawable;
    }

    /**
     * 水平渐变色
     *
     * @param leftColor
     * @param rightColor
     * @param radiu      圆角弧度
     * @return
     */
    public static GradientDrawable getHorizontalGradientDrawable(int leftColor, int rightColor, float radiu) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{leftColor, rightColor});
        gradientDrawable.setCornerRadius(radiu);
        return gradientDrawable;
    }

    /**
     * 水平渐变色
     *
     * @param leftColor
     * @param rightColor
     * @param radiuLT    左上角圆角弧度
     * @param radiuRT    右上角圆角弧度
     * @param radiuLB    右下角圆角弧度
     * @param radiuRB    左下角圆角弧度
     * @return
     */
    public static GradientDrawable getHorizontalGradientDrawable(int leftColor, int rightColor, float radiuLT, float radiuRT,
                                                                 float radiuLB, float radiuRB) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{leftColor, rightColor});
        // setCornerRadii expects TL, TR, BR, BL, so radiuLB lands on the bottom-right corner and
        // radiuRB on the bottom-left.
        gradientDrawable.setCornerRadii(new float[]{radiuLT, radiuLT, radiuRT, radiuRT, radiuLB, radiuLB, radiuRB, radiuRB});
        return gradientDrawable;
    }

    /**
     * 垂直渐变色
     *
     * @param topColor
     * @param bottomColor
     * @return
     */
    public static GradientDrawable getVerticalGradientDrawable(int topColor, int bottomColor) {
        // The colors run from topColor at the top edge to bottomColor at the bottom edge.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{topColor, bottomColor});
        return gradientDrawable;
    }

    /**
     * 垂直渐变色
     *
     * @param topColor
     * @param bottomColor
     * @param radiu       圆角弧度
     * @return
     */
    public static GradientDrawable getVerticalGradientDrawable(int topColor, int bottomColor, float radiu) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{topColor, bottomColor});
        gradientDrawable.setCornerRadius(radiu);
        return gradientDrawable;
    }

    /**
     * 垂直渐变色
     *
     * @param topColor
     * @param bottomColor
     * @param radiuLT     左上角圆角弧度
     * @param radiuRT     右上角圆角弧度
     * @param radiuLB     右下角圆角弧度
     * @param radiuRB     左下角圆角弧度
     * @return
     */
    public static GradientDrawable getVerticalGradientDrawable(int topColor, int bottomColor, float radiuLT, float radiuRT,
                                                               float radiuLB, float radiuRB) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{topColor, bottomColor});
        // The array order is the same as in the horizontal version, so radiuLB sets the
        // bottom-right corner and radiuRB the bottom-left.
        gradientDrawable.setCornerRadii(new float[]{radiuLT, radiuLT, radiuRT, radiuRT, radiuLB, radiuLB, radiuRB, radiuRB});
        return gradientDrawable;
    }

    /**
     * 圆角矩形框
     *
     * @param backgroundColor 背景颜色
     * @param radiu           弧度
     * @param strokeWidth     描边宽度
     * @param strokeColor     描边颜色
     * @return
     */
    public static Drawable getRoundRectBorderDrawable(int backgroundColor, float radiu, int strokeWidth, int strokeColor) {
        // A solid fill with one corner radius and a stroke of strokeWidth pixels in strokeColor.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setCornerRadius(radiu);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    /**
     * 圆角矩形框
     *
     * @param backgroundColor 背景颜色
     * @param radiuLT         左上角圆角弧度
     * @param radiuRT         右上角圆角弧度
     * @param radiuLB         右下角圆角弧度
     * @param radiuRB         左下角圆角弧度
     * @param strokeWidth     描边宽度
     * @param strokeColor     描边颜色
     * @return
     */
    public static Drawable getRoundRectBorderDrawable(int backgroundColor, float radiuLT, float radiuRT,
                                                      float radiuLB, float radiuRB, int strokeWidth, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        // The radii are written in TL, TR, BR, BL order, so radiuLB is bottom-right and radiuRB is
        // bottom-left.
        gradientDrawable.setCornerRadii(new float[]{radiuLT, radiuLT, radiuRT, radiuRT, radiuLB, radiuLB, radiuRB, radiuRB});
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    /**
     * 圆角矩形框
     *
     * @param backgroundColor 背景颜色
     * @param radiu           弧度
     * @return
     */
    public static Drawable getRoundRectDrawable(int backgroundColor, float radiu) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setCornerRadius(radiu);
        return gradientDrawable;
    }

    /**
     * 获取圆角按钮点击状态选择器背景
     *
     * @param normalColor  默认颜色
     * @param pressedColor 点击后按压效果颜色
     * @return
     */
    public static Drawable getButtonDrawable(int normalColor, int pressedColor) {
        // Delegates with the radius from DensityUtil.getPixelWith750(5).
        return getButtonDrawable(normalColor, pressedColor, DensityUtil.getPixelWith750(5));
    }

    /**
     * 获取圆角按钮点击状态选择器背景
     *
     * @param normalColor  默认颜色
     * @param pressedColor 点击后按压效果颜色
     * @param radiu        圆角弧度
     * @return
     */
    public static Drawable getButtonDrawable(int normalColor, int pressedColor, float radiu) {
        StateListDrawable btnBgDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match. The empty-state entry must
        // stay last, or it would match even while pressed.
        btnBgDrawable.addState(new int[]{android.R.attr.state_pressed},
                getRoundRectDrawable(pressedColor, radiu));//点击后按压背景色
        btnBgDrawable.addState(new int[]{},
                getRoundRectDrawable(normalColor, radiu));//默认背景色
        return btnBgDrawable;
    }

    /**
     * 圆角矩形框
     *
     * @param backgroundColor 背景颜色
     * @param radiu           弧度
     * @return
     */
    public static Drawable getRoundRectDrawable2(int backgroundColor, float radiu) {
        // Builds the same drawable as getRoundRectDrawable(int, float).
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setCornerRadius(radiu);
        return gradientDrawable;
    }

    /**
     * 获取圆角按钮点击状态选择器背景
     *
     * @param normalColor  默认颜色
     * @param pressedColor 点击后按压效果颜色
     * @return
     */
    public static Drawable getButtonDrawable2(int normalColor, int pressedColor) {
        // Delegates with the radius from DensityUtil.getPixelWith750(5).
        return getButtonDrawable2(normalColor, pressedColor, DensityUtil.getPixelWith750(5));
    }

    /**
     * 获取圆角按钮点击状态选择器背景
     *
     * @param normalColor  默认颜色
     * @param pressedColor 点击后按压效果颜色
     * @param radiu        圆角弧度
     * @return
     */
    public static Drawable getButtonDrawable2(int normalColor, int pressedColor, float radiu) {
        StateListDrawable btnBgDrawable = new StateListDrawable();
        btnBgDrawable.addState(new int[]{android.R.attr.state_pressed},
                getRoundRectDrawable(pressedColor, radiu));//点击后按压背景色
        // When not pressed, the button is white with a 1dp border in normalColor. When pressed, it
        // is a solid fill in pressedColor.
        btnBgDrawable.addState(new int[]{},
                getRoundRectBorderDrawable(0xffffffff, radiu, DensityUtil.dp2px(1), normalColor));//默认背景色
        return btnBgDrawable;
    }

    /**
     * 给图片添加颜色，变换图片的激活颜色
     *
     * @param drawable
     * @param tintColor
     */
    public static void setTint(Drawable drawable, int tintColor) {
        if (drawable == null) {
            return;
        }
        // SRC_ATOP keeps the drawable's own alpha and paints tintColor over its visible pixels. A
        // null drawable is ignored.
        drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
    }

    public static Drawable createDrawableFromZip(File zipFile, String entryName) {
        try {
            // The nested finally blocks close the entry stream before the zip. A missing entry or
            // an IOException gives null, and entryName is passed as the drawable's source name.
            ZipFile zip = new ZipFile(zipFile);
            try {
                ZipEntry entry = zip.getEntry(entryName);
                if (entry == null) {
                    return null;
                }
                InputStream is = zip.getInputStream(entry);
                try {
                    Drawable drawable = Drawable.createFromStream(is, entryName);
                    return drawable;
                } finally {
                    is.close();
                }
            } finally {
                zip.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从压缩文件中读取图片资源
     *
     * @param zipFilePath
     * @param entryName
     * @return
     */
    public static Bitmap getImageFromAssetsFile(String zipFilePath, String entryName) {
        Bitmap image = null;
        try {
            ZipFile zip = new ZipFile(zipFilePath);
            try {
                ZipEntry entry = zip.getEntry(entryName);
                if(entry == null){
                  return null;
                }
                InputStream in = zip.getInputStream(entry);
                try {
                    // decodeStream yields null for data it cannot decode, so image stays null in
                    // that case as well as on a missing entry or an IOException.
                    image = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                zip.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }


    /**
     * 从assets文件夹中加载图片
     *
     * @param context
     * @param filePath
     * @return
     */
    public static Drawable loadImageFromAsserts(final Context context, final String filePath) {
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(filePath);
            Drawable d = Drawable.createFromStream(is, null);
            return d;
        } catch (final IOException e) {
            if (e != null)
                e.printStackTrace();
        } catch (final OutOfMemoryError e) {
            if (e != null)
                e.printStackTrace();
        } catch (final Exception e) {
            if (e != null)
                e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
