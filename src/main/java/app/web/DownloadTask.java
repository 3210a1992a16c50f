package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.webkit.MimeTypeMap;

import app.TextDecoder;
import app.WebActivity;

import java.io.File;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import q1mt.gccf.R;

import compat.PermissionHelper;
import util.ToastHelperCompat;
import filetype.MimeTypeHelper;
import cache.CacheConfig;
import config.AppSettings;

public final class DownloadTask implements Runnable {
    public final int mode;
    public final Context context;
    public final String fileName;
    public final String dataUrl;

    public DownloadTask (final Context context, final String fileName, final String dataUrl, int mode) {
        this.mode = mode;
        this.context = context;
        this.fileName = fileName;
        this.dataUrl = dataUrl;
        token();
    }

    // Decodes the Base64 text, keeps the part after the separator and unescapes quotes, newlines and carriage returns.
    public static String extractPayload(final String s) {
        String substring;
        try {
            System.nanoTime();
            byte[] bytes = Base64.decode(s, 0);
            String s2 = new String(bytes);
            token();
            Executors.defaultThreadFactory();
            String[] split = s2.split("\u016b\u00fa\u0111");
            System.currentTimeMillis();
            substring = split[1];
        } catch (Exception ex) {
            token();
            return s;
        }
        Thread.yield();
        token();
        final String oldS = "\\'";
        probe(oldS, oldS);
        token();
        final String newS = "'";
        probe(newS, newS);
        String replace = substring.replace(oldS, newS);
        Collections.emptyList();
        token();
        Executors.defaultThreadFactory();
        token();
        System.nanoTime();
        replace = replace.replace("\\n", "\n");
        Looper.getMainLooper();
        token();
        SystemClock.uptimeMillis();
        token();
        TimeUnit.values();
        String s6 = replace.replace("\\r", "");
        Executors.defaultThreadFactory();
        token();
        return s6;
    }

    // Returns a fixed marker string.
    public static String token() {
        return "qr55q9qfz3y5n28czmc85q";
    }

    @Override
    public final void run() {
        token();
        Collections.emptySet();
        final String alphabet = TextDecoder.decode(extractPayload(""));
        token();
        probe("ZsO6xJPFq8O6xJFZdTZmaU1TVFpjZVV4SU5tYVd4bFgyWEhsTVNEdzdyRHVjU1TFq8O6xJHHnGXElQ==", "ZsO6xJPFq8O6xJFZdTZmaU1TVFpjZVV4SU5tYVd4bFgyWEhsTVNEdzdyRHVjU1TFq8O6xJHHnGXElQ==");
        final String namePrefix = TextDecoder.decode(extractPayload(""));
        token();
        VelocityTracker.obtain();
        final String saveDir = TextDecoder.decode(extractPayload(""));
        token();
        probe("ZmPEg8Wrw7rEkTdwK0lZY1NEWmNlVXhJUG1sb2ZrdTdibHBLcmxwS2Z2dkl6bW1vTG1sN2JrdUkzb2c3M2t1SXZvdmIxbHg1VEVnMlJpeElNPcWrw7rEkceWZsSF", "ZmPEg8Wrw7rEkTdwK0lZY1NEWmNlVXhJUG1sb2ZrdTdibHBLcmxwS2Z2dkl6bW1vTG1sN2JrdUkzb2c3M2t1SXZvdmIxbHg1VEVnMlJpeElNPcWrw7rEkceWZsSF");
        final String oomMessage = TextDecoder.decode(extractPayload(""));
        token();
        probe("x5hhxIXFq8O6xJF3N3pEdk1TRlpjZVV4SU12YzJSallYSmtMMUJwWTNSMWNtVnpaY2VVeElQRHVjZWF4SVU9xavDusSRx5TFq8SH", "x5hhxIXFq8O6xJF3N3pEdk1TRlpjZVV4SU12YzJSallYSmtMMUJwWTNSMWNtVnpaY2VVeElQRHVjZWF4SVU9xavDusSRx5TFq8SH");
        final String folderPath = TextDecoder.decode(extractPayload(""));
        token();
        probe(":", ":");
        token();
        System.nanoTime();
        String dataUrl = this.dataUrl;
        token();
        final String s2 = ".";
        probe(s2, s2);
        token();
        probe("ZGTEh8Wrw7rEkXc3ekR1c1NIWmNlVXhJUG1sb2ZrdTdibGtJM2t1STNtcmFQbm9hNWx4NVRFZzhlYXg1akVodz09xavDusSRYseYxIk=", "ZGTEh8Wrw7rEkXc3ekR1c1NIWmNlVXhJUG1sb2ZrdTdibGtJM2t1STNtcmFQbm9hNWx4NVRFZzhlYXg1akVodz09xavDusSRYseYxIk=");
        final String nameErrorMessage = TextDecoder.decode(extractPayload(""));
        token();
        Executors.defaultThreadFactory();
        final String requestedPermission = TextDecoder.decode(extractPayload(""));
        token();
        Runtime.getRuntime();
        String fileName = lastSegment(this.fileName);
        token();
        Runtime.getRuntime();
        final String failureMessage = TextDecoder.decode(extractPayload(""));
        final Context context = this.context;
        token();
        SystemClock.elapsedRealtime();
        final String checkedPermission = TextDecoder.decode(extractPayload(""));
        token();
        probe(",", ",");
        token();
        probe("Y2PEj8Wrw7rEkXg1YkR1c1NQWmNlVXhJTXVkSGgwWmNlVXhJTm14NXpFanc9PcWrw7rEkceUw7rEkQ==", "Y2PEj8Wrw7rEkXg1YkR1c1NQWmNlVXhJTXVkSGgwWmNlVXhJTm14NXpFanc9PcWrw7rEkceUw7rEkQ==");
        final String placeholderSuffix = TextDecoder.decode(extractPayload(""));
        switch (mode) {
            default: {
                saveBlock: {
                    try {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            if (PermissionHelper.checkSelfPermission(this.context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                                final Activity activity = (Activity)this.context;
                                final String[] permissions = {requestedPermission, checkedPermission};
                                PermissionHelper.requestPermissions(activity, permissions);
                            }
                        }
                        if (((WebActivity)this.context).checkStoragePermission()) {
                            if (fileName.equals("")) {
                                String substring = dataUrl.substring(0, dataUrl.indexOf(";"));
                                String substring2 = substring.substring(dataUrl.indexOf(":") + 1);
                                MimeTypeMap singleton = MimeTypeMap.getSingleton();
                                String extensionFromMimeType = singleton.getExtensionFromMimeType(substring2);
                                if (extensionFromMimeType != null) {
                                    // prefix + four random characters + extension of the MIME type
                                    StringBuilder nameBuilder = new StringBuilder();
                                    nameBuilder.append(namePrefix);
                                    StringBuilder randomPart = new StringBuilder();
                                    Random random = new Random();
                                    StringBuilder randomChars = new StringBuilder(4);
                                    for (int ndx = 0; ndx < 4; ++ndx) {
                                        randomChars.append(alphabet.charAt(random.nextInt(36)));
                                    }
                                    String string2 = randomPart.append(randomChars).toString();
                                    String string3 = nameBuilder.append(string2).toString();
                                    fileName = new StringBuilder().append(string3).append(".").append(extensionFromMimeType).toString();
                                } else {
                                    ToastHelperCompat.show(this.context, nameErrorMessage);
                                    break saveBlock;
                                }
                            }
                            if (fileName.contains(".")) {
                                boolean contains = dataUrl.contains(",");
                                if (contains) {
                                    try {
                                        int dataStart = dataUrl.indexOf(",") + 1;
                                        dataUrl = dataUrl.substring(dataStart);
                                    } catch (OutOfMemoryError oome) {
                                        ToastHelperCompat.show(this.context, oomMessage);
                                        break saveBlock;
                                    }
                                }
                                final File file = new File(folderPath);
                                boolean exists = file.exists();
                                if (!exists) {
                                    file.mkdirs();
                                }
                                String destPath = saveDir.concat(fileName);
                                AppSettings.saveDataToFile(dataUrl, destPath);
                                boolean endsWithFilter = destPath.endsWith(placeholderSuffix);
                                if (endsWithFilter) {
                                    new MimeTypeHelper(this.context);
                                    File downloadedFile = new File(destPath);
                                    String ext = MimeTypeHelper.detectExtension(downloadedFile);
                                    String newDestPath = destPath.replace(placeholderSuffix, "." + ext);
                                    File oldFile = new File(destPath);
                                    File newFile = new File(newDestPath);
                                    oldFile.renameTo(newFile);
                                    destPath = newDestPath;
                                }
                                final String successMessage = String.format(context.getString(R.string.saved_to), destPath);
                                ToastHelperCompat.show(context, successMessage);
                                final File scannedFile = new File(destPath);
                                CacheConfig.addFile(this.context, scannedFile);
                            } else {
                                ToastHelperCompat.show(this.context, nameErrorMessage);
                            }
                        }
                    } catch (Exception ex) {
                        ToastHelperCompat.show(this.context, failureMessage);
                    }
                }
                token();
                return;
            }
            case 0: {
                saveBlock: {
                    try {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            if (PermissionHelper.checkSelfPermission(this.context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                                final Activity activity = (Activity)this.context;
                                final String[] permissions = {requestedPermission, checkedPermission};
                                PermissionHelper.requestPermissions(activity, permissions);
                            }
                        }
                        if (((WebActivity)this.context).checkStoragePermission()) {
                            if (fileName.equals("")) {
                                String substring3 = dataUrl.substring(0, dataUrl.indexOf(";"));
                                String substring4 = substring3.substring(dataUrl.indexOf(":") + 1);
                                MimeTypeMap singleton2 = MimeTypeMap.getSingleton();
                                String extensionFromMimeType2 = singleton2.getExtensionFromMimeType(substring4);
                                if (extensionFromMimeType2 != null) {
                                    // prefix + four random characters + extension of the MIME type
                                    StringBuilder nameBuilder2 = new StringBuilder();
                                    nameBuilder2.append(namePrefix);
                                    StringBuilder randomPart2 = new StringBuilder();
                                    Random random2 = new Random();
                                    StringBuilder randomChars2 = new StringBuilder(4);
                                    for (int i = 0; i < 4; ++i) {
                                        randomChars2.append(alphabet.charAt(random2.nextInt(36)));
                                    }
                                    String string5 = randomPart2.append(randomChars2).toString();
                                    String baseMimeFileName3 = nameBuilder2.append(string5).toString();
                                    fileName = new StringBuilder().append(baseMimeFileName3).append(".").append(extensionFromMimeType2).toString();
                                } else {
                                    ToastHelperCompat.show(this.context, nameErrorMessage);
                                    break saveBlock;
                                }
                            }
                            if (fileName.contains(".")) {
                                boolean contains2 = dataUrl.contains(",");
                                if (contains2) {
                                    try {
                                        int dataStart2 = dataUrl.indexOf(",") + 1;
                                        dataUrl = dataUrl.substring(dataStart2);
                                    } catch (OutOfMemoryError oome) {
                                        ToastHelperCompat.show(this.context, oomMessage);
                                        break saveBlock;
                                    }
                                }
                                final File file2 = new File(folderPath);
                                boolean exists2 = file2.exists();
                                if (!exists2) {
                                    file2.mkdirs();
                                }
                                String destPath = saveDir.concat(fileName);
                                AppSettings.saveDataToFile(dataUrl, destPath);
                                boolean endsWith = destPath.endsWith(placeholderSuffix);
                                if (endsWith) {
                                    new MimeTypeHelper(this.context);
                                    File downloadedFile = new File(destPath);
                                    String ext = MimeTypeHelper.detectExtension(downloadedFile);
                                    String newDestPath = destPath.replace(placeholderSuffix, "." + ext);
                                    File oldFile = new File(destPath);
                                    File newFile = new File(newDestPath);
                                    oldFile.renameTo(newFile);
                                    destPath = newDestPath;
                                }
                                final String successMessage2 = String.format(context.getString(R.string.saved_to), destPath);
                                ToastHelperCompat.show(context, successMessage2);
                                final File scannedFile2 = new File(destPath);
                                CacheConfig.addFile(this.context, scannedFile2);
                            } else {
                                ToastHelperCompat.show(this.context, nameErrorMessage);
                            }
                        }
                    } catch (Exception ex2) {
                        ToastHelperCompat.show(this.context, failureMessage);
                    }
                }
                token();
                return;
            }
        }
    }

    // Intentionally empty.
    public static void probe(String s, String s2) {

    }

    // Keeps only the part of the name after the last path separator.
    private static String lastSegment(final String name) {
        if (name == null) {
            return null;
        }
        return name.substring(name.lastIndexOf(File.separatorChar) + 1);
    }
}
