// Small working replacement for YouTubeExtractor: the result of an extraction, the best stream's address.
package com.commit451.youtubeextractor;

import android.net.Uri;

public class YouTubeExtractionResult
{
    private Uri BestVideoUri;

    YouTubeExtractionResult(Uri bestVideoUri)
    {
        BestVideoUri = bestVideoUri;
    }

    public Uri getBestAvailableQualityVideoUri()
    {
        return BestVideoUri;
    }
}
