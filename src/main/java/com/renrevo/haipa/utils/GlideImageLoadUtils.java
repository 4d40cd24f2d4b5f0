/*
 * Loads images into ImageViews through Glide and converts video clips to GIF or MP4 files by
 * building FFmpeg command lines for the native UtilityAdapter bridge. Several GIF loaders read
 * Glide's private GifDrawable internals by reflection to add up the per-frame delays, play the
 * animation once and schedule work after that total time. getCacheFile2 rebuilds Glide's
 * disk-cache key for a URL so it can open the cached file directly. The two public video entry
 * points fill static version fields and call UtilityAdapter.FFmpegInit before any FFmpegRun;
 * loadVideoToGif does the work on an AsyncTask, while createGif blocks its caller.
 */
package com.renrevo.haipa.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.EmptySignature;
import com.renrevo.haipa.R;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.utils.glides.DataCacheKey;
import com.renrevo.haipa.utils.glides.GlideApp;
import com.renrevo.haipa.utils.glides.GlideBlurformation;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Every member is static; the three m-prefixed fields are the only shared state, and
 * loadVideoToGif and createGif overwrite them on each call.
 */
public class GlideImageLoadUtils {

    /**
     * Loads url as a GIF, plays it once, and calls gifListener.gifPlayComplete after the summed
     * frame delays. If the load fails, or any reflective lookup throws, the listener is never
     * called.
     */
    public static void loadTimeGif(Context context, Object url, final ImageView imageView, final GifListener gifListener) {
        GlideApp.with(context).asGif().load(url).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide handle the failure itself, so the target gets Glide's
                // normal failure handling.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    //通过反射获取frameLoader对象
                    Field state = GifDrawable.class.getDeclaredField("state");
                    state.setAccessible(true);
                    Class<?> gifStateC = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                    Field frameLoader = gifStateC.getDeclaredField("frameLoader");
                    frameLoader.setAccessible(true);
                    //通过反射获取gifDecoder对象
                    Class<?> gifFrameLoaderC = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                    Field gifDecoder = gifFrameLoaderC.getDeclaredField("gifDecoder");
                    gifDecoder.setAccessible(true);
                    //通过反射获取gifDecoder的getDelay方法
                    Class<?> GifDecoderC = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                    // Chained get calls run from the inside out: resource to its state, state to
                    // frameLoader, frameLoader to the decoder instance that getDelay is invoked
                    // on.
                    Object gifDecoderO = gifDecoder.get(frameLoader.get(state.get(resource)));
                    Method getDelay = GifDecoderC.getDeclaredMethod("getDelay", int.class);
                    getDelay.setAccessible(true);
                    //设置只播放一次
                    resource.setLoopCount(1);
                    //计算gif的总时长
                    int frameCount = resource.getFrameCount();
                    int timeSum = 0;
                    // The total is the sum of the per-frame delays in milliseconds: for example,
                    // 12 frames of 80 ms give timeSum 960, so the callback fires about 0.96 s
                    // after this point.
                    for (int i = 0; i < frameCount; i++) {
                        // invoke returns a boxed Integer, which the int cast unboxes.
                        int t = (int) getDelay.invoke(gifDecoderO, i);
                        timeSum += t;
                    }
                    //gif播放完毕后回调播放完成的callback
                    imageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (gifListener != null) {
                                gifListener.gifPlayComplete();
                            }
                        }
                    }, timeSum);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // Returning false lets Glide put the GifDrawable into imageView as usual.
                return false;
            }
        }).into(imageView);
    }

    /**
     * Shows the color resource as a thumbnail request while url loads, then replaces it with the
     * full image.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {

        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(R.color.color_13);

        GlideApp.with(context).load(url)
                .thumbnail(requestBuilder)
                .into(imageView);
    }

    /**
     * Builds exactly the same request as loadImage(Context, String, ImageView).
     */
    public static void loadImage2(Context context, String url, ImageView imageView) {

        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(R.color.color_13);

        GlideApp.with(context).load(url)
                .thumbnail(requestBuilder)
                .into(imageView);
    }

    public static void loadImageHeader(Context context, String url, ImageView imageView) {
        // The transformation is GlideRoundTransform built with the value 50.
        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform(context, 50));

        GlideApp.with(context).load(url).apply(options).into(imageView);
    }

    public static void loadImageHeaderCornerTransform(Context context, String url, ImageView imageView) {
        // 8 dp is turned into pixels for the current screen density before the CornerTransform is
        // built.
        CornerTransform transformation = new CornerTransform(context, StringUtil.dip2px(context, 8));
        transformation.setExceptCorner(true, true, true, true);
        RequestOptions options = new RequestOptions();
        options.transform(transformation);
        GlideApp.with(context).load(url).apply(options).into(imageView);
    }


    /**
     * dp is passed unchanged as the RoundedCorners radius, which Glide reads in pixels; the same
     * options round both the default-image thumbnail and the final image.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int dp) {

        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(dp));

        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .applyDefaultRequestOptions(options).load(R.mipmap.default_image);

        GlideApp.with(context).load(url)
                .thumbnail(requestBuilder)
                .apply(options)
                .into(imageView);

    }

    /**
     * Loads a drawable resource id with a circle crop over a color thumbnail. The listener casts
     * the result to GifDrawable, so the resource must decode as an animated GIF.
     */
    public static void loadGifImage(Context context, int url, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions().circleCrop();
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(R.color.color_33);
        GlideApp.with(context).load(url)
                .thumbnail(requestBuilder)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The cast is outside the try block, and a ClassCastException is not among
                        // the caught types.
                        GifDrawable gifDrawable = ((GifDrawable) resource);
                        try {
                            //通过反射获取frameLoader对象
                            Field state = GifDrawable.class.getDeclaredField("state");
                            state.setAccessible(true);
                            Class<?> gifStateC = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                            Field frameLoader = gifStateC.getDeclaredField("frameLoader");
                            frameLoader.setAccessible(true);
                            //通过反射获取gifDecoder对象
                            Class<?> gifFrameLoaderC = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                            Field gifDecoder = gifFrameLoaderC.getDeclaredField("gifDecoder");
                            gifDecoder.setAccessible(true);
                            //通过反射获取gifDecoder的getDelay方法
                            Class<?> GifDecoderC = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                            Object gifDecoderO = gifDecoder.get(frameLoader.get(state.get(resource)));
                            Method getDelay = GifDecoderC.getDeclaredMethod("getDelay", int.class);
                            getDelay.setAccessible(true);
                            //设置只播放一次
                            gifDrawable.setLoopCount(1);
                            //计算gif的总时长
                            int frameCount = gifDrawable.getFrameCount();
                            int timeSum = 0;
                            for (int i = 0; i < frameCount; i++) {
                                int t = (int) getDelay.invoke(gifDecoderO, i);
                                timeSum += t;
                            }
                            // Schedules a task on imageView after the summed frame delays,
                            // measured from when the resource became ready.
                            imageView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, timeSum);
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                        // Returning false lets Glide display the drawable normally.
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Circle-cropped load from a URI string over a color thumbnail; both listener methods return
     * false, so Glide handles success and failure as usual.
     */
    public static void loadGifImageCrop(Context context, String uri, ImageView img) {
        RequestOptions requestOptions = new RequestOptions().circleCrop();
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(R.color.color_33);
        GlideApp.with(context).load(uri)
                .thumbnail(requestBuilder)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(img);
    }

    /**
     * Decodes url to a Bitmap center-cropped to 150x150 pixels and hands it to callback.
     */
    public static void getBitmap(final Context context, String url, final SimpleTarget<Bitmap> callback) {
        GlideApp.with(context)
                .asBitmap()
                .load(url)
                .centerCrop()
                .override(150, 150)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Only success is forwarded. Failures and clears reach the wrapper's
                        // inherited SimpleTarget handlers and never reach callback. callback must
                        // be non-null.
                        callback.onResourceReady(resource, transition);
                    }
                });
    }


    public static void loadGifImage(Context context, String uri, ImageView img) {

        Glide.with(context).load(R.color.color_33);

        Runtime.getRuntime();

        // asDrawable accepts both animated and static sources. Skipping the memory cache means
        // every display decodes again, from the disk cache when the entry is there;
        // DiskCacheStrategy.ALL stores both source data and transformed results.
        GlideApp.with(context).asDrawable()
                .load(uri)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img);
    }

    public static void loadGifImageBlur(Context context, String uri, ImageView img) {

        // The blur comes from GlideBlurformation, applied through bitmapTransform so it replaces
        // any default transformation.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new GlideBlurformation(context));

        GlideApp.with(context)
                .load(uri)
                .apply(requestOptions)
                .into(img);
    }

    /**
     * Callback used by loadTimeGif when the single playback time has elapsed.
     */
    public interface GifListener {
        void gifPlayComplete();
    }

    public static void init(Context context){

    }

    /**
     * Finds Glide's on-disk file for url without going through a request. Returns null on a cache
     * miss or when the cache cannot be opened.
     */
    public static File getCacheFile2(Context context, String url) {
        // The key must match what Glide builds for source data: the GlideUrl plus the empty
        // signature, wrapped in DataCacheKey.
        DataCacheKey key = new DataCacheKey(new GlideUrl(url), EmptySignature.obtain());
        // SafeKeyGenerator hashes the key into the file-safe string that DiskLruCache uses as its
        // entry name.
        String safeKey = new SafeKeyGenerator().getSafeKey(key);

        try {
            // Opens the cache directory with app version 1, one value per entry and a
            // 100000000-byte limit; these arguments have to fit the cache already on disk for the
            // lookup to find anything.
            DiskLruCache diskLruCache = DiskLruCache.open(new File(context.getCacheDir(), "image_manager_disk_cache"), 1, 1, 100000000);
            try {
            // get returns null when no entry exists under safeKey.
            DiskLruCache.Value value = diskLruCache.get(safeKey);

            //value连接的第一个缓存文件，则为Glide的图片缓存
            if (value != null) {
                // Each entry holds a single value because valueCount was 1, so index 0 is the
                // cached image data.
                File file = value.getFile(0);
                return file;
            }
            } finally {
                // The cache is closed in finally, so it is released on a hit, a miss or an
                // exception.
                diskLruCache.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String mPackageName;
    private static String mAppVersionName;
    private static int mAppVersionCode;
    /**
     * Goes into the init string passed to FFmpegInit as sdkVersion.
     */
    public static final String VCAMERA_SDK_VERSION = "1.2.0";

    public static int getVerCode(Context context) {
        // Stays -1 if the package manager cannot find this app's own package.
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verCode;
    }

    /**
     * Returns the versionName of the running app, or an empty string if the package lookup fails.
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Converts videourl to a GIF in the background and reports the output path through
     * itemListenter.onItem(null, path) on the main thread.
     */
    public static void loadVideoToGif(final Context context, final String videourl, final MBaseRecyclerItemListenter<String> itemListenter) {
        mPackageName = context.getPackageName();
        mAppVersionName = getVerName(context);
        mAppVersionCode = getVerCode(context);
        // Builds a query-string-style line of app version, SDK version, OS release and device
        // model, which FFmpegInit receives before any command runs.
        String buff = String.format("versionName=%s&versionCode=%d&sdkVersion=%s&android=%s&device=%s",
                mAppVersionName,
                mAppVersionCode,
                VCAMERA_SDK_VERSION,
                DeviceUtils.getReleaseVersion(),
                DeviceUtils.getDeviceModel());
        UtilityAdapter.FFmpegInit(context, buff);

        // compress3 blocks until FFmpeg finishes, so it runs in doInBackground; onPostExecute
        // brings the path back to the main thread.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                String result = compress3(videourl);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // The path is passed on even when FFmpeg failed, because compress3 returns it
                // whatever the exit code.
                if (itemListenter != null)
                    itemListenter.onItem(null, result);
            }
        }.execute();

    }

    /**
     * 从视频第1秒开始截取3秒，转为gif
     */
    protected static String compress(String sourcePath) {
        //开始压缩
        File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Output goes to the public DCIM directory under the current time in milliseconds, so only
        // two calls in the same millisecond share a name.
        File file = new File(externalStoragePublicDirectory,
                System.currentTimeMillis() + ".gif");
        //判断压缩后的视频是否存在，存在先删除
        if (file.exists()) {
            file.delete();
        }
        // The empty file is created first; the -y flag lets FFmpeg overwrite it.
        try {
            file.createNewFile();
            LogUtil.e("file", "文件创建成功");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // -ss 1 -t 3 placed before -i seeks the input to 1 s and reads 3 s, and -f gif forces GIF
        // output.
        StringBuilder command = new StringBuilder();
        command.append("ffmpeg");
        command.append(" ");
        command.append("-y -ss 1 -t 3 -i");
        command.append(" ");
        command.append(sourcePath);
        command.append(" ");
        command.append("-f gif");
        command.append(" ");
        command.append(file.getAbsolutePath());
        // An exit code of 0 counts as success and is only logged. The path is returned whatever
        // the result, so callers must not assume the file holds a GIF.
        int compressFlag = UtilityAdapter.FFmpegRun("", command.toString());
        LogUtil.e("compressFlag", (compressFlag == 0) + "----" + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * 压缩视频
     * ffmpeg -ss 1 -t 3 -i input.mp4 -r 5 output.gif
     */
    protected static String compress3(String sourcePath) {
        //开始压缩
        File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Same naming, pre-creation and return rules as compress, but FFmpeg infers the GIF format
        // from the .gif extension.
        File file = new File(externalStoragePublicDirectory,
                System.currentTimeMillis() + ".gif");
        //判断压缩后的视频是否存在，存在先删除
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            LogUtil.e("file", "文件创建成功");
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringBuilder command = new StringBuilder();
        command.append("ffmpeg");
        command.append(" ");
        command.append("-y -ss 1 -t 3 ");
        command.append("-i");
        command.append(" ");
        command.append(sourcePath);
        command.append(" ");
        // Sets the output frame rate to 5, so the 3-second clip gives about 15 frames.
        command.append("-r 5 ");
        command.append(file.getAbsolutePath());
        int compressFlag = UtilityAdapter.FFmpegRun("", command.toString());
        LogUtil.e("compressFlag", (compressFlag == 0) + "----" + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * 压缩视频大小
     * ffmpeg -ss 1 -t 3 -i input.mp4 -s 160x240 -r 5 output.gif
     */
    protected static String compressSize(String sourcePath) {
        //开始压缩
        File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Like compress3, with the frames also scaled to 160x240 pixels.
        File file = new File(externalStoragePublicDirectory,
                System.currentTimeMillis() + ".gif");
        //判断压缩后的视频是否存在，存在先删除
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            LogUtil.e("file", "文件创建成功");
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringBuilder command = new StringBuilder();
        command.append("ffmpeg");
        command.append(" ");
        command.append("-y -ss 1 -t 3 ");
        command.append("-i");
        command.append(" ");
        command.append(sourcePath);
        command.append(" ");
        // -s forces that exact size, so other aspect ratios are stretched.
        command.append("-s 160x240 -r 5 ");
        command.append(file.getAbsolutePath());
        int compressFlag = UtilityAdapter.FFmpegRun("", command.toString());
        LogUtil.e("compressFlag", (compressFlag == 0) + "----" + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    protected static String compressvideo(String sourcePath) {
        //开始压缩
        File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Re-encodes the whole video to MP4, since there is no -ss or -t; the path is returned
        // whatever the exit code.
        File file = new File(externalStoragePublicDirectory,
                System.currentTimeMillis() + ".mp4");
        //判断压缩后的视频是否存在，存在先删除
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            LogUtil.e("file", "文件创建成功");
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringBuilder command = new StringBuilder();
        command.append("ffmpeg");
        command.append(" ");
        command.append("-y");
        command.append(" ");
        command.append("-i");
        command.append(" ");
        command.append(sourcePath);
        command.append(" ");
        // Scales to 160x240, encodes H.264 with the fast preset, and targets 800000 bits per
        // second.
        command.append("-s 160x240 -vcodec libx264 -vpre fast -b 800000 ");
        command.append(file.getAbsolutePath());
        int compressFlag = UtilityAdapter.FFmpegRun("", command.toString());
        LogUtil.e("compressFlag", (compressFlag == 0) + "----" + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * 生成调色板图片
     * -ss 20 -t 20 代表从第20秒开始，一共截取20秒长，也就是说从第20秒到第40秒
     */
    private static void cutVideoPngTime(String start, String last, String input,
                                        String output) {
        // First of two GIF passes: writes a PNG palette computed from the clip at 20 fps, scaled
        // to 320 pixels wide with the height following the aspect ratio (-1) using lanczos; -y
        // overwrites output.
        StringBuilder str = new StringBuilder();
        str.append("ffmpeg -ss ");
        str.append(start);
        str.append(" -t ");
        str.append(last);
        str.append(" -i ");
        str.append(input);
        str.append(" ");
        //字节率
        str.append("-b 568k ");
        //帧数
        str.append("-r 20");
        str.append(" ");
        //调色板处理
        str.append("-vf fps=20,scale=320:-1:flags=lanczos,palettegen");
        //覆盖文件
        str.append(" ");
        str.append("-y");
        str.append(" ");
        str.append(output);
        String cmd = str.toString();
        LogUtil.e("cmd--调色板", cmd);
        int cmdRet = UtilityAdapter.FFmpegRun("", cmd);
        LogUtil.e("cmd--调色板", (cmdRet == 0) + "");
    }

    /**
     * Second pass: renders the clip as a GIF, mapping its colors through the palette image read as
     * a second input.
     */
    private static void outGif(String start, String last, String input, String input2,
                               String output) {
        StringBuilder str = new StringBuilder();
        // -v warning keeps FFmpeg output to warnings and errors; the -ss/-t pair applies only to
        // the first input, the video.
        str.append("ffmpeg -v warning -ss ");
        str.append(start);
        str.append(" -t ");
        str.append(last);
        str.append(" -i ");
        str.append(input);
        str.append(" -i ");
        str.append(input2);
        str.append(" ");
        str.append("-r 15 ");
        // The filter graph scales input 0 to 270 pixels wide and labels it [x], then paletteuse
        // maps [x] onto the palette stream [1:v] from input 1.
        str.append("-lavfi fps=15,scale=270:-1:flags=lanczos[x];[x][1:v]paletteuse");
        str.append(" ");
        str.append("-y");
        str.append(" ");
        str.append(output);
        String cmd = str.toString();
        LogUtil.e("cmd--gif", cmd);
        int cmdRet = UtilityAdapter.FFmpegRun("", cmd);
        LogUtil.e("cmd--gif", (cmdRet == 0) + "");
    }

    /**
     * Runs the palette pass and then the render pass synchronously on the calling thread. Call it
     * off the main thread. Returns the path of the GIF.
     */
    public static String createGif(Context context, String sourcePath) {
        // Init must come before the two FFmpegRun calls below; the static version fields are
        // refreshed on every call.
        mPackageName = context.getPackageName();
        mAppVersionName = getVerName(context);
        mAppVersionCode = getVerCode(context);
        String buff = String.format("versionName=%s&versionCode=%d&sdkVersion=%s&android=%s&device=%s",
                mAppVersionName,
                mAppVersionCode,
                VCAMERA_SDK_VERSION,
                DeviceUtils.getReleaseVersion(),
                DeviceUtils.getDeviceModel());
        UtilityAdapter.FFmpegInit(context, buff);
        //开始压缩
        File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The two names come from separate clock reads and may hold different timestamps; their
        // different extensions keep them apart either way.
        File filepng = new File(externalStoragePublicDirectory, System.currentTimeMillis() + ".png");
        File filegif = new File(externalStoragePublicDirectory, System.currentTimeMillis() + ".gif");
        //判断压缩后的视频是否存在，存在先删除
        if (filepng.exists()) {
            filepng.delete();
        }
        try {
            filepng.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (filegif.exists()) {
            filegif.delete();
        }
        try {
            filegif.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Palette first, because outGif reads filepng as its second input; both passes use the
        // same start of 1 s and length of 3 s, so the palette matches the frames being rendered.
        cutVideoPngTime("1", "3", sourcePath, filepng.getAbsolutePath());
        outGif("1", "3", sourcePath, filepng.getAbsolutePath(), filegif.getAbsolutePath());
        // Returned whatever the FFmpeg exit codes; on failure the file may still be the empty one
        // created above.
        return filegif.getAbsolutePath();
    }
}
