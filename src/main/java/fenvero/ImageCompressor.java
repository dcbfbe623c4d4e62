/*
 * Measures an image once, then writes it as a PNG to outputFile, using a sample size chosen from
 * its aspect ratio and long side. Each decode or format check reopens the source through
 * StreamSource.openStream, which closes the previous stream. compress closes the last stream at
 * the end. JPEGs are first rotated by the angle Checker reports.
 */
package fenvero;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.bz.moddownload.plugin.speedtool.utils.Checker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageCompressor {
    // 压缩后输出的文件路径
    public File outputFile;
    // 源文件
    public StreamSource source;
    // 源文件宽度
    public int width;
    // 源文件高度
    public int height;

    /*
    * 构造方法
    * @param	source - 此图像源Bitmap的入口
    * @param	output - 此图像压缩后输出的文件路径
    * @param	debug - 未使用
    */
    public ImageCompressor(StreamSource source, File output, boolean debug) throws FileNotFoundException {
        this.outputFile = output;
        this.source = source;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decoding fills outWidth and outHeight without returning
        // pixels, so the constructor only measures the image.
        bitmapOptions.inJustDecodeBounds = true;
        bitmapOptions.inSampleSize = 1;
        BitmapFactory.decodeStream(source.openStream(), null, bitmapOptions);
        this.width = bitmapOptions.outWidth;
        this.height = bitmapOptions.outHeight;
    }

    /*
    * 开始压缩
    * @return	压缩后的文件路径
    */
    public File compress() throws IOException {
        // 创建新的Options  用于图片的属性设置
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // 原分辨率为奇数时的设置
        if (this.width % 2 == 1) {
            // Odd sizes are bumped to even, and the fields keep the new values, so 1001x750
            // becomes 1002x750.
            this.width += 1;
        }
        if (this.height % 2 == 1) {
            this.height += 1;
        }

        // 根据短边与长边的比例以及长边长度计算采样率
        int longSide = Math.max(this.width, this.height);
        // scale is the short side over the long side, so it lies in (0, 1] for positive sizes.
        float scale = (float) Math.min(this.width, this.height) / longSide;
        int sampleSize = 1;
        if (scale <= 1.0F && scale > 0.5625) {
            // Near-square images with a long side under 1664 keep sample size 1. For example,
            // 4000x3000 (scale 0.75) gets 2.
            if (longSide >= 1664) {
                if (longSide < 4990) {
                    sampleSize = 2;
                } else if (longSide > 4990 && longSide < 10240) {
                    sampleSize = 4;
                } else {
                    // Very long sides sample by whole multiples of 1280, so a long side of 12800
                    // gives 10.
                    int rate = longSide / 1280;
                    if (rate != 0) {
                        sampleSize = rate;
                    }
                }
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            // For example, 1920x1080 has a scale of exactly 0.5625 and lands here, giving
            // 1920/1280 = 1.
            int rate = longSide / 1280;
            if (rate != 0) {
                sampleSize = rate;
            }
        } else {
            // This equals the short side over 1280, rounded up. For 4000x1000, scale is 0.25, and
            // 4000 / 5120 rounds up to 1.
            sampleSize = (int) Math.ceil(longSide / (1280.0 / scale));
        }
        bitmapOptions.inSampleSize = sampleSize;
        // 根据设置的属性读取图片文件
        Bitmap bitmap = BitmapFactory.decodeStream(source.openStream(), null, bitmapOptions);
        // 新建一个字节输出流用于输出文件
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Each Checker call gets a fresh stream, since openStream closes the one used for
        // decoding.
        if (Checker.SINGLE.isJPG(source.openStream())) {
            int afterRotate = Checker.SINGLE.getOrientation(source.openStream());
            // 根据图片矫正的角度创建Matrix
            Matrix matrix = new Matrix();
            matrix.postRotate(afterRotate);
            // 用Matrix生成新的Bitmap
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // 根据格式、输出流、输出质量生成并写入文件
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, byteArrayOutputStream);
        // recycle must come after compress has copied the pixels into the byte buffer.
        bitmap.recycle();
        // 新建一个输出文件
        FileOutputStream outStream = new FileOutputStream(this.outputFile);
        // 告诉输出文件写入字节输出流中的数据
        try {
            outStream.write(byteArrayOutputStream.toByteArray());
            // 对文件进行输出，并关闭输出流
            outStream.flush();
        } finally {
            outStream.close();
        }
        byteArrayOutputStream.close();
        // 关闭源输入流
        InputStream sourceStream = source.stream;
        if (sourceStream != null) {
            try {
                sourceStream.close();
            } catch (IOException e) {
                // 忽略
            } finally {
                // Clearing the field keeps a later openStream from closing this stream a second
                // time.
                source.stream = null;
            }
        }
        // 返回文件路径
        return this.outputFile;
    }
}
