/*
 * Copies a file byte for byte through buffered streams, replacing any existing destination. If the
 * source is missing it returns silently and leaves the destination alone. Read or write errors are
 * printed and rethrown after the finally block closes whatever streams were opened.
 */
package vip.proxy.android.sdk.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopy {
    private static String TAG = "copyFile";
    public static void copyFile(String fromFile, String toFile) throws IOException {
        File srcFile = new File(fromFile);
        File dstFile = new File(toFile);
        LogUtil.log(TAG, "srcFile: " + fromFile + ". dstFile: " + toFile);

        if (!srcFile.exists()) return;
        // The result of delete is ignored, because FileOutputStream truncates the file anyway if
        // it still exists.
        if (dstFile.exists()) dstFile.delete();

        BufferedInputStream inBuff=null;
        BufferedOutputStream outBuff=null;
        try {
            // 新建文件输入流并对它进行缓冲
            inBuff = new BufferedInputStream(new FileInputStream(srcFile));
            // 新建文件输出流并对它进行缓冲
            outBuff = new BufferedOutputStream(new FileOutputStream(dstFile));
            // 缓冲数组
            byte[] b = new byte[1024 * 5];
            int len;
            // read returns -1 at end of file. Each chunk of up to 5120 bytes is written with its
            // real length, so a short last read adds no stale bytes.
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
            // 刷新此缓冲的输出流
            outBuff.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing the caught Exception compiles because the try body throws only
            // IOException, so the method still declares just IOException.
            throw e;
        } finally {
            // 关闭流
            if (inBuff != null) inBuff.close();
            if (outBuff != null) outBuff.close();
        }
    }
}
