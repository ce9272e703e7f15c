/*
 * Static helpers that run a bitmap through GPUImage filters and return the rendered result, plus a
 * builder for a loading dialog. Each process method creates its own GPUImage, sets one filter or
 * filter group, and calls getBitmapWithFilterApplied, so no renderer state is shared between
 * calls. The Uri overloads first decode the image through decodeFile, which reads the content
 * stream into bytes with readStream and turns them into a bitmap with getPicFromBytes. The
 * eBlurSize constants supply the blur size handed to the box blur inside the threshold and
 * document filter groups.
 */
package jp.co.cyberagent.android.gpuimage.extension;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.R;

public class GPUImageWrapper {
    public static Bitmap processGrayscale(Context context, Bitmap fromBitmap) {
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setFilter(new GPUImageGrayscaleFilter());
        return gpuImage.getBitmapWithFilterApplied(fromBitmap);
    }

    public static Bitmap processSharpen(Context context, float sharpness, Bitmap fromBitmap) {
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setFilter(new GPUImageSharpenFilter(sharpness));
        return gpuImage.getBitmapWithFilterApplied(fromBitmap);
    }
    /**
     * Preset blur sizes: getValue returns the float given to each constant, and callers pass it
     * straight to the box blur filter constructors. Every constant with a Y suffix carries a
     * larger value than every constant without one.
     */
    public enum eBlurSize{
        BLURSIZE_2(24),
        BLURSIZE_1(12),
        BLURSIZE_BASE(6),
        BLURSIZE_1M(3),
        BLURSIZE_2M(1),
        BLURSIZE_2Y(120f),
        BLURSIZE_1Y(100f),
        BLURSIZE_BASEY(80f),
        BLURSIZE_1MY(65f),
        BLURSIZE_2MY(40f)

        ;
        private float _value;
        private eBlurSize(float value){
            _value = value;
        }
        public float getValue(){
            return _value;
        }
    }
    /**
     * Runs grayscale, then box blur at the chosen size, then adaptive threshold, as one group
     * pass; for example, BLURSIZE_BASE passes 6 as the blur size.
     */
    public static Bitmap processFastAdaptiveThreshold(Context context, eBlurSize blurSize,Bitmap fromBitmap) {
        blackAndWhiteFilter adaptiveThresholdFilter =new blackAndWhiteFilter(blurSize.getValue());


        GPUImage gpuImage = new GPUImage(context);

        gpuImage.setFilter(adaptiveThresholdFilter);
        return gpuImage.getBitmapWithFilterApplied(fromBitmap);
    }

    public static void domyown(eBlurSize blurSize,Bitmap mBitmap){
        GPUImageGrayscaleFilter grayscaleFilter = new GPUImageGrayscaleFilter();
        GPUImageBoxblurAndGrayscaleFilter boxblurAndGrayscaleFilter = new GPUImageBoxblurAndGrayscaleFilter(blurSize.getValue());
        GPUImageAdaptiveThresholdFilter adaptiveThresholdFilter =new GPUImageAdaptiveThresholdFilter();

        // Same three filters, in the same order, as the blackAndWhiteFilter group.
        List<GPUImageFilter> gpuImageFilterList = new ArrayList<GPUImageFilter>();
        gpuImageFilterList.add(grayscaleFilter);
        gpuImageFilterList.add(boxblurAndGrayscaleFilter);
        gpuImageFilterList.add(adaptiveThresholdFilter);

        GPUImage.getBitmapForMultipleFilters(mBitmap,gpuImageFilterList,null);

    }

    /**
     * Decodes the Uri first; when the stream cannot be read, decodeFile yields null and that null
     * is what reaches the filter.
     */
    public static Bitmap processFastAdaptiveThreshold(Context context, eBlurSize blurSize,Uri uri) {
        return processFastAdaptiveThreshold(context, blurSize,decodeFile(context, uri));
    }

    /********* 我的滤镜部分 start *********/

    public static Bitmap processCannyEdgeDetection(Context context, Bitmap fromBitmap) {
        GPUImageCannyEdgeDetectionFilter cannyEdgeDetectionFilter = new GPUImageCannyEdgeDetectionFilter();
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setFilter(cannyEdgeDetectionFilter);
        return gpuImage.getBitmapWithFilterApplied(fromBitmap);
    }

    public static Bitmap processCannyEdgeDetection(Context context, Uri uri) {
        return processCannyEdgeDetection(context, decodeFile(context,uri));
    }

    /**
     * Renders only the combined box blur and grayscale stage, without the adaptive threshold that
     * follows it in blackAndWhiteFilter.
     */
    private static Bitmap processBoxblurAndGrayscale(Context context, Bitmap fromBitmap, eBlurSize blurSize) {
        GPUImageBoxblurAndGrayscaleFilter boxblurAndGrayscaleFilter = new GPUImageBoxblurAndGrayscaleFilter(blurSize.getValue());
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setFilter(boxblurAndGrayscaleFilter);
        return gpuImage.getBitmapWithFilterApplied(fromBitmap);
    }

    /********* 我的滤镜部分 end *********/

    /*
    erosion 、 dilation、 closing 、opening
    */
    public static Bitmap processRGBClosing(Context context, int radius, Uri uri) {
        return processRGBClosing(context, radius, decodeFile(context, uri));
    }

    /**
     * The radius is passed unchanged to the closing filter; the Uri overload above decodes first
     * and then lands here.
     */
    public static Bitmap processRGBClosing(Context context, int radius, Bitmap fromBitmap) {
        GPUImage gpuImage = new GPUImage(context);
        //erosion 、 dilation、 closing 、opening
        gpuImage.setFilter(new GPUImageRGBClosingFilter(radius));
        return gpuImage.getBitmapWithFilterApplied(fromBitmap);
    }


    /**
     * Opens the Uri through the ContentResolver and reads it fully into memory. Any exception,
     * including a missing file, is printed and leaves imageData null, so the method returns null
     * instead of throwing.
     */
    private static Bitmap decodeFile(Context context, Uri uri) {
        ContentResolver cr = context.getContentResolver();
        byte[] imageData = null;
        try {
            imageData = readStream(cr.openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPicFromBytes(imageData);
    }

    /*
        根据输入流来获取字节数组（工具类）
     */
    private static byte[] readStream(InputStream inStream) throws Exception {
        // Copies the stream in 1024-byte chunks until read returns -1, so the whole image ends up
        // in one byte array; both streams are closed after a complete read.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    /**
     * Returns null for null input; otherwise the bytes are decoded into a new bitmap.
     */
    private static Bitmap getPicFromBytes(byte[] bytes) {
        if (bytes != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            int wSize = 1;
            int hSize = 1;

            int MAX_BITMAP_SIZE = 1024;
            while (opts.outWidth / wSize / 2 >= MAX_BITMAP_SIZE ||
                    opts.outHeight / hSize / 2 >= MAX_BITMAP_SIZE) {
                wSize *= 2;
                hSize *= 2;
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            //设置图片压缩比
            decodeOptions.inSampleSize = 1;

            // An inSampleSize of 1 decodes the image at its original width and height;
            // BitmapFactory returns null if the bytes are not a decodable image.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);
        }
        return null;
    }

    /******** test **********/
    public static Bitmap processTestFitler(Context context, int radius, Uri uri) {
        Bitmap fromBitmap = decodeFile(context, uri);
        GPUImageGrayscaleFilter grayscaleFilter = new GPUImageGrayscaleFilter();
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setFilter(grayscaleFilter);
        return gpuImage.getBitmapWithFilterApplied(fromBitmap);
    }

    public static Bitmap processLightGrayscale(Context context, Bitmap fromBitmap) {
        GPUImageLightGrayscaleFilter lightGrayscaleFilter = new GPUImageLightGrayscaleFilter();
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setFilter(lightGrayscaleFilter);
        return gpuImage.getBitmapWithFilterApplied(fromBitmap);
    }

    /**
     * Works like processFastAdaptiveThreshold but uses the colorFilter group, which starts with
     * the light grayscale stage and adds a document stage after the threshold.
     */
    public static Bitmap processFastDocument(Context context, eBlurSize blurSize,Bitmap fromBitmap) {
        colorFilter documentFilter =new colorFilter(blurSize.getValue());


        GPUImage gpuImage = new GPUImage(context);

        gpuImage.setFilter(documentFilter);
        return gpuImage.getBitmapWithFilterApplied(fromBitmap);
    }
    public static Bitmap processFastDocument(Context context, eBlurSize blurSize,Uri uri) {
        return processFastDocument(context, blurSize,decodeFile(context, uri));
    }


    /**
     * Takes the blur size as a raw float, so values outside the eBlurSize presets can be tried
     * with the single fast adaptive threshold filter.
     */
    public static Bitmap testprocessFastAdaptiveThreshold(Context context, float blurSize,Bitmap fromBitmap) {
        GPUImageFastAdaptiveThresholdFilter adaptiveThresholdFilter =new GPUImageFastAdaptiveThresholdFilter(blurSize);


        GPUImage gpuImage = new GPUImage(context);

        gpuImage.setFilter(adaptiveThresholdFilter);
        return gpuImage.getBitmapWithFilterApplied(fromBitmap);
    }
    public static Bitmap testprocessFastDocument(Context context, float blurSize,Bitmap fromBitmap) {
        GPUImageFastDocumentFilter fastDocumentFilter =new GPUImageFastDocumentFilter(blurSize);


        GPUImage gpuImage = new GPUImage(context);

        gpuImage.setFilter(fastDocumentFilter);
        return gpuImage.getBitmapWithFilterApplied(fromBitmap);
    }

    /**
     * Delegates with a rotation of 0, so the content is shown upright.
     */
    public static Dialog createLoadingDialog(Context context, String msg){
        return createLoadingDialog(context,0);
    }
    /**
     * Inflates the loading layout, starts the loading animation on its image, and wraps the layout
     * in a dialog with the loading style. The ratio is applied as the layout's rotation in
     * degrees, so 90 turns the content a quarter turn.
     */
    public static Dialog createLoadingDialog(Context context, int ratio) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView loadingImage = (ImageView) v.findViewById(R.id.img);
        // 加载动画
        Animation loadingAnimation = AnimationUtils.loadAnimation(
                context, R.anim.loading_animation);
// 使用ImageView显示动画
        loadingImage.startAnimation(loadingAnimation);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        layout.setRotation(ratio);

        // Because the dialog cannot be cancelled, the caller must call dismiss when the work is
        // done.
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return loadingDialog;

    }

    private static int getFitnessImageSize(Context context,int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        return inSampleSize;
    }


}
