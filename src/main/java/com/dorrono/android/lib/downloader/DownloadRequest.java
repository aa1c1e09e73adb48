/*
 * Holds the parameters of one download: the source URL, backup URLs, HTTP headers, destination,
 * file name and display text. The values are collected through the nested Builder. The constructor
 * is private, so Builder.build is the only way to get an instance. build rejects a null or
 * non-HTTP(S) primary URL and then copies every builder field into the request. All destination
 * setters write the same destinationUri field, so the last one called decides where the file goes.
 */
package com.dorrono.android.lib.downloader;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Pair;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载请求对象
 */
public class DownloadRequest{
    private URL url;
    private URI destinationUri;
    private String fileName;
    private String tag;
    private String description;
    private String title;
    private String mimeType;
    /**
     * Starts as an empty list, and build replaces it with the builder's list. No setter assigns
     * null, so a built request never holds null here.
     */
    private List<URL> backupUrls = new ArrayList<>();
    private List<Pair<String, String>> headers = new ArrayList<>();


    /**
     * 构造下载请求，只接受 HTTP/HTTPS 地址
     */
    private DownloadRequest(URL uri) {
        // Only the primary URL is validated when a request is created. The other fields are copied
        // afterwards by build.
        if (uri == null) {
            throw new NullPointerException();
        }
        String scheme = uri.getProtocol();
        if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
            throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
        }
        this.url = uri;
    }


    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 下载构建器
     */
    public static class Builder {
        /**
         * Holds the values that build copies into a new request. Setters can be called in any
         * order and repeated, and the last call wins.
         */
        private URL url;
        private URI destinationUri;
        private String fileName;
        private String tag;
        private String description;
        private String title;
        private String mimeType;
        private List<URL> backupUrls = new ArrayList<>();
        private List<Pair<String, String>> headers = new ArrayList<>();

        /**
         * 添加一个备用下载url
         */
        public Builder addBackupUrl(URL backupUrl){
            // Rejects a null or non-HTTP(S) URL before adding it, so the list only ever holds http
            // or https URLs. Duplicates are kept in call order.
            if (backupUrl == null) {
                throw new NullPointerException();
            }
            String scheme = backupUrl.getProtocol();
            if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
                throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + backupUrl);
            }
            backupUrls.add(backupUrl);
            return this;
        }

        public Builder setUrl(URL url) {
            this.url = url;
            String scheme = url.getProtocol();
            if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
                throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + url);
            }
            return this;
        }


        /**
         * 设置额外定义的标记
         */
        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }



        /**
         * 设置显示的下载名
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置下载的描述消息
         */
        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * 从字符串提取Url
         */
        public Builder setUrlFromString(String url) {
            try {
                this.url = new URL(url);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException("URL(" + url + ")", e);
            }
            return this;
        }

        private Builder() {
        }


        /**
         * Add an HTTP header, given as name and value, to be included with the download request.
         */
        public Builder addHeader(String header, String value) {
            // Pairs are appended in call order with no deduplication, so adding the same header
            // twice keeps both entries.
            headers.add(new Pair<>(header, value));
            return this;
        }

        /**
         * 设置下载文件指定保存位置
         *
         * @param file 保存的本地文件
         * @return this object
         */
        public Builder setDestinationFile(File file) {
            // Overwrites any destination set by the other destination setters. File.toURI yields
            // an absolute file: URI even for a relative File.
            destinationUri = file.toURI();
            return this;
        }

        /**
         * 设置下载本地保存文件名
         *
         * @param fileName 保存的本地文件名
         * @return this object
         */
        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /**
         * 设置下载指定保存位置
         *
         * @param uri 保存地址
         * @return this object
         */
        public Builder setDestinationUri(URI uri) {
            destinationUri = uri;
            return this;
        }

        /**
         * 设置下载指定保存位置
         *
         * @param context context
         * @param dirType the directory type to pass to {@link Context#getExternalFilesDir}
         * @param subPath the path within the external directory, including the destination filename
         * @return This object
         */
        public Builder setDestinationInExternalFilesDir(Context context, String dirType,
                                                        String subPath) {

            // The parent must end up existing as a directory. A null result, a non-directory at
            // that path, or a failed mkdirs each throws IllegalStateException before any
            // destination is set.
            final File parent = context.getExternalFilesDir(dirType);
            if (parent == null) {
                throw new IllegalStateException("Failed to get external storage files directory");
            } else if (parent.exists()) {
                if (!parent.isDirectory()) {
                    throw new IllegalStateException(parent.getAbsolutePath() +
                            " already exists and is not a directory");
                }
            } else {
                if (!parent.mkdirs()) {
                    throw new IllegalStateException("Unable to create directory: " +
                            parent.getAbsolutePath());
                }
            }

            setDestination(parent, subPath);
            return this;
        }

        /**
         * Set the local destination for the downloaded file inside an external public directory,
         * creating the directory if needed.
         *
         * @param dirType the directory type to pass to {@link Environment
         *                #getExternalStoragePublicDirectory(String)}
         * @param subPath the path within the external directory, including the destination filename
         * @return This object
         */
        public Builder setDestinationInExternalPublicDir(String dirType, String subPath) {
            // Same checks as the app-specific variant, but against the shared public directory for
            // dirType. The directory is created here, as a side effect of configuring the builder.
            final File parent = Environment.getExternalStoragePublicDirectory(dirType);
            if (parent == null) {
                throw new IllegalStateException("Failed to get external storage public directory");
            } else if (parent.exists()) {
                if (!parent.isDirectory()) {
                    throw new IllegalStateException(parent.getAbsolutePath() +
                            " already exists and is not a directory");
                }
            } else {
                if (!parent.mkdirs()) {
                    throw new IllegalStateException("Unable to create directory: " +
                            parent.getAbsolutePath());
                }
            }

            setDestination(parent, subPath);
            return this;
        }

        private void setDestination(File parent, String subPath) {
            if (subPath == null) {
                throw new NullPointerException("subPath cannot be null");
            }
            // The sub-path is encoded before it is appended, keeping "/" so that it still
            // separates folders.
            destinationUri = URI.create(Uri.withAppendedPath(Uri.fromFile(parent), Uri.encode(subPath, "/")).toString());
        }

        /**
         * 文件类型
         *
         * @param mimeType mime类型 eg:text/plain
         */
        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        /**
         * 构造下载请求
         *
         * @return {@code NonNull} 下载请求对象
         */
        public DownloadRequest build() {
            // The private constructor throws NullPointerException when no URL was set and
            // IllegalArgumentException for a non-HTTP(S) scheme. These checks therefore also cover
            // URLs given through setUrlFromString.
            DownloadRequest request = new DownloadRequest(url);
            request.url = url;
            // The request receives the builder's own list objects rather than copies. Headers or
            // backup URLs added to this builder after build therefore also appear in that request.
            request.backupUrls = backupUrls;
            request.destinationUri = destinationUri;
            request.headers = headers;
            request.description = description;
            request.mimeType = mimeType;
            request.tag = tag;
            request.fileName = fileName;
            request.title = title;
            return request;
        }
    }

    /**
     * Returns the stored list itself, so changes made through it change the request.
     */
    public List<Pair<String, String>> getHeaders() {
        return headers;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public URL getUrl() {
        return url;
    }

    public URI getDestinationUri() {
        return destinationUri;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTag() {
        return tag;
    }

    public String getMimeType() {
        return mimeType;
    }

    public List<URL> getBackupUrls() {
        return backupUrls;
    }
}
