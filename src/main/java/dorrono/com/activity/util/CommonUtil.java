/*
 * Static helpers used across the app: app version lookup, regex checks on user input, number,
 * duration and relative-time formatting, clipboard copy, dial and SMS intents, network and storage
 * queries, file MD5 hashing and a device id with fallbacks. The methods are mostly independent and
 * called directly. A few share state: isFastClick keeps the last accepted click time,
 * formatTimeAgo reuses one static date format, and PHONE_REGEX backs both isPhoneNumber and
 * isValidPhoneWithCode. copyToClipboard and getDeviceId2 read the application from
 * MyApplication.getInstance, so they need it to be set first.
 */
package dorrono.com.activity.util;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.EditText;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.share.CollectItem;
import dorrono.com.activity.MyApplication;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.http2.MagicApiRequest;
import dorrono.com.activity.http2.UrlConfig;
import dorrono.com.activity.entity.User;
import dorrono.com.activity.ui.user.beans.UserInfoBean;

public class CommonUtil {
    private static final String TAG = "U";

    /**
     * Reads versionCode of this app's own package; the lookup for the running package is not
     * expected to fail, but if it does the result is 0.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same lookup as getVersionCode, returning versionName, or an empty string if the package is
     * not found.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Accepts one or more ASCII letters, digits, underscores, hyphens or characters in the CJK
     * range U+4E00 to U+9FA5; an empty string fails because of the `+`.
     */
    public static boolean isValidNickname(String nickname) {
        String regEx = "^[A-Za-z0-9\\u4E00-\\u9FA5_-]+$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(nickname);
        return m.matches();
    }

    /**
     * Uses find rather than matches, so a single listed character anywhere in the string makes the
     * result true.
     */
    public static boolean containsSpecialChars(String str) {
        // The class lists ASCII punctuation plus full-width Chinese punctuation; letters, digits,
        // spaces and underscores are not in it.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * 复制文本到剪贴板
     */
    public static boolean copyToClipboard(String text) {
        try {
            if (text == null) {
                text = "";
            }
            Application app = MyApplication.getInstance();
            // API 11 and later use the ClipData-based manager; older releases fall back to the
            // deprecated text ClipboardManager. Any exception makes the method return false.
            if (Build.VERSION.SDK_INT >= 11) {
                ClipboardManager cmb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData cd = ClipData.newPlainText("lable", text);
                cmb.setPrimaryClip(cd);
            } else {
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(text);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Fires an asynchronous GET to UrlConfig.USER and returns at once; the result only shows up
     * later, when the success callback swaps the session user through SessionManager.replaceUser.
     */
    public static void loadUserInfo() {
        MagicApiRequest.builder(UserInfoBean.class)
                .get(UrlConfig.USER)
                .success(response -> {
                    User user = response.data.getUser_info();
                    SessionManager.replaceUser(user);
                })
                .buildAndStart();
    }


    /**
     * Replaces four characters in the middle with asterisks. Example: "13812345678" (length 11)
     * gives t = (11-4)/2 = 3, so the result is "138" + "****" + "5678". Null, empty and strings of
     * four characters or fewer are returned unchanged.
     */
    public static String maskMiddle(String target) {
        if(!TextUtils.isEmpty(target)&&target.length()>4){
            int maskLength=4;
            int t=(target.length()-maskLength)/2;
            target=target.substring(0,t)+"****"+target.substring(t+maskLength,target.length());
        }
        return target;
    }


    // 取得文件夹大小
    public static long getFolderSize(String folderPath) {
        // Sums file lengths recursively through subfolders and returns bytes.
        long size = 0;
        try {
            File f = new File(folderPath);
            // listFiles is null for a path that is not a readable directory; the exception this
            // raises is caught, so such a path contributes 0.
            File[] files = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size = size + getFolderSize(files[i].getAbsolutePath());
                } else {
                    size = size + files[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static boolean isEmail(String email) {

        Pattern pattern = Pattern
                .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        // Null or whitespace-only input is false without running the pattern; otherwise the whole
        // string must match.
        return email == null || email.trim().length() == 0 ? false : pattern
                .matcher(email).matches();
    }

    public static boolean isIdCard(String idCard) {

        Pattern pattern = Pattern
                .compile("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)*");
        return idCard == null || idCard.trim().length() == 0 ? false : pattern
                .matcher(idCard).matches();
    }

    /**
     * True only when the string is neither null nor empty; whitespace counts as content.
     */
    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    public static boolean isPostalCode(String postalCode) {
        Pattern pattern = Pattern
                .compile("^\\d{6}$");
        // Exactly six digits. Unlike isEmail, a null argument is not guarded here, so the caller
        // must pass non-null.
        return pattern.matcher(postalCode).matches();
    }

    /**
     * 验证手机格式
     */
    public static boolean isPhoneNumber(String mobiles) {
        // Requires a leading 1 followed by exactly ten more digits, eleven digits in all, with no
        // country code or separators.
        return mobiles.matches(PHONE_REGEX);
    }

    private static final String PHONE_REGEX = "^1\\d{10}$";

    /**
     * A verification code is four to six digits.
     */
    public static boolean checkCode(String code) {
        return code.matches("^\\d{4,6}$");
    }

    /**
     * A password holds letters, digits and symbols only (visible ASCII, no spaces).
     */
    public static boolean checkPwd(String pwd) {
        // Range 0x21 to 0x7E is printable ASCII without the space, so spaces, non-ASCII characters
        // and the empty string all fail.
        return pwd.matches("^[\\x21-\\x7e]+$");
    }

    /**
     * Produces 32 lowercase hex characters with the four hyphens removed; every call gives a new
     * random value.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "").toLowerCase();
    }

    /**
     * Prefers the external cache when storage is mounted and the directory is available, otherwise
     * the internal cache. The file name is fixed, so each avatar overwrites the previous one.
     */
    public static File getAvatarFile(Context context) {
        if (isExternalStorageMounted()) {
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir != null) {
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                return new File(cacheDir, "user_avatar.jpg");
            }
        }
        return new File(context.getCacheDir(), "user_avatar.jpg");
    }

    /**
     * Opens the dialer with the number filled in rather than placing the call, so no call
     * permission is needed.
     */
    public static void dialPhone(Activity activity, String mobile) {
        Uri uri = Uri.parse("tel:" + mobile);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        activity.startActivity(intent);
    }

    public static String formatDecimal(double d) {
        // Keeps at most two decimals and drops trailing zeros: 3.0 gives "3", 3.456 gives "3.46".
        DecimalFormat df = new DecimalFormat("#0.##");
        return df.format(d);
    }

    /**
     * Returns "unknown" with no active network, "WIFI" for Wi-Fi, and "GPRS" for every other
     * network type, including mobile data and ethernet.
     */
    public static String getNetworkType(Context context) {
        String type = "unknown";
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = conMgr.getActiveNetworkInfo();
        if (ni == null) {
            return type;
        }
        if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        } else {
            return "GPRS";
        }
    }

    /**
     * Streams the file through MD5 in 1 KB chunks and returns 32 lowercase hex characters, or null
     * on any failure, such as a missing file.
     */
    public static String getFileMd5(String filepath) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(filepath);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int tmp = 0;
            // read returns -1 at end of stream, which ends the loop; only positive counts are fed
            // to the digest, so a zero-length read adds nothing.
            while (tmp != -1) {
                tmp = in.read(buffer);
                if (tmp > 0) {
                    digest.update(buffer, 0, tmp);
                }
            }
            byte[] b = digest.digest();

            return bytesToHex(b);
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Turns each byte into two hex characters.
     */
    private static String bytesToHex(byte[] bytes) {
        String str = "";
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff makes the byte unsigned, and adding 0x100 forces three hex digits,
            // so substring(1) keeps a leading zero: 0x0a becomes "10a", then "0a".
            str += Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        return str.toLowerCase();
    }

    /***
     * 获取SDAK路径
     */
    public static String getExternalStoragePath() {
        // Null when external storage is not mounted, so callers must check before building paths.
        String path = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File pathFile = Environment.getExternalStorageDirectory();
            path = pathFile.toString();
        }
        return path;
    }

    public static void sendSms(Activity activity, String mobile, String text) {
        Uri uri = Uri.parse("smsto:" + mobile);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // "sms_body" is the extra that messaging apps read to prefill the message text.
        intent.putExtra("sms_body", text);
        activity.startActivity(intent);
    }

    /**
     * True only when there is an active network and it reports itself connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Takes milliseconds and shows hours and minutes with a single quote and seconds with a double
     * quote. Example: 3725000 ms gives t = 3725, h = 1, m = 2, s = 5, so "1'02'05\"". 65000 ms
     * gives "01'05\"" and 5000 ms gives "05\"".
     */
    public static String formatDuration(long duration) {
        int t = (int) (duration / 1000);
        int h = t / 3600;
        t = t % 3600;
        int m = t / 60;
        int s = t % 60;
        StringBuilder sb = new StringBuilder();
        // Hours appear only when non-zero and are not zero-padded.
        if (h > 0) {
            sb.append(h);
            sb.append("'");
        }
        // Minutes are shown whenever hours are shown, even at 0, so 1 h 0 m 5 s reads "1'00'05\"".
        if (h > 0 || m > 0) {
            if (m < 10) {
                sb.append("0");
            }
            sb.append(m);
            sb.append("'");
        }
        if (s < 10) {
            sb.append("0");
        }
        sb.append(s);
        sb.append("\"");
        return sb.toString();
    }

    /**
     * Time of the last click accepted by isFastClick below; it is shared by every caller of that
     * method.
     */
    private static long lastClickTime;

    /**
     * Synchronized so that two threads checking at once cannot both pass.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Clicks within 500 ms of the last accepted click are rejected. A rejected click does not
        // reset the timer, so the window is always measured from the last accepted click.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Groups thousands with commas and keeps up to two decimals: 1234567.891 gives "1,234,567.89",
     * and 0.5 gives "0.5".
     */
    public static String formatNumber(double iv) {
        DecimalFormat format = new DecimalFormat("###,##0.##");
        return format.format(iv);
    }

    /**
     * Only the fully mounted read-write state counts; read-only and other states return false.
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Covers 0 through 12 only; any other value returns null.
     */
    public static String numberToChinese(int number) {
        String chineseNumber = null;
        switch (number) {
            case 0:
                chineseNumber = "零";
                break;
            case 1:
                chineseNumber = "一";
                break;
            case 2:
                chineseNumber = "二";
                break;
            case 3:
                chineseNumber = "三";
                break;
            case 4:
                chineseNumber = "四";
                break;
            case 5:
                chineseNumber = "五";
                break;
            case 6:
                chineseNumber = "六";
                break;
            case 7:
                chineseNumber = "七";
                break;
            case 8:
                chineseNumber = "八";
                break;
            case 9:
                chineseNumber = "九";
                break;
            case 10:
                chineseNumber = "十";
                break;
            case 11:
                chineseNumber = "十一";
                break;
            case 12:
                chineseNumber = "十二";
                break;
        }
        return chineseNumber;
    }
    // 今年内显示月-日 其它年显示年-月-日
    private static final SimpleDateFormat sdf = new SimpleDateFormat("M月d日", Locale.US);

    // 服务端的time 是秒
    public static String formatTimeAgo(long timeStamp) {
        // Multiplied to milliseconds because Date and the thresholds below work in milliseconds.
        timeStamp *= 1000;
        Date timeDate = new Date(timeStamp);
        Date nowDate = new Date();
        try {
            long timeDv = (nowDate.getTime() - timeDate.getTime());
            // Timestamps at or after the current time, such as with clock skew, are shown as just
            // now.
            if (timeDv <= 0) {
                return "刚刚";
            }
            // Each unit is the whole elapsed span truncated, not a remainder: 90 minutes gives day
            // 0, hour 1, min 90, so the result is "1小时前".
            long day = timeDv / 86400000L;
            long hour = timeDv / 3600000L;
            long min = timeDv / 60000L;
            // Under a day: one hour or more shows hours, under a minute shows "刚刚", and anything
            // in between shows minutes.
            if (day < 1) {
                if (hour >= 1) {
                    return hour + "小时前";
                } else if (min < 1) {
                    return "刚刚";
                } else {
                    return min + "分钟前";
                }
            }
            // From one through six full days the text is days ago; seven or more days fall through
            // to a date.
            if (day <= 6) {
                return day + "天前";
            }
            // The current year is read before the same Calendar is reset to the post's date, so
            // both values are correct despite sharing one object.
            Calendar nowCalendar = Calendar.getInstance();
            int nowYear = nowCalendar.get(Calendar.YEAR);
            Calendar timeCalendar = nowCalendar;
            timeCalendar.setTime(timeDate);
            int year = timeCalendar.get(Calendar.YEAR);
            // Posts from an earlier year get the year prefixed; posts from this year, and any that
            // hit the catch, show month and day only.
            if (year < nowYear) {
                return year + "年" + sdf.format(timeDate);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sdf.format(timeDate);
    }

    /**
     * Maps WEIXIN to 0, QQ to 1 and SINA to 2; QZONE, WEIXIN_CIRCLE and any other platform give
     * -1.
     */
    public static int getPlatformCode(CollectItem item) {
        switch (item) {
            case QQ:
                return 1;

            case SINA:
                return 2;

            case WEIXIN:
                return 0;

            default:
                return -1;
        }
    }

    /**
     * Both parts must be non-empty. Code "+86" requires the eleven-digit mobile format, while any
     * other code only requires at least six characters, with no digit check.
     */
    public static boolean isValidPhoneWithCode(String code, String number) {
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(number)) {
            return false;
        }
        if ("+86".equals(code)) {
            return number.matches(PHONE_REGEX);
        }
        return number.length() >= 6;
    }

    /**
     * Rewrites the field's text in place to keep a well-formed decimal with at most two places,
     * then puts the cursor at the end. Examples: ".5" becomes "0.5", "12.345" becomes "12.34",
     * "1.2.3" becomes "1.23" (the last dot is removed) and "05" becomes "5".
     */
    public static void limitDecimalInput(EditText text) {
        //删除“”，如果第一个是“.”就输入0，如果第一位是0后面还有数字，去掉0，如果有“.”就保留俩位小数，多余的删掉
        // 获取Edittext中输入的内容之后对其中的内容进行判断
        String temp = text.getText().toString();
        // All checks read the unmodified temp, while each fix builds on string; the field is only
        // written when the two differ.
        String string = "";
        string += temp;
        if (TextUtils.isEmpty(temp)) {
            return;
        }
        if (temp.contains(".")) {
            if (temp.indexOf(".") == 0) {
                string = "0" + string;
            }
            // A second dot is deleted by joining the text around the last dot, which keeps the
            // digits the user typed after it.
            if (temp.lastIndexOf(".") != temp.indexOf(".")) {
                string = temp.substring(0, temp.lastIndexOf(".")) + temp.substring(temp.lastIndexOf(".") + 1);
            }
            // The split yields two parts only when a single dot is followed by digits; "5." yields
            // one part and is left as typed.
            String[] temps = string.split("\\.");
            if (temps.length == 2) {
                if (temps[1].length() > 2) {
                    string = temps[0] + "." + temps[1].substring(0, 2);
                }
            }
            if (!string.equals(temp)) {
                text.setText(string);
                Editable editable = text.getText();
                if (editable instanceof Spannable) {
                    Selection.setSelection(editable, editable.length());
                }
                return;
            }
        } else {
            // Drops just one leading zero per call, so "007" becomes "07"; a lone "0" is kept.
            if (temp.charAt(0) == '0' && temp.length() > 1) {
                text.setText(temp.substring(1));
                Editable editable = text.getText();
                if (editable instanceof Spannable) {
                    Selection.setSelection(editable, editable.length());
                }
                return;
            }
        }
    }

    /**
     * Gives the display label shown to users for each platform; unknown platforms give an empty
     * string.
     */
    public static String getPlatformName(CollectItem item) {
        switch (item) {
            case QQ:
                return "QQ";
            case QZONE:
                return "QZone";
            case SINA:
                return "微博";
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            default:
                return "";
        }
    }

    public static int dp2px(Context context, float dpValue) {
        // Converts dp through the display metrics and adds 0.5 so the int cast rounds to the
        // nearest pixel for positive values.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Tries the telephony device id first, then Build.SERIAL, and only then a random UUID. Because
     * the UUID is generated fresh, the last fallback gives a different id on each call.
     */
    public static String getDeviceId2() {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // This call can throw, for example without phone-state permission; the catch lets the
            // code move on to the serial fallback.
            deviceId = tm.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        deviceId = Build.SERIAL;
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        return generateUuid();
    }


    /**
     * Null for a null uri or an empty path.
     */
    @Nullable
    public static String[] getUriSegments(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // The substring drops the leading slash before splitting, so "/a/b" gives ["a", "b"].
        return path.substring(1).split("/");
    }
}
