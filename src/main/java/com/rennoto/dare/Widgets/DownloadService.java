/*
 * Downloads one file over HTTP into local storage as a started service. Callers set the static
 * downloadUrl, downloadFileName and Video_file before starting it. onStartCommand copies them,
 * then a new thread streams the response to disk and stops the service by its start id.
 */
package com.rennoto.dare.Widgets;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service
{
    public static String downloadUrl, downloadFileName;
    public static File Video_file;

    //////// Download downloadUrl into Video_file/downloadFileName ////////
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId)
    {
        // The statics are read on the main thread before the worker starts, so changing them for a
        // later download does not alter this one.
        final String Url = downloadUrl;
        final File Outputfile = new File(Video_file, downloadFileName);
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                HttpURLConnection connection = null;
                boolean Writing = false;
                try
                {
                    Outputfile.getParentFile().mkdirs();
                    connection = (HttpURLConnection) new URL(Url).openConnection();
                    // A non-200 reply throws before the output file is opened, so an existing file
                    // with that name is left untouched.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    {
                        throw new IOException("Download failed: HTTP " + connection.getResponseCode());
                    }
                    try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(Outputfile))
                    {
                        // Set only after FileOutputStream has opened, and so emptied, the target.
                        // A failure before that point deletes nothing.
                        Writing = true;
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = input.read(buffer)) != -1)
                        {
                            output.write(buffer, 0, count);
                        }
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    if (Writing)
                    {
                        Outputfile.delete();   // no partial file is left as if downloaded
                    }
                }
                finally
                {
                    if (connection != null)
                    {
                        connection.disconnect();
                    }
                }
                // stopSelf(startId) stops the service only when no later start has arrived, so
                // overlapping downloads are not cut short.
                stopSelf(startId);
            }
        }).start();
        // The system does not restart the service if it is killed mid-download.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
