/*
 * Holds process-wide constants and mutable shared state: storage folder paths, Instagram post URL
 * pieces, and fields such as DOWNLOAD_LINK, MediaType and ID that FetchDataFromInstaServer writes
 * before each download.
 */
package com.quaterix.statussaverforallsocialmedia.utils

class Const {
    companion object {

        var MyPREFERENCES = "PREFS"
        val FOLDER_NAME = "/FaceBookDownloader/"
        var COPY_LINK = ""
        const val Images = "images"
        const val Videos = "videos"

        const val BASE_URL = "https://www.instagram.com/p/"
        /**
         * Appended after the query is stripped, so post/?x=1 becomes post/?__a=1.
         */
        const val URL_POSTFIX = "?__a=1"
        var DOWNLOAD_LINK = ""
        const val DownloadFolder = "SocialMediaSaver"
        const val SocialMediaSaver_IMAGES = "/SocialMediaSaver/SocialMediaSaver-Images/"
        const val SocialMediaSaver_VIDEOS = "/SocialMediaSaver/SocialMediaSaver-Videos/"
        const val WHATSAPP_STATUS_PATH = "/WhatsApp/Media/.Statuses/"
        const val WHATSAPP_BUSINESS_STATUS_PATH = "/WhatsApp Business/Media/.Statuses/"
        const val TELEGRAM_IMAGES = "/Telegram/Telegram Images/"
        const val TELEGRAM_VIDEOS = "/Telegram/Telegram Video/"
        var MediaType = ""
        const val ITEMS_PER_AD = 3
        const val ONLINE = "online"
        const val OFFLINE = "ofline"
        var WHATSAPP_INSTALL = false
        var WHATSAPP_BUSINESS_INSTALL= false
        /**
         * Incremented once for each download that startDownload starts.
         */
        var ID = 0
    }
}
