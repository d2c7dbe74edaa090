// Small working replacement for YouTubeExtractor: asks the video host (system property youtube.host) for a video id's streams and keeps the highest quality.
package com.commit451.youtubeextractor;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class YouTubeExtractor
{
    interface Streams
    {
        @GET("youtube/streams")
        Call<YouTubeExtractionResult> extract(@Query("id") String videoId);
    }

    private final Streams objStreams;

    private YouTubeExtractor()
    {
        final Handler MainHandler = new Handler(Looper.getMainLooper());
        Retrofit objRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("youtube.host", "http://localhost:8080/"))
                .addConverterFactory(new ResultConverterFactory())
                .callbackExecutor(new Executor()
                {
                    @Override
                    public void execute(Runnable runnable)
                    {
                        MainHandler.post(runnable);
                    }
                })
                .build();
        objStreams = objRetrofit.create(Streams.class);
    }

    public static YouTubeExtractor create()
    {
        return new YouTubeExtractor();
    }

    public Call<YouTubeExtractionResult> extract(String videoId)
    {
        return objStreams.extract(videoId);
    }

    //////// Reads {"streams":[{"quality":360,"url":"..."},...]} into the best stream ////////
    static class ResultConverterFactory extends Converter.Factory
    {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit)
        {
            if (type != YouTubeExtractionResult.class)
            {
                return null;
            }
            return new Converter<ResponseBody, YouTubeExtractionResult>()
            {
                @Override
                public YouTubeExtractionResult convert(ResponseBody body) throws IOException
                {
                    try
                    {
                        JSONArray streams = new JSONObject(body.string()).getJSONArray("streams");
                        Uri BestUri = null;
                        int BestQuality = -1;
                        for (int i = 0; i < streams.length(); i++)
                        {
                            JSONObject stream = streams.getJSONObject(i);
                            if (stream.getInt("quality") > BestQuality)
                            {
                                BestQuality = stream.getInt("quality");
                                BestUri = Uri.parse(stream.getString("url"));
                            }
                        }
                        return new YouTubeExtractionResult(BestUri);
                    }
                    catch (JSONException ex)
                    {
                        throw new IOException(ex);
                    }
                    finally
                    {
                        body.close();
                    }
                }
            };
        }
    }
}
