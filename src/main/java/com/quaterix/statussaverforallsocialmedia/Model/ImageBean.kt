/*
 * Gson fills these nested classes from a post's JSON. graphql.shortcode_media gives the post's
 * type name, its list of image sources and, for videos, video_url. Keys missing from the JSON
 * leave fields null, so every level is nullable.
 */
package com.quaterix.statussaverforallsocialmedia.Model

import com.google.gson.annotations.SerializedName

/**
 * The part of an Instagram post's JSON that FetchDataFromInstaServer reads.
 */
class ImageBean {
    var graphql: Graphql? = null

    class Graphql {
        @SerializedName("shortcode_media")
        var shortcodeMedia: ShortcodeMedia? = null
    }

    class ShortcodeMedia {
        @SerializedName("__typename")
        var _Typename: String? = null
        @SerializedName("display_resources")
        var displayResources: List<DisplayResource>? = null
        @SerializedName("video_url")
        var videoUrl: String? = null
    }

    class DisplayResource {
        var src: String? = null
    }
}
