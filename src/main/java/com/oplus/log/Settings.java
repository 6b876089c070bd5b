/*
 * Holds a logger's setup as plain mutable fields, each with a getter and a setter. No setter
 * checks or changes its argument, so a getter returns exactly the value last passed in. Strings,
 * the delegate and both providers start as null, the expiry as 7 and both levels as 2 until set.
 * The two nested interfaces let the app supply getImei's value and the three open ids only when a
 * reader asks for them.
 */
package com.oplus.log;

import com.oplus.log.uploader.IHttpDelegate;

/**
 * What a Logger is built with: where its files and cache go, how long files are kept, the levels
 * written to the file and the console, and what the upload needs (trace package, HTTP delegate,
 * id providers).
 */
public class Settings {
    private String cacheDir;
    private String path;
    private String uploadPath;
    private String namePrefix;
    private String tracePkg;
    /**
     * Defaults to 7; setFileExpireDays accepts any int, zero and negatives included, without
     * checking.
     */
    private int fileExpireDays = 7;
    /**
     * Both levels start at 2, and their setters store any int unchanged.
     */
    private int fileLogLevel = 2;
    private int consoleLogLevel = 2;
    private IHttpDelegate httpDelegate;
    private IImeiProvider imeiProvider;
    private IOpenIdProvider openIdProvider;

    /**
     * Set through setImeiProvider and null until then, so code reading getImeiProvider must allow
     * for null.
     */
    public interface IImeiProvider {
        String getImei();
    }

    /**
     * One object answers getGuid, getOuid and getDuid together, so all three ids come from the
     * same provider.
     */
    public interface IOpenIdProvider {
        String getGuid();

        String getOuid();

        String getDuid();
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public String getTracePkg() {
        return tracePkg;
    }

    public void setTracePkg(String tracePkg) {
        this.tracePkg = tracePkg;
    }

    public int getFileExpireDays() {
        return fileExpireDays;
    }

    public void setFileExpireDays(int fileExpireDays) {
        this.fileExpireDays = fileExpireDays;
    }

    public int getFileLogLevel() {
        return fileLogLevel;
    }

    public void setFileLogLevel(int fileLogLevel) {
        this.fileLogLevel = fileLogLevel;
    }

    public int getConsoleLogLevel() {
        return consoleLogLevel;
    }

    public void setConsoleLogLevel(int consoleLogLevel) {
        this.consoleLogLevel = consoleLogLevel;
    }

    public IHttpDelegate getHttpDelegate() {
        return httpDelegate;
    }

    public void setHttpDelegate(IHttpDelegate httpDelegate) {
        this.httpDelegate = httpDelegate;
    }

    public IImeiProvider getImeiProvider() {
        return imeiProvider;
    }

    public void setImeiProvider(IImeiProvider imeiProvider) {
        this.imeiProvider = imeiProvider;
    }

    public IOpenIdProvider getOpenIdProvider() {
        return openIdProvider;
    }

    public void setOpenIdProvider(IOpenIdProvider openIdProvider) {
        this.openIdProvider = openIdProvider;
    }
}
