/*
 * Builds a pick intent over the media store's photo or video collection.
 */
package com.camerasideas.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

public class GalleryIntents {
    /** ACTION_PICK on the images or videos of the media store; samsung aims it at the Samsung gallery. */
    public static Intent createPickIntent(Context ctx, String mediaType, boolean samsung) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(mediaType.startsWith("image") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaType);
        if (samsung) {
            intent.setPackage("com.sec.android.gallery3d");
        }
        return intent;
    }
}
