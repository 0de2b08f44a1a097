/*
 * Sets up process-wide libraries once, when the application starts: Universal Image Loader,
 * xUtils, JPush push notifications, ShareSDK and a crash handler. Debug logging is switched on for
 * xUtils, JPush and the image loader.
 */
package com.syrorio.app;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.syrorio.app.utils.CrashHandler;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.xutils.x;

public class App extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader();
        // xUtils must be initialised before the ShareSDK call below, because that call gets its
        // context from x.app().
        x.Ext.init(this);
        x.Ext.setDebug(true); // 输出debug日志

        JPushInterface.setDebugMode(true); 	//极光推送设置为debug模式
        JPushInterface.init(this);
        // JPush keeps at most the 10 latest notifications on display.
        JPushInterface.setLatestNotificationNumber(getApplicationContext(), 10);

        ShareSDK.initSDK(x.app(),"YOUR_SHARESDK_APP_KEY");

        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
    }


    /**
     * 配置初始化图片加载选项
     */
    private void initImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Loads on 3 threads at priority NORM_PRIORITY - 3, which is 2. The memory cache is
        // weak-referenced and capped at 10 * 1024 * 1024 = 10485760 bytes. Disk copies are scaled
        // to at most 480x800, and the disk cache is limited to 1000 files. Downloads time out
        // after 15000 ms to connect and 30000 ms to read, and LIFO order serves the newest
        // requests first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this.getApplicationContext()).threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 3) // 加载线程优先级
                .denyCacheImageMultipleSizesInMemory() // 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(10 * 1024 * 1024)
                .diskCacheExtraOptions(480, 800, null)
                .discCacheFileCount(1000)
                .imageDownloader(
                        new BaseImageDownloader(this.getApplicationContext(),
                                1000 * 15, 1000 * 30))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs().build();
        imageLoader.init(config);
    }
}
