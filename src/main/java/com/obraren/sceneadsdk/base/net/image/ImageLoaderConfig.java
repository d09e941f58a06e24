/*
 * Sets up the process-wide Universal Image Loader singleton and holds one shared set of display
 * options. initImageLoader has to run before ImageLoader can load images. It installs a disk cache
 * with no size limit under the image cache directory, which names cached files from a hash of the
 * URI. It also installs a downloader subclass whose override returns null when the inherited call
 * throws an IOException.
 */
package com.obraren.sceneadsdk.base.net.image;

import shared.strings.codec.StringDecryptor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.obraren.sceneadsdk.base.common.CommonPaths;
import com.obraren.sceneadsdk.base.utils.FileNameUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片加载配置类
 */
public class ImageLoaderConfig {

    /**
     * Built once when the class loads, and returned as the same instance by every
     * getDisplayOptions call.
     */
    private static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .v(true)
            .u(true)
            .build();

    public static DisplayImageOptions getDisplayOptions() {
        return displayOptions;
    }

    public static void initImageLoader(Context context) {
        String cachePath = CommonPaths.CacheDirs.IMAGE_CACHE_DIR;
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
                .diskCache(new UnlimitedDiskCache(new File(cachePath),null, new HashCodeFileNameGenerator() {
                    @Override
                    public String generate(String imageUri) {
                        // Null and empty URIs all map to the same fixed name.
                        if (imageUri == null || TextUtils.isEmpty(imageUri)) {
                            return StringDecryptor.decrypt("");
                        }
                        Uri uri = Uri.parse(imageUri);
                        // getLastPathSegment is null when the URI has no path, and that case falls
                        // through to the plain hash name.
                        String lastPathSegment = uri.getLastPathSegment();
                        if(lastPathSegment != null){
                            String nameWithoutExtension = FileNameUtils.getNameWithoutExtension(lastPathSegment);
                            // When the helper returns something other than the segment itself, the
                            // full segment is appended after the hash. For example, for a URI
                            // ending in /pic.png, the cache file name then ends in pic.png.
                            // Otherwise only the hash and the fixed suffix are used.
                            if(nameWithoutExtension != null && !nameWithoutExtension.equals(lastPathSegment)){
                                return super.generate(imageUri) + StringDecryptor.decrypt("") + lastPathSegment;
                            }
                        }
                        return super.generate(imageUri) + StringDecryptor.decrypt("");
                    }
                }))
                .imageDownloader(new BaseImageDownloader(context) {
                       @Override
                       protected InputStream f(String imageUri, Object extra) throws IOException {
                           // An IOException from the inherited call is caught and null is returned
                           // in its place, so the caller sees a missing stream rather than an
                           // exception.
                           try {
                               return super.f(imageUri, extra);
                           } catch (IOException e) {

                           }
                           return null;
                       }
                })
                   .build()
        );

        FileNameUtils.prepareDirectory(cachePath);
    }
}
