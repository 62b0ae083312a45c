/*
 * Turns a shared Instagram post link into a direct media link and downloads it. getDownloadLink
 * fetches the post JSON asynchronously through Retrofit. Its callback writes the media type and
 * chosen link into Const's shared fields. startDownload then reads Const.DOWNLOAD_LINK, increments
 * Const.ID and passes the link to DownloadFileFromURL.
 */
package com.quaterix.statussaverforallsocialmedia.Services

import android.content.Context
import android.util.Log

import com.quaterix.statussaverforallsocialmedia.Database.MyRetrofitClient
import com.quaterix.statussaverforallsocialmedia.Model.ImageBean
import com.quaterix.statussaverforallsocialmedia.R
import com.quaterix.statussaverforallsocialmedia.utils.Const
import com.quaterix.statussaverforallsocialmedia.utils.ShowCustomMessage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FetchDataFromInstaServer {

    fun getDownloadLink(context: Context, url: String, resolution: String) {

        // Splits at each '?' not followed by another '?', so part[0] is the link without its
        // query, and a link with no '?' stays whole. For example, post/?x=1 gives post/, which
        // becomes post/?__a=1.
        val part = url.split("\\?(?!\\?)".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val newUrl = part[0].trim() + Const.URL_POSTFIX

        try {
            // The try covers only building and enqueuing the call; exceptions thrown later inside
            // the callback are not caught here.
            val call: Call<ImageBean> = MyRetrofitClient.getClient().fetchData(newUrl)
            Log.e("url", newUrl)
            call.enqueue(object : Callback<ImageBean> {
                override fun onFailure(call: Call<ImageBean>, t: Throwable) {
                    Log.e("Failed", t.toString())
                }

                override fun onResponse(call: Call<ImageBean>, response: Response<ImageBean>) {
                    // A failed HTTP status leaves body null, which makes MediaType the string
                    // null, so the else branch shows the error toast.
                    val bean = response.body()

                    Log.e("imageBean", "" + bean)

                    val shortcodeMedia = bean?.graphql?.shortcodeMedia
                    Log.e("listtype", "" + shortcodeMedia?._Typename)
                    Const.MediaType = shortcodeMedia?._Typename.toString()
                    Log.e("typename", Const.MediaType)
                    Log.e("typename", "" + shortcodeMedia?._Typename)

                    if (Const.MediaType == "GraphImage") {
                        // Labels must match exactly, leading spaces included: they pick
                        // displayResources index 0, 1 or 2, and any other label falls back to
                        // index 0.
                        if (resolution == "  640 px") {
                            Const.DOWNLOAD_LINK = shortcodeMedia?.displayResources?.get(0)?.src.toString()
                        } else if (resolution == "   750 px") {
                            Const.DOWNLOAD_LINK = shortcodeMedia?.displayResources?.get(1)?.src.toString()
                        } else if (resolution == " 1080 px") {
                            Const.DOWNLOAD_LINK = shortcodeMedia?.displayResources?.get(2)?.src.toString()
                        } else {
                            Const.DOWNLOAD_LINK = shortcodeMedia?.displayResources?.get(0)?.src.toString()
                        }

                        startDownload(context)

                    } else if (Const.MediaType == "GraphVideo") {
                        Const.DOWNLOAD_LINK = shortcodeMedia?.videoUrl.toString()
                        startDownload(context)

                    } else {
                        ShowCustomMessage.showToast(context, "Sorry You Can't Download", R.drawable.ic_error)
                    }

                }
            })
        } catch (e: Exception) {
            Log.e("error", e.toString())
        }


    }

    private fun startDownload(context: Context) {
        Log.e("downloadlink", Const.DOWNLOAD_LINK)
        Const.ID = Const.ID+1
        ShowCustomMessage.showToast(context,"Download started... \n See Download Progress On Top",R.drawable.ic_menu_download)
        DownloadFileFromURL(context).execute(Const.DOWNLOAD_LINK)


    }
}
