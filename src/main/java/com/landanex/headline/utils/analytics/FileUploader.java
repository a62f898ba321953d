/*
 * Sends a log file to a server over a raw socket, resuming from an offset the server reports. It
 * writes a one-line header with the file length, device id and the date part of the name, then
 * reads one reply line through LineReader. It then seeks to the reply's offset and streams the
 * rest of the file. Only a refused connection reaches the callback; other failures are just
 * logged.
 */
package com.landanex.headline.utils.analytics;

import android.content.Context;

import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.StringUtils;

import java.io.File;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.Socket;

public class FileUploader {
    public static final String TAG = FileUploader.class.getName();

    private FileUploader() {
    }

    public static void upload(File logFile, ResultCallback callback, Context context) {
        try {
            PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
            String host = prefsHelper.getString("ip");
            // The host comes from preference "ip" and the port from preference "host". A
            // non-numeric port throws NumberFormatException, which the generic catch logs.
            int port = Integer.valueOf(prefsHelper.getString("host"));
            // Connect and I/O block the calling thread, so do not call this from the main thread.
            Socket socket = new Socket(host, port);

            OutputStream socketWriter = socket.getOutputStream();
            //从日志文件名中取出创建日期
            String logFileName = logFile.getName();
            // For "abc_D.log" this takes the text between the first "_" and the first ".", here
            // "D".
            String str = logFileName.substring(logFileName.indexOf("_") + 1, logFileName.indexOf("."));
            String head = "Content-Length=" + logFile.length() + ";Device_Id=" +SKGHeadlineApplication.getInstance().getAppDeviceId()+ ";" + "File_CreateDate=" + str + ";" + "\n";
            socketWriter.write(head.getBytes());
            PushbackInputStream inStream = new PushbackInputStream(socket.getInputStream());//接收服务端的响应

            String response = LineReader.readLine(inStream);//响应中包含远程文件偏移量offset的字符串
            System.out.println(response);
            // The reply is read as two ';'-separated name=value fields: "a=abc;b=2048" gives
            // deviceIdStr "abc" and offset 2048. At end of stream response is null and the generic
            // catch handles it.
            String[] items = response.split(";");

            String deviceIdStr = items[0].substring(items[0].indexOf("=") + 1);
            String offsetStr = items[1].substring(items[1].indexOf("=") + 1);
            int offset = 0;

            if (!StringUtils.isEmpty(deviceIdStr) && deviceIdStr.equals(SKGHeadlineApplication.getInstance().getAppDeviceId())) {
            }

            RandomAccessFile fileOutStream = new RandomAccessFile(logFile, "r"); //要上传的文件
            fileOutStream.seek(Integer.valueOf(offsetStr));//同步文件指针
            byte[] buffer = new byte[1024];
            offset = Integer.valueOf(offsetStr);
            int len = -1;
            // Given a 5000-byte file resumed at 2048, this sends 1024, 1024 and 904 bytes, leaving
            // offset at 5000.
            while ((len = fileOutStream.read(buffer)) != -1) {
                socketWriter.write(buffer, 0, len);
                offset += len;
                Logger.verbose(TAG, "uploading:" + offset);
            }
            fileOutStream.close();
            socketWriter.close();
            inStream.close();
            socket.close();
            // This holds after a full read from an offset within the file. An offset past the end
            // leaves the file in place.
            if (offset == logFile.length()) {
                Logger.verbose(TAG, "upload success");
                logFile.delete();
            }
        } catch (ConnectException e) {
            Logger.verbose(TAG, StringUtils.getStackTraceString(e));
            if (callback != null)
                callback.onResult(null);
        } catch (Exception e) {
            Logger.verbose(TAG, StringUtils.getStackTraceString(e));
        }
    }
}
